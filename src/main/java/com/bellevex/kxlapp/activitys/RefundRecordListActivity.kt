/*
 * Shows the refund history of one order: a short summary of the ordered items above a list of
 * refund records fetched by order id. initView fills the fields from the intent and builds two
 * adapters over orderNowList and refundList. initData then shows only the first item and starts
 * the request, whose success replaces refundList and refreshes the record adapter. The ivMore
 * button switches moreMOde between showing the first item and showing all of orderItemList. Each
 * record row builds its own image grids, and tapping a thumbnail opens a full-screen viewer
 * through iwHelper.
 */
package com.bellevex.kxlapp.activitys

import android.annotation.SuppressLint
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.RefundListBean
import com.bellevex.kxlapp.entity.RespOrderListBean
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.GlideSimpleLoader
import com.bellevex.kxlapp.views.decoration.DividerGridItemDecoration
import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog
import com.luck.picture.lib.tools.ScreenUtils
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_refund_record.*

class RefundRecordListActivity : BaseActivity() {
    // Filled from the "orderId" intent extra by the ARouter injection at the start of initView,
    // and sent as the only argument of the refund-record request.
    @JvmField
    var orderId: String? = ""

    // Shown after the ¥ sign in the summary line built by initData.
    @JvmField
    var payAmt: String? = ""

    // Put into the item-count text of the summary line in initData.
    @JvmField
    var courseNum: String? = ""

    // All items of the order, taken from the intent; orderNowList is filled from it with either
    // its first element or every element.
    @JvmField
    var orderItemList: ArrayList<RespOrderListBean.DataBean.RecordsBean.OrderItemListBean>? =
        arrayListOf()

    // Created in initView and dismissed in onDestroy before the superclass call.
    private var customeDialog: CustomWaitDialog? = null
    // Binds orderNowList into rvGift, one row per shown order item.
    private var courseAdapter: BaseRecyclerAdapter<RespOrderListBean.DataBean.RecordsBean.OrderItemListBean>? =
        null
    // Binds refundList into rvRecord; it is refreshed only when the request returns records.
    private var refundAdapter: BaseRecyclerAdapter<RefundListBean.Data>? = null
    // The items currently on screen. It is cleared and refilled in place and then passed to
    // refresh, so the adapter always works on this same list object.
    var orderNowList: ArrayList<RespOrderListBean.DataBean.RecordsBean.OrderItemListBean> =
        arrayListOf()
    // 0 means only the first item is shown and 1 means all items are shown; only onClick changes
    // it.
    var moreMOde = 0
    var refundImg=""

    override fun getContentView(): Int {
        return R.layout.activity_refund_record
    }

