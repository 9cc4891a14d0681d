/*
 * Shows the refund detail for one order: the ordered items, the refund status, method and amount,
 * the payee bank details and a voucher image, and it lets the user cancel the refund. initView
 * injects the routed extras and builds a list adapter backed by orderNowList. initData fills the
 * header, shows the first item and then fetches the refund record by orderId. That fetch stores
 * the refund id in `id`, which cancelRefund later sends, so cancelling depends on the fetch having
 * succeeded. A successful cancel posts CancelRefundEvent and closes the screen.
 */
package com.bellevex.kxlapp.activitys

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ImageSpan
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.entity.RespOrderListBean.DataBean.RecordsBean.OrderItemListBean
import com.bellevex.kxlapp.entity.RespReturnOrderBean
import com.bellevex.kxlapp.event.CancelRefundEvent
import com.bellevex.kxlapp.fragments.dialog.RefundBankPhoneFragment
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.GlideSimpleLoader
import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog
import com.bellevex.kxlapp.views.popwindow.ChooseNormalWindow
import com.luck.picture.lib.tools.ScreenUtils
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_refund_detail.*

import org.greenrobot.eventbus.EventBus

class RefundDetailActivity : BaseActivity() {

    /**
     * Full-screen image viewer used by openImage; it is created in initView, so openImage cannot
     * work before initView has run.
     */
    private var iwHelper: ImageWatcherHelper? = null
    /**
     * Adapter over orderNowList; the rows are refreshed whenever orderNowList is rebuilt.
     */
    private var courseAdapter: BaseRecyclerAdapter<OrderItemListBean>? = null
    /**
     * Wait dialog created in initView; this file dismisses it only in onDestroy.
     */
    private var customeDialog: CustomWaitDialog? = null

    //判断是当前列表显示一个还是全部显示
    var moreMOde: Int = 0

    /**
     * Refund record id taken from getRefundByOrderId; it stays empty until that request succeeds,
     * and cancelRefund sends it as its argument.
     */
    var id: String = ""

    /**
     * JvmField exposes a plain field that the ARouter injector can assign directly from intent
     * extras; the same holds for the three fields below.
     */
    @JvmField
    var orderId: String? = ""

    @JvmField
    var payAmt: String? = ""

    @JvmField
    var courseNum: String? = ""

    /**
     * The full item list passed in by the caller; orderNowList below holds the subset the adapter
     * actually shows.
     */
    @JvmField
    var orderItemList: ArrayList<OrderItemListBean> = arrayListOf()
    var orderNowList: ArrayList<OrderItemListBean> = arrayListOf()

    /**
     * Voucher image URL from the refund record, or empty when there is none; a tap on ivAdd opens
     * it.
     */
    var refundImg: String = ""

    private var popWindow: ChooseNormalWindow? = null

    override fun getContentView(): Int {
        return R.layout.activity_refund_detail
    }