    /**
     * 9宫格线
     */
    private var dividerGridItemDecoration: DividerGridItemDecoration? = null
    // Full-screen image viewer backed by a Glide loader. openImage and the thumbnail click
    // handlers dereference it with !!, so they need initView to have run first.
    private var iwHelper: ImageWatcherHelper? = null
    // The injection comes first so the intent values are in the fields before anything reads them.
    // The grid decoration must exist before any record row binds, because the row binder uses it
    // with !!.
    override fun initView() {
        ARouter.getInstance().inject(this)
        customeDialog = CustomWaitDialog(this)
        iwHelper = ImageWatcherHelper.with(this, GlideSimpleLoader())
        //9宫格分割线的颜色
        dividerGridItemDecoration = DividerGridItemDecoration.Builder(this)
            .setHorizontalSpan(R.dimen.common_vew_column_padding)
            .setVerticalSpan(R.dimen.common_vew_column_padding)
            .setColorResource(R.color.white)
            .setShowLastLine(true)
            .build()

        rvGift.layoutManager = LinearLayoutManager(this)
        courseAdapter =
            object : BaseRecyclerAdapter<RespOrderListBean.DataBean.RecordsBean.OrderItemListBean>(
                orderNowList,
                R.layout.item_order_refund_course_lesson,
                null
            ) {
                override fun onBindViewHolder(
                    holder: SmartViewHolder?,
                    bean: RespOrderListBean.DataBean.RecordsBean.OrderItemListBean?,
                    position: Int
                ) {
                    GlideImageLoader().displayRoundedCornersTransformation(
                        this@RefundRecordListActivity,
                        holder?.findViewById<View>(R.id.ivCourse) as ImageView,
                        bean?.productSkuPicture ?: "",
                        5f,
                        RoundedCornersTransformation.CornerType.ALL
                    )

                    holder?.text(R.id.tvCourseName, bean?.skuName ?: "")
                    // The selection text is set to an empty string when valText is null, so a
                    // recycled row does not keep the previous item's selection.
                    holder?.text(
                        R.id.tvCourseSelect,
                        if (bean?.valText != null) "已选：${bean?.valText}" else ""
                    )
                    // For any itemType other than "1", the plain name set just above is replaced
                    // by a span that draws the gift tag after the name. When itemType is "1", that
                    // plain text stays and clears any tag left on a recycled view.
                    if (bean?.itemType != "1") {
                        // 左侧标签图标赠品
                        this@RefundRecordListActivity.addTagToTextView(
                            holder?.findViewById<View>(R.id.tvCourseName) as TextView,
                            "${bean?.skuName ?: ""}",
                            "赠品"
                        )
                    }
                }
            }

        rvGift.adapter = courseAdapter

        rvRecord.layoutManager = LinearLayoutManager(this)
        // refundList is declared further down, but property initializers run at construction, so
        // the list already exists when this adapter captures it.
        refundAdapter =
            object : BaseRecyclerAdapter<RefundListBean.Data>(refundList, R.layout.item_order_refund_record, null) {
                override fun onBindViewHolder(
                    holder: SmartViewHolder?,
                    bean: RefundListBean.Data,
                    position: Int
                ) {
                    // Only the first record shows the top divider. Both branches set it because
                    // row views are recycled.
                    if (position == 0){
                        holder!!.findViewById<View>(R.id.viewLine).setVisibility(View.VISIBLE)
                    }else{
                        holder!!.findViewById<View>(R.id.viewLine).setVisibility(View.GONE)
                    }

                    // Each text field falls back to an empty string, so a recycled row never shows
                    // the previous record's values.
                    holder.text(R.id.tvTime,if (!bean.refundTime.isNullOrBlank()) "退款时间："+bean.refundTime else "")

                    holder.text(R.id.tvNumberName,if (!bean.id.isNullOrBlank()) bean.id else "")
                    // refundWay "1" gets the 原路退回 label and hides the payee name, bank number and
                    // their two dividers. Any other value, null included, gets the 指定账号 label and
                    // shows them. viewBankLine is set again by the receipt step below, which has
                    // the final say.
                    if (bean!!.refundWay=="1"){
                        holder.text(R.id.tvRectRefundWay,"原路退回")
                        holder!!.findViewById<View>(R.id.LlRefundPersonName).setVisibility(View.GONE)
                        holder!!.findViewById<View>(R.id.LlBankNumber).setVisibility(View.GONE)
                        holder!!.findViewById<View>(R.id.viewBankLine).setVisibility(View.GONE)
                        holder!!.findViewById<View>(R.id.viewBankNameLine).setVisibility(View.GONE)
                    }else{
                        holder.text(R.id.tvRectRefundWay,"指定账号")
                        holder!!.findViewById<View>(R.id.LlRefundPersonName).setVisibility(View.VISIBLE)
                        holder!!.findViewById<View>(R.id.LlBankNumber).setVisibility(View.VISIBLE)
                        holder!!.findViewById<View>(R.id.viewBankLine).setVisibility(View.VISIBLE)
                        holder!!.findViewById<View>(R.id.viewBankNameLine).setVisibility(View.VISIBLE)

                    }
                    holder.text(R.id.tvRefundPrice,if (!bean.refundAmt.isNullOrBlank()) bean.refundAmt else "")

                    holder.text(R.id.tvPriceSproject,if (!bean.bookWayDesc.isNullOrBlank()) bean.bookWayDesc else "")


                    holder.text(R.id.tvPriceSProduct,if (!bean.billWayDesc.isNullOrBlank()) bean.billWayDesc else "")

                    holder.text(R.id.tvRefundPersonName,if (!bean.payeeName.isNullOrBlank()) bean.payeeName else "")

                    holder.text(R.id.tvBankNumber,if (!bean.bankNo.isNullOrBlank()) bean.bankNo else "")

                    // Status "4" and "5" each show their own state icon, and any other status hides
                    // the icon.
                    when(bean!!.refundRightShowStatus){
                        "4"->{
                            holder!!.findViewById<View>(R.id.ivState).setVisibility(View.VISIBLE)
                            holder!!.image(R.id.ivState,R.drawable.icon_refund_record_state)
                        }
                        "5"->{
                            holder!!.findViewById<View>(R.id.ivState).setVisibility(View.VISIBLE)
                            holder!!.image(R.id.ivState,R.drawable.icon_refund_fdafd)
                        }
                        else->{
                            holder!!.findViewById<View>(R.id.ivState).setVisibility(View.GONE)
                        }
                    }

                    // A record with a non-empty payReceiptList shows the receipt heading and a
                    // five-column thumbnail grid, and also makes viewBankLine visible. A null or
                    // empty list hides those views. For example, a record with refundWay "1" and
                    // two receipts still ends up with viewBankLine visible.
                    if (bean!=null&&!(bean!!.payReceiptList==null||bean!!.payReceiptList!!.isEmpty())){
                        holder!!.findViewById<View>(R.id.viewBankLine).setVisibility(View.VISIBLE)
                        holder!!.findViewById<View>(R.id.tvBankSuccess).setVisibility(View.VISIBLE)
                        holder!!.findViewById<View>(R.id.rvBankPicture).setVisibility(View.VISIBLE)
                        // The one shared decoration is removed before it is added again. A
                        // recycled row's grid keeps its decorations, so adding alone would stack
                        // the spacing on every bind.
                        val rvImg = (holder!!.findViewById(R.id.rvBankPicture) as RecyclerView).apply {
                            removeItemDecoration(dividerGridItemDecoration!!)
                            addItemDecoration(dividerGridItemDecoration!!)
                            layoutManager = GridLayoutManager(this@RefundRecordListActivity, 5)
                        }

                        // Each bind creates a new adapter over this record's own receipt list, so
                        // the grid never shows images from another record.
                        rvImg.adapter = object : BaseRecyclerAdapter<RefundListBean.Data.PayReceipt>(
                            bean!!.payReceiptList!!,
                            R.layout.item_refund_picture,
                            null
                        ) {
                            override fun onBindViewHolder(
                                holder: SmartViewHolder?,
                                modelItem: RefundListBean.Data.PayReceipt,
                                position: Int
                            ) {
                                GlideImageLoader().displayRoundedTransformation(
                                    this@RefundRecordListActivity,
                                    holder?.findViewById<View>(R.id.pictureItemIv) as ImageView,
                                    modelItem.imageUrl,
                                    10f,
                                    RoundedCornersTransformation.CornerType.ALL
                                )

                                // Only the tapped thumbnail goes into the map, keyed by its
                                // position, while the URI list holds every receipt of the record.
                                // The viewer therefore opens at that index and can page through
                                // the rest. For example, tapping the third of five thumbnails
                                // stores key 2.
                                holder?.findViewById<View>(R.id.pictureItemIv)!!.setOnClickListener {

                                    // 支持单个和多个
                                    val imageMap = SparseArray<ImageView?>()
                                    val imageView = holder?.findViewById<View>(R.id.pictureItemIv) as ImageView
                                    imageMap.put(
                                        position,
                                        imageView
                                    )
                                    //支持UrlList
                                    val list: MutableList<Uri> = arrayListOf()
                                    // bean is the outer record captured when the row was bound, so
                                    // the URIs match the grid's adapter list in order.
                                    for (item in bean!!.payReceiptList!!) {
                                        list.add(Uri.parse(item.imageUrl))
                                    }

                                    iwHelper!!.show(
                                        imageView,
                                        imageMap,
                                        list
                                    )
                                }
                            }
                        }
                    }else{
                        holder!!.findViewById<View>(R.id.viewBankLine).setVisibility(View.GONE)
                        holder!!.findViewById<View>(R.id.tvBankSuccess).setVisibility(View.GONE)
                        holder!!.findViewById<View>(R.id.rvBankPicture).setVisibility(View.GONE)
                    }

                    // This follows the same pattern as the receipt section, using
                    // reBackReceiptList and the error views. The two sections are shown or hidden
                    // independently of each other.
                    if (bean!=null&&!(bean!!.reBackReceiptList==null||bean!!.reBackReceiptList!!.isEmpty())){
                        holder!!.findViewById<View>(R.id.viewBankErrorLine).setVisibility(View.VISIBLE)
                        holder!!.findViewById<View>(R.id.tvBankError).setVisibility(View.VISIBLE)
                        holder!!.findViewById<View>(R.id.rvBankErrorPicture).setVisibility(View.VISIBLE)
                        val rvImg = (holder!!.findViewById(R.id.rvBankErrorPicture) as RecyclerView).apply {
                            removeItemDecoration(dividerGridItemDecoration!!)
                            addItemDecoration(dividerGridItemDecoration!!)
                            layoutManager = GridLayoutManager(this@RefundRecordListActivity, 5)
                        }

                        rvImg.adapter = object : BaseRecyclerAdapter<RefundListBean.Data.ReBackReceipt>(
                            bean!!.reBackReceiptList!!,
                            R.layout.item_refund_picture,
                            null
                        ) {
                            override fun onBindViewHolder(
                                holder: SmartViewHolder?,
                                modelItem: RefundListBean.Data.ReBackReceipt,
                                position: Int
                            ) {
                                GlideImageLoader().displayRoundedTransformation(
                                    this@RefundRecordListActivity,
                                    holder?.findViewById<View>(R.id.pictureItemIv) as ImageView,
                                    modelItem.imageUrl,
                                    10f,
                                    RoundedCornersTransformation.CornerType.ALL
                                )

                                // Same viewer setup as the receipt grid: one map entry for the
                                // tapped position and URIs for the whole list.
                                holder?.findViewById<View>(R.id.pictureItemIv)!!.setOnClickListener {

                                    // 支持单个和多个
                                    val imageMap = SparseArray<ImageView?>()
                                    val imageView = holder?.findViewById<View>(R.id.pictureItemIv) as ImageView
                                    imageMap.put(
                                        position,
                                        imageView
                                    )
                                    //支持UrlList
                                    val list: MutableList<Uri> = arrayListOf()
                                    for (item in bean!!.reBackReceiptList!!) {
                                        list.add(Uri.parse(item.imageUrl))
                                    }

                                    iwHelper!!.show(
                                        imageView,
                                        imageMap,
                                        list
                                    )
                                }
                            }
                        }
                    }else{
                        holder!!.findViewById<View>(R.id.viewBankErrorLine).setVisibility(View.GONE)
                        holder!!.findViewById<View>(R.id.tvBankError).setVisibility(View.GONE)
                        holder!!.findViewById<View>(R.id.rvBankErrorPicture).setVisibility(View.GONE)
                    }
                }
            }

        rvRecord.adapter = refundAdapter

    }

    // Both buttons send their clicks to this activity's onClick.
    override fun initListener() {
        backIv.setOnClickListener(this)
        ivMore.setOnClickListener(this)
    }

    @SuppressLint("CheckResult")
    override fun initData() {
        // Summary line, for example courseNum "3" and payAmt "99.00" give 共3件商品 实付： and ￥99.00.
        tvNumber.setText("共${courseNum}件商品 实付：")
        tvPrice.setText("￥" + payAmt)

        // When orderItemList is null or empty, nothing is added and ivMore keeps its layout
        // visibility. The refund request below still runs.
        if (!orderItemList.isNullOrEmpty()) {//默认只显示第一个商品
            orderNowList.clear()
            orderNowList.add(orderItemList!![0])
            courseAdapter?.refresh(orderNowList)
            // ivMore is made visible here only when there are at least two items.
            if (orderItemList!!.size > 1) { //大于1显示可以更多模式
                ivMore.visibility = View.VISIBLE
            } else {
                ivMore.visibility = View.GONE
            }
        }
        getRecordsByOrderId()
    }

    // The keyboard is hidden and fast repeated taps are dropped before any button is handled.
    override fun onClick(v: View?) {
        ToolUtils.HideKeyboard(v)
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (v?.id) {
            R.id.backIv -> {
                finish()
            }
            R.id.ivMore -> {
                // Example with three items: mode 0 shows one row, a tap sets mode 1 and shows
                // three, and another tap goes back to one. Both branches read orderItemList with
                // !!, which relies on the list being non-empty whenever ivMore can be tapped.
                if (moreMOde == 0) {
                    moreMOde = 1
                    ivMore.setImageResource(R.drawable.icon_refund_ews)
                    orderNowList.clear()
                    orderNowList.addAll(orderItemList!!)
                    courseAdapter?.refresh(orderNowList)
                } else {
                    moreMOde = 0
                    ivMore.setImageResource(R.drawable.icon_more_ew)
                    orderNowList.clear()
                    orderNowList.add(orderItemList!![0])
                    courseAdapter?.refresh(orderNowList)
                }
            }
        }
    }