    override fun initView() {
        // Must run first so that orderId, payAmt, courseNum and orderItemList hold intent values
        // before initData and the request use them.
        ARouter.getInstance().inject(this)
        customeDialog = CustomWaitDialog(this)
        iwHelper = ImageWatcherHelper.with(this, GlideSimpleLoader())
        rvGift.layoutManager = LinearLayoutManager(this)
        // Each row shows the SKU picture with corners rounded by 5, the SKU name and the
        // selected-spec text.
        courseAdapter = object :
            BaseRecyclerAdapter<OrderItemListBean>(orderNowList, R.layout.item_order_refund_course_lesson, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, bean: OrderItemListBean?, position: Int) {
                GlideImageLoader().displayRoundedCornersTransformation(
                    this@RefundDetailActivity,
                    holder?.findViewById(R.id.ivCourse) as ImageView,
                    bean?.productSkuPicture ?: "",
                    5.0f, RoundedCornersTransformation.CornerType.ALL
                )
                holder?.text(R.id.tvCourseName, bean?.skuName ?: "")
                // The "已选：" prefix is added only when valText is non-null; otherwise the field is
                // blank.
                holder?.text(R.id.tvCourseSelect, bean?.valText?.let { "已选：${it}" } ?: "")
                // Any itemType other than "1", null included, gets the "赠品" tag image appended,
                // and this replaces the plain name set two lines above.
                if (bean?.itemType != "1") {
                    addTagToTextView(holder?.findViewById(R.id.tvCourseName) as TextView, bean?.skuName ?: "", "赠品")
                }
            }
        }
        rvGift.adapter = courseAdapter
    }

    override fun initListener() {
        backIv.setOnClickListener(this)
        tvRecord.setOnClickListener(this)
        ivMore.setOnClickListener(this)
        ivAdd.setOnClickListener(this)
        tvBankPhone.setOnClickListener(this)
        tvCancel.setOnClickListener(this)
    }

    override fun initData() {
        // A null courseNum or payAmt is printed as the text "null" by the string template.
        tvNumber.text = "共${courseNum}件商品 实付："
        tvPrice.text = "￥${payAmt}"
        // Fixed text; only the app name is inserted, three times.
        tvSmsContent.text = "姓名：张三\n" +
                "身份证：123123199110051234\n" +
                "本人与【${getString(R.string.app_name)}】协议退费，【${getString(R.string.app_name)}】在收到资料后25-35个工作日退费****元，本人同意自收到退费之日起，课程服务及相关协议终止！本人承诺不会通过任何途径诋毁或发布与${getString(R.string.app_name)}有关的不良负面言论、评论等，本承诺系本人真实意思表示所做出，本人愿意承担该承诺所产生的一切法律责任！\n" +
                "姓名：张三\n" +
                "日期：2022-02-01"

        // The list starts collapsed with only the first item shown, and ivMore appears only when
        // there is more than one item. For example, 3 items give 1 row plus the toggle. An empty
        // list leaves both untouched.
        if (!orderItemList.isNullOrEmpty()) {
            orderNowList.clear()
            orderNowList.add(orderItemList[0])
            courseAdapter?.refresh(orderNowList)
            if (orderItemList.size > 1) {
                ivMore.visibility = View.VISIBLE
            } else {
                ivMore.visibility = View.GONE
            }
        }
        // The refund record is fetched last, once the header and list are already filled.
        getRefundByOrderId()
    }

    override fun onClick(v: View?) {
        // The keyboard is hidden first; rapid repeat taps are then dropped before any action runs.
        ToolUtils.HideKeyboard(v)
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (v?.id) {
            R.id.backIv -> finish()
            R.id.tvRecord -> {
                // Forwards the same order data to the record list screen under the same keys this
                // screen reads.
                ARouter.getInstance().build("/app/refund/RefundRecordListActivity")
                    .withString("orderId", orderId)
                    .withParcelableArrayList("orderItemList", orderItemList)
                    .withString("payAmt", payAmt)
                    .withString("courseNum", courseNum)
                    .navigation()
            }
            R.id.ivMore -> {
                // moreMOde 0 means collapsed (one row) and 1 means expanded (all rows). Each tap
                // flips the mode, swaps the icon and rebuilds orderNowList from orderItemList.
                if (moreMOde == 0) {
                    moreMOde = 1
                    ivMore.setImageResource(R.drawable.icon_refund_ews)
                    orderNowList.clear()
                    orderNowList.addAll(orderItemList)
                    courseAdapter?.refresh(orderNowList)
                } else {
                    moreMOde = 0
                    ivMore.setImageResource(R.drawable.icon_more_ew)
                    orderNowList.clear()
                    orderNowList.add(orderItemList[0])
                    courseAdapter?.refresh(orderNowList)
                }
            }
            R.id.ivAdd -> {
                if (refundImg.isNotBlank()) openImage(refundImg, ivAdd)
            }
            R.id.tvBankPhone -> {
                var fragment = RefundBankPhoneFragment().newInstance()
                fragment.show(supportFragmentManager, "RefundBankPhoneFragment")
            }
            R.id.tvCancel -> {
                showSureOrCancelPop()
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun getRefundByOrderId() {
        // The request is bound to DESTROY so its callbacks stop once the activity is gone; the
        // network call runs on io and the UI updates run on the main thread.
        RetrofitFactory.getFactory().createService()
            .getRefundByOrderId(orderId)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespReturnOrderBean>(this@RefundDetailActivity) {
                override fun onSuccess(t: RespReturnOrderBean?) {
                    t?.let {
                        // Only code 0 with data updates the UI. A non-zero code shows the server
                        // message if there is one, and code 0 with null data does nothing.
                        if (it.code == 0 && it.data != null) {
                            id = if (it.data.id.isNullOrBlank()) "" else it.data.id
                            tvOrderId.text = if (it.data.id.isNullOrBlank()) "" else it.data.id
                            // Both are hidden before the switch, so only statuses "1" to "6" show
                            // the cancel button. The reason row appears only for status "1" with a
                            // non-blank rejectReason.
                            llReason.visibility = View.GONE
                            tvCancel.visibility = View.GONE
                            when (it.data.status) {
                                "1" -> {
                                    tvCancel.visibility = View.VISIBLE
                                    //有驳回原因时显示原因
                                    if (!it.data.rejectReason.isNullOrBlank()) {
                                        llReason.visibility = View.VISIBLE
                                        tvBackReason.text = it.data.rejectReason
                                    }
                                }
                                "2" -> {
                                    tvCancel.visibility = View.VISIBLE
                                }
                                "3" -> {
                                    tvCancel.visibility = View.VISIBLE
                                }
                                "4" -> {
                                    tvCancel.visibility = View.VISIBLE
                                }
                                "5" -> {
                                    tvCancel.visibility = View.VISIBLE
                                }
                                "6" -> {
                                    tvCancel.visibility = View.VISIBLE
                                }
                                "7" -> {
                                }
                                "8" -> {
                                }
                                "9" -> {
                                }
                            }
                            // Sets the status label for values "1" to "5"; any other value leaves
                            // the label as it was.
                            when (it.data.refundRightShowStatus) {
                                "1" -> {
                                    tvRefundState.text = "退款信息待完善"
                                }
                                "2" -> {
                                    tvRefundState.text = "退款审核中"
                                }
                                "3" -> {
                                    tvRefundState.text = "退款待打款"
                                }
                                "4" -> {
                                    tvRefundState.text = "退款已打款"
                                }
                                "5" -> {
                                    tvRefundState.text = "退款失败"
                                }
                            }
                            // The payee section is shown only for refundWay "2" and hidden for
                            // "1"; other values leave its visibility unchanged.
                            when (it.data.refundWay) {
                                "1" -> {
                                    tvRefundMode.text = "原路退回"
                                    llPerson.visibility = View.GONE
                                }
                                "2" -> {
                                    tvRefundMode.text = "指定账号"
                                    llPerson.visibility = View.VISIBLE
                                }
                            }
                            // Each text field maps a null or blank value to an empty string.
                            tvRefundMoney.text = if (it.data.refundAmt.isNullOrBlank()) "" else it.data.refundAmt
                            tvRefundBook.text = if (it.data.bookWayDesc.isNullOrBlank()) "" else it.data.bookWayDesc
                            tvRefundInvoice.text = if (it.data.billWayDesc.isNullOrBlank()) "" else it.data.billWayDesc
                            tvName.text = if (it.data.payeeName.isNullOrBlank()) "" else it.data.payeeName
                            tvBankName.text = if (it.data.receiveBank.isNullOrBlank()) "" else it.data.receiveBank
                            // Province and city are joined with no separator, and a missing part
                            // adds nothing.
                            tvCity.text = StringBuffer()
                                .append(if (it.data.branchBankProvice.isNullOrBlank()) "" else it.data.branchBankProvice)
                                .append(if (it.data.branchBankCity.isNullOrBlank()) "" else it.data.branchBankCity).toString()
                            tvBankLessonName.text = if (it.data.branchBank.isNullOrBlank()) "" else it.data.branchBank
                            tvBankNumber.text = if (it.data.bankNo.isNullOrBlank()) "" else it.data.bankNo
                            tvBookNumber.text =
                                if (it.data.bookSendBackExpressNo.isNullOrBlank()) "" else it.data.bookSendBackExpressNo
                            tvInvoiceNumber.text =
                                if (it.data.invoiceSendBackExpressNo.isNullOrBlank()) "" else it.data.invoiceSendBackExpressNo
                            //ivAdd
                            if (it.data.msgImg.isNullOrBlank()) {
                                refundImg = ""
                                ivAdd.setImageResource(R.drawable.icon_add_pic)
                            } else {
                                refundImg = it.data.msgImg
                                GlideImageLoader().displayRoundedCornersTransformation(
                                    this@RefundDetailActivity,
                                    ivAdd,
                                    refundImg,
                                    3.0f,
                                    RoundedCornersTransformation.CornerType.ALL
                                )
                            }

                            //是否需要凭证
                            if (it.data.isdiffer.isNullOrBlank() == false && it.data.isdiffer == "1") {
                                llRefundPicture.visibility = View.GONE
                            } else {
                                llRefundPicture.visibility = View.VISIBLE
                            }

                            //讲义
                            if (it.data.bookWay.isNullOrBlank() == false && (it.data.bookWay == "4" || it.data.bookWay == "5")) {
                                llBook.visibility = View.VISIBLE
                                viewLineBook.visibility = View.VISIBLE
                            } else {
                                llBook.visibility = View.GONE
                                viewLineBook.visibility = View.GONE
                            }

                            //发票
                            if (it.data.billWay.isNullOrBlank() == false && it.data.billWay == "2") {
                                llInvoice.visibility = View.VISIBLE
                            } else {
                                llInvoice.visibility = View.GONE
                            }
                        } else if (it.code != 0) {
                            if (!it.message.isNullOrBlank()) toast(it.message)
                        }
                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }

    @SuppressLint("CheckResult")
    private fun cancelRefund() {
        // Sends the id saved by getRefundByOrderId.
        RetrofitFactory.getFactory().createService()
            .cancelRefund(id)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this@RefundDetailActivity) {
                override fun onSuccess(t: RespBaseInfo?) {
                    t?.let {
                        // On success, other EventBus subscribers are notified before this screen
                        // finishes.
                        if (it.code == 0) {
                            toast("取消成功")
                            EventBus.getDefault().post(CancelRefundEvent())
                            finish()
                        } else {
                            if (!it.message.isNullOrBlank()) toast(it.message)
                        }
                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }

    /**
     * Builds a two-button confirmation popup; only the confirm branch calls cancelRefund, and both
     * branches dismiss the popup.
     */
    private fun showSureOrCancelPop() {
        var content: String = "取消退款后本平台将继续为您提供优质的课程服务，请您确认"
        popWindow = ChooseNormalWindow(
            this@RefundDetailActivity as Activity?,
            content,
            "取消",
            ContextCompat.getColor(this@RefundDetailActivity, R.color.color_333333),
            "确定",
            ContextCompat.getColor(this@RefundDetailActivity, R.color.color_FF4E00),
            false,
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    when (v!!.id) {
                        // 弹窗的取消按钮
                        R.id.leftTv -> {
                            popWindow?.dismiss()
                        }
                        // 弹窗的确定按钮
                        R.id.rightTv -> {
                            cancelRefund()
                            popWindow?.dismiss()
                        }
                    }
                }
            })
        // Shows the popup centred over ll_parent.
        popWindow?.showAtLocation(findViewById<View>(R.id.ll_parent), Gravity.CENTER, 0, 0)
    }

    /**
     * 点击打开查看
     *
     * @param imageUrl
     * @param imageView
     */
    fun openImage(imageUrl: String, imageView: ImageView) {
        // The viewer gets a one-entry map (position 0 to the thumbnail) and a one-URI list, so it
        // opens from that thumbnail on the single image.
        var imgs = SparseArray<ImageView>()
        imgs.put(0, imageView)
        var urls = arrayListOf<Uri>()
        urls.add(Uri.parse(imageUrl))
        iwHelper!!.show(imageView, imgs, urls)
    }

    /**
     * Renders the tag as a small pill-shaped TextView, copies it into a bitmap and sets it as an
     * ImageSpan over the tag characters appended to the text. For example, text "Course" and tag
     * "赠品" give "Course赠品", with characters 6 to 8 drawn as the image.
     */
    private fun addTagToTextView(target: TextView, text: String, tag: String) {
        var text = text
        // Null or empty text is treated as empty, so the span then starts at 0.
        if (TextUtils.isEmpty(text)) {
            text = ""
        }
        val textWithTag = text + tag
        val context = this@RefundDetailActivity
        val container = LinearLayout(context)
        val tagTextView = TextView(context)
        tagTextView.text = tag
        tagTextView.background = resources.getDrawable(R.drawable.icon_gift_reefda)
        tagTextView.textSize = 10f
        tagTextView.setTextColor(Color.parseColor("#ffffff"))
        tagTextView.setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_ff19d6bd)
        tagTextView.includeFontPadding = false
        tagTextView.setPadding(
            ScreenUtils.dip2px(context, 6f), 0,
            ScreenUtils.dip2px(context, 6f), 0
        )
        // The pill is 17dp tall with 6dp side padding; the 6dp left margin below separates it from
        // the name.
        tagTextView.height = ScreenUtils.dip2px(context, 17f)
        tagTextView.gravity = Gravity.CENTER_VERTICAL
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.leftMargin = ScreenUtils.dip2px(context, 6f)
        params.bottomMargin = ScreenUtils.dip2px(context, 3f)
        container.addView(tagTextView, params)
        container.isDrawingCacheEnabled = true
        // The container is never attached to a window, so it is measured with no bounds and laid
        // out by hand before a drawing cache can be built. Its width is the tag width plus 9dp,
        // which covers the 6dp left margin and 3dp more.
        container.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        container.layout(
            0, 0, tagTextView.measuredWidth + ScreenUtils.dip2px(context, 9f),
            tagTextView.measuredHeight
        )
        // The cached image is copied into a new bitmap before the cache is destroyed, so the span
        // keeps its own image.
        val bitmap = Bitmap.createBitmap(container.drawingCache)
        container.destroyDrawingCache()
        val span = ImageSpan(context, bitmap)
        val spannableString = SpannableStringBuilder(textWithTag)
        // SPAN_EXCLUSIVE_INCLUSIVE covers exactly the tag characters, from text.length to the end.
        spannableString.setSpan(span, text.length, textWithTag.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        target.text = spannableString
    }

    override fun onDestroy() {
        customeDialog?.dismiss()
        super.onDestroy()
    }
}