    // Opens the viewer on a single image: the tapped view sits under key 0, and the list holds
    // just that one URI.
    fun openImage(imageUrl: String, imageView: ImageView) {
        // 支持单个和多个
        val imageMap = SparseArray<ImageView?>()
        imageMap.put(0, imageView)
        //支持UrlList
        val list: MutableList<Uri> = arrayListOf()
        list.add(Uri.parse(imageUrl))

        iwHelper!!.show(
            imageView,
            imageMap,
            list
        )
    }


    //退款记录
    var refundList: ArrayList<RefundListBean.Data> = arrayListOf()

    // Runs the network call on the IO scheduler and delivers results on the main thread. The
    // subscription is dropped when the activity is destroyed. When the code is 0 and data is
    // non-empty, refundList is replaced. When the code is 0 and data is null or empty, the method
    // returns early and leaves the list as it was. Any other code shows the message as a toast if
    // it is not blank. onFail adds no handling of its own.
    @SuppressLint("CheckResult")
    private fun getRecordsByOrderId() {
        RetrofitFactory.getFactory().createService()
            .getRecordsByOrderId(orderId)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RefundListBean>(this) {
                override fun onSuccess(t: RefundListBean?) {
                    if (t != null) {
                        if (t.code == 0) {
                            if (t.data == null || t.data.isEmpty()) {
                                return
                            }
                            refundList.clear()
                            refundList.addAll(t.data)
                            refundAdapter?.refresh(refundList)
                        } else {
                            if (t.code != 0 && t.message != null && !t.message.isBlank()) {
                                toast(t.message!!)
                            }
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }


    override fun onDestroy() {
        customeDialog?.dismiss()
        super.onDestroy()
    }

    // Draws the tag as a small rounded label inside an off-screen LinearLayout and turns it into a
    // bitmap. An ImageSpan then draws that bitmap over the tag characters appended to the text. A
    // null or empty text becomes an empty string, so the span covers only the tag.
    private fun addTagToTextView(textView: TextView, text: String?, tag: String) {
        var text = text
        if (TextUtils.isEmpty(text)) {
            text = ""
        }
        val newString = "$text$tag"
        // 左侧标签图标
        //创建一个 linearLayout,利用文本生成图片
        val linearLayout = LinearLayout(this)
        //创建一个 textview
        val textView1 = TextView(this)
        textView1.text = tag
        textView1.background = resources.getDrawable(R.drawable.icon_gift_reefda)
        textView1.setTextSize(10f)
        textView1.setTextColor(Color.parseColor("#ffffff"))
        textView1.setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_ff19d6bd)
        textView1.includeFontPadding = false
        textView1.setPadding(
            ScreenUtils.dip2px(this, 6f),
            0,
            ScreenUtils.dip2px(this, 6f),
            0
        )
        textView1.height = ScreenUtils.dip2px(this, 17f)
        textView1.gravity = Gravity.CENTER_VERTICAL

        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // The 6dp left margin is why the layout width below adds 9dp beyond the label's measured
        // width.
        params.leftMargin = ScreenUtils.dip2px(this, 6f)
        params.bottomMargin = ScreenUtils.dip2px(this, 3f)
        linearLayout.addView(textView1, params)
        //开启绘图缓存并手动测量、布局，以便转成位图
        linearLayout.isDrawingCacheEnabled = true
        // The layout is never attached to a window, so it is measured with UNSPECIFIED sizes to
        // get the label's natural size, and it is laid out by hand before its drawing cache is
        // read.
        linearLayout.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        linearLayout.layout(
            0,
            0,
            textView1.measuredWidth + ScreenUtils.dip2px(this, 9f),
            textView1.measuredHeight
        )
        //线性布局转位图
        val bitmap = Bitmap.createBitmap(linearLayout.drawingCache)
        linearLayout.destroyDrawingCache()
        // 创建 ImageSpan 并设置到 SpannableStringBuilder
        val imageSpan = ImageSpan(this, bitmap)
        val spannableStringBuilder = SpannableStringBuilder(newString)
        // The span runs from the end of text to the end of newString. For example, text "Yoga"
        // with tag "赠品" gives "Yoga赠品" with the span over indices 4 to 6, so only the two tag
        // characters are drawn as the bitmap.
        spannableStringBuilder.setSpan(
            imageSpan,
            text!!.length,
            newString.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        // 设置 SpannableStringBuilder 到 TextView
        textView.text = spannableStringBuilder

    }
}
