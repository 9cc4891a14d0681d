/*
 * This screen lets a user review and complete a pending refund for one order. initView builds the
 * item list, and initData starts loading the province/city data and fills the header. It then
 * calls getRefundByOrderId, which stores the refund `id` and shows or hides the payee,
 * book-return, invoice-return and SMS-screenshot sections based on fields in the response. On
 * submit, onClick checks only the visible sections and perfectRefundWorkData sends the form;
 * tvCancel leads through a confirmation popup to cancelRefund. Both calls post an EventBus event
 * and finish on success. Images go from the picker popup through onActivityResult to an OSS token
 * request and then an upload on the shared single-thread executor.
 */
package com.bellevex.kxlapp.activitys

import android.app.Activity
import android.content.Context
import android.content.Intent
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
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.Glide.GlideEngine
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.AddressBean
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.entity.RespOrderListBean
import com.bellevex.kxlapp.entity.RespOssTokenBean
import com.bellevex.kxlapp.entity.RespReturnOrderBean
import com.bellevex.kxlapp.entity.UserAddressBean
import com.bellevex.kxlapp.event.CancelRefundEvent
import com.bellevex.kxlapp.event.SubmitRefundEvent
import com.bellevex.kxlapp.fragments.dialog.RefundBankPhoneFragment
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.OssThreadUpload
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.GlideSimpleLoader
import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog
import com.bellevex.kxlapp.views.popwindow.ChooseNormalWindow
import com.bellevex.kxlapp.views.popwindow.ChoosePhotoPopWindow
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.style.PictureCropParameterStyle
import com.luck.picture.lib.tools.ScreenUtils
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.ArrayList
import java.util.concurrent.Executors

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_refund_submit.*

import org.greenrobot.eventbus.EventBus

//退款退货
class RefundSubmitActivity : BaseActivity() {

    /**
     * Filled by ARouter.inject from the launching route's "orderId" extra. It is used to fetch the
     * refund record and is passed on to the record list screen.
     */
    @Autowired(name = "orderId")
    @JvmField var orderId = ""

    /**
     * Shown after the "￥" sign in the header and passed unchanged to the record list screen.
     */
    @Autowired(name = "payAmt")
    @JvmField var payAmt = ""

    /**
     * Set from the response's refundAmt, or "0" when that is blank. It stays "" until the response
     * arrives, and the copied agreement text embeds whatever it holds at click time.
     */
    var refundAmt = ""

    /**
     * Shown in the header count text and passed unchanged to the record list screen.
     */
    @Autowired(name = "courseNum")
    @JvmField var courseNum = ""

    /**
     * The full item list from the route. The adapter never reads it; it only feeds orderNowList.
     */
    @Autowired(name = "orderItemList")
    @JvmField var orderItemList: ArrayList<RespOrderListBean.DataBean.RecordsBean.OrderItemListBean> = arrayListOf()

    /**
     * 0 means collapsed (only the first item is listed) and 1 means expanded (all items are
     * listed). Each ivMore click flips it.
     */
    var moreMOde = 0
    /**
     * The list object given to the adapter. It is cleared and refilled in place, then passed to
     * refresh, so the adapter and this field always hold the same instance.
     */
    var orderNowList: ArrayList<RespOrderListBean.DataBean.RecordsBean.OrderItemListBean> = arrayListOf()

    //订单列表
    private var courseAdapter: BaseRecyclerAdapter<RespOrderListBean.DataBean.RecordsBean.OrderItemListBean>? = null

    /**
     * Kept as a field so the click lambda created with it can dismiss it.
     */
    private var popWindow: ChooseNormalWindow? = null
    /**
     * Shown before an image upload starts, dismissed when the OSS token request fails, and
     * dismissed again in onDestroy.
     */
    var customeDialog: CustomWaitDialog? = null
    /**
     * Kept as a field so its own click listener can dismiss it before opening the picker.
     */
    private var choosePhotoPopWindow: ChoosePhotoPopWindow? = null
    /**
     * Created in initView. openImage dereferences it with !!, so openImage must run after
     * initView.
     */
    private var iwHelper: ImageWatcherHelper? = null
    /**
     * URL of the SMS screenshot; blank means there is no image. It is set from the server's msgImg
     * and cleared by ivDelete. Its state decides whether ivAdd opens the picker or the viewer, and
     * it is required on submit when llRefundPicture is visible.
     */
    var refundImg = ""
    /**
     * Refund record id taken from getRefundByOrderId. Both submit and cancel send it, and it stays
     * "" until that response arrives.
     */
    var id = ""
    /**
     * One worker thread runs both the address JSON parsing and the image uploads, in submission
     * order. An upload queued while parsing is still running waits for it to finish.
     */
    private val mSingleThreadService = Executors.newSingleThreadExecutor()

    override fun getContentView(): Int {
        return R.layout.activity_refund_submit
    }

    override fun initView() {
        ARouter.getInstance().inject(this)
        customeDialog = CustomWaitDialog(this)
        iwHelper = ImageWatcherHelper.with(this,GlideSimpleLoader())
        rvGift.layoutManager = LinearLayoutManager(this)
        // Binds orderNowList rather than orderItemList, which lets the ivMore toggle switch
        // between one row and all rows.
        courseAdapter = object :
            BaseRecyclerAdapter<RespOrderListBean.DataBean.RecordsBean.OrderItemListBean>(orderNowList,
            R.layout.item_order_refund_course_lesson,null) {

            override fun onBindViewHolder(
                holder: SmartViewHolder?, bean: RespOrderListBean.DataBean.RecordsBean.OrderItemListBean?,
                position: Int
            ) {

                // Loads the SKU picture with 5f rounded corners on all four corners.
                GlideImageLoader().displayRoundedCornersTransformation(this@RefundSubmitActivity, holder?.findViewById(R.id.ivCourse) as ImageView, bean?.productSkuPicture ?: "", 5f,
                    RoundedCornersTransformation.CornerType.ALL)
                // The plain name is written on every bind, so a gift tag added to a recycled row
                // on an earlier bind does not carry over.
                holder?.text(R.id.tvCourseName,bean?.skuName ?:"")
                // The "已选：" line is set to "" when valText is null, so a recycled row never keeps
                // the previous item's selection text.
                holder?.text(R.id.tvCourseSelect,if(bean?.valText != null) "已选："+bean.valText else "")
                // Any itemType other than "1", including null, gets the "赠品" pill image appended
                // after the name. For "1" the plain name set above stays.
                if(bean?.itemType != "1")
                {
                    addTagToTextView(holder?.findViewById(R.id.tvCourseName) as TextView, bean?.skuName ?:"", "赠品")

                }

            }
        }

        rvGift.adapter = courseAdapter
    }

    /**
     * Every listed view sends its clicks to onClick, which branches on the view id.
     */
    override fun initListener() {
        backIv.setOnClickListener(this)
        tvRecord.setOnClickListener(this)
        ivCopy.setOnClickListener(this)
        ivMore.setOnClickListener(this)
        ivAdd.setOnClickListener(this)
        ivDelete.setOnClickListener(this)
        tvCancel.setOnClickListener(this)
        llAddress.setOnClickListener(this)
        tvBankPhone.setOnClickListener(this)
        tvSubmit.setOnClickListener(this)
    }

    /**
     * Header example: courseNum "3" and payAmt "99.00" give "共3件商品 实付：" and "￥99.00".
     */
    override fun initData() {
        getAddress()
        tvNumber.text = "共"+courseNum+"件商品 实付："
        tvPrice.text = "￥"+payAmt
        // Preview of the agreement text with the amount masked as "****". The ivCopy branch builds
        // the text that is actually copied, with the real refundAmt.
        tvSmsContent.text = "姓名：张三\n" +
                "身份证：123123199110051234\n" +
                "本人与【"+getString(R.string.app_name)+"】协议退费，【"+getString(R.string.app_name)+"】在收到资料后25-35个工作日退费****元，本人同意自收到退费之日起，课程服务及相关协议终止！本人承诺不会通过任何途径诋毁或发布与"+getString(R.string.app_name)+"有关的不良负面言论、评论等，本承诺系本人真实意思表示所做出，本人愿意承担该承诺所产生的一切法律责任！\n" +
                "姓名：张三\n" +
                "日期：2022-02-01"
        // Starts collapsed, showing only the first item. ivMore is shown only when there is more
        // than one item. An empty list changes nothing here, and ivMore keeps its layout
        // visibility.
        if(!orderItemList.isNullOrEmpty())
        {
            orderNowList.clear()
            orderNowList.add(orderItemList[0])
            courseAdapter?.refresh(orderNowList)

            if (orderItemList.size > 1) {
                ivMore.visibility = View.VISIBLE
            } else {
                ivMore.visibility = View.GONE
            }
        }

        // The fetch runs after the header and list are set up; its callback overwrites many of the
        // form fields.
        getRefundByOrderId()

    }

    /**
     * The keyboard is hidden before the double-click check, so even a click that is then dropped
     * still hides it.
     */
    override fun onClick(v: View?) {
        ToolUtils.HideKeyboard(v)
        // When isFastDoubleClick reports a fast repeat, the whole click is ignored, which also
        // blocks a second submit or cancel request.
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (v?.id) {
            R.id.backIv -> {
                finish()
            }
            R.id.tvRecord -> {
                // Forwards the same four extras this screen received, so the record list screen
                // opens with the same order context.
                ARouter.getInstance().build("/app/refund/RefundRecordListActivity").withString("orderId", orderId).withParcelableArrayList("orderItemList", orderItemList).withString("payAmt", payAmt).withString("courseNum", courseNum).navigation()
            }
            R.id.ivCopy -> {
                // Copies the agreement with the name and ID fields left blank for the user to fill
                // in. For example, refundAmt "200" yields "...退费200元...". Before the response
                // arrives, the amount is empty.
                ToolUtils.copy("姓名：\n" +
                        "身份证：\n" +
                        "本人与【"+getString(R.string.app_name)+"】协议退费，【"+getString(R.string.app_name)+"】在收到资料后25-35个工作日退费"+refundAmt+"元，本人同意自收到退费之日起，课程服务及相关协议终止！本人承诺不会通过任何途径诋毁或发布与"+getString(R.string.app_name)+"有关的不良负面言论、评论等，本承诺系本人真实意思表示所做出，本人愿意承担该承诺所产生的一切法律责任！\n" +
                        "姓名：\n" +
                        "日期：",this)
            }
            // Toggles between showing all items and only the first one, and swaps the arrow icon
            // to match.
            R.id.ivMore -> {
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
                    // Reads index 0 safely: ivMore is only made visible when the list has more
                    // than one item.
                    orderNowList.add(orderItemList[0])
                    courseAdapter?.refresh(orderNowList)
                }

            }
            // With no image, the picker popup opens. Otherwise the current image opens full
            // screen, starting from ivAdd.
            R.id.ivAdd->
            {
                if (refundImg.isBlank()) {
                    showPhotoDialog()
                }
                else
                {
                    openImage(refundImg, ivAdd)
                }
            }
            R.id.ivDelete ->
            {
                // Only local state is cleared. The next submit sends the empty refundImg, and
                // llRefundPicture validation will then require a new image.
                refundImg = ""
                ivDelete.visibility = View.GONE
                ivAdd.setImageResource(R.drawable.icon_add_pic)
            }
            R.id.tvCancel ->
            {
                showSureOrCancelPop()
            }
            R.id.llAddress->
            {
                showWheelView()
            }
            R.id.tvBankPhone->
            {
                // Shows the bank/phone dialog fragment under the tag "RefundBankPhoneFragment".
                val fragmentTm = RefundBankPhoneFragment().newInstance()
                val fm: FragmentManager = supportFragmentManager
                fragmentTm.show(fm, "RefundBankPhoneFragment")
            }
            R.id.tvSubmit ->
            {
                // Checks run in a fixed order, and the first failure shows its toast and returns,
                // so only one message appears per tap. The payee checks apply only when llPerson
                // is visible, which the response sets for refundWay "2".
                if(llPerson.visibility == View.VISIBLE)
                {
                    var name = etName.text.toString()
                    if(name.isBlank())
                    {
                        toast("请填写收款人姓名")
                        return
                    }
                }

                if(llPerson.visibility == View.VISIBLE) {
                    var bankName = etBankName.text.toString()
                    if(bankName.isBlank())
                    {
                        toast("请填写开户行")
                        return
                    }
                }

                if(llPerson.visibility == View.VISIBLE) {
                    var bankCity = tvCity.text.toString()
                    if(bankCity.isBlank()) {
                        toast("请选择开户省/市")
                        return
                    }
                }

                if(llPerson.visibility == View.VISIBLE) {
                    var bankLessonName = etBankLessonName.text.toString()
                    if(bankLessonName.isBlank()) {
                        toast("请填写开户支行")
                        return
                    }
                }

                if(llPerson.visibility == View.VISIBLE) {
                    var bankNumber = etBankNumber.text.toString()
                    if(bankNumber.isBlank()) {
                        toast("请填写银行卡号")
                        return
                    }

                }

                // Accepts card numbers of 16 to 19 characters inclusive. For example, 15
                // characters is rejected, 16 and 19 pass, and 20 is rejected. The check counts raw
                // characters, so spaces count too.
                if(llPerson.visibility == View.VISIBLE) {
                    if(etBankNumber.text.toString().length < 16) {
                        toast("请填写16-19位银行卡号")
                        return
                    }
                    else if(etBankNumber.text.toString().length > 19)
                    {
                        toast("请填写16-19位银行卡号")
                        return
                    }
                }

                // llBook is shown only for bookWay "4" or "5", so the tracking number is only
                // required then.
                if(llBook.visibility == View.VISIBLE) {
                    var bookNumber = etBookNumber.text.toString()
                    if(bookNumber.isBlank()) {
                        toast("请填写书籍寄回快递单号")
                        return
                    }
                }

                // llInvoice is shown only for billWay "2", so the invoice tracking number is only
                // required then.
                if(llInvoice.visibility == View.VISIBLE) {
                    var invoiceNumber = etInvoiceNumber.text.toString()
                    if(invoiceNumber.isBlank()) {
                        toast("请填写发票寄回快递单号")
                        return
                    }
                }

                // llRefundPicture is hidden only when isdiffer is "1"; in every other case a
                // screenshot must be present.
                if(llRefundPicture.visibility == View.VISIBLE) {
                    if(refundImg.isBlank()) {
                        toast("请选择短信截图")
                        return
                    }
                }

                // Reached only after every visible section passes its check.
                perfectRefundWorkData()

            }
        }
    }


    /**
     * Runs on the io thread and delivers to the main thread. bindUntilEvent(DESTROY) stops the
     * callback after the activity is destroyed. The form is filled only when code is 0 and data is
     * non-null. Any other code shows the server message, and onFail does nothing.
     */
    private fun getRefundByOrderId()
    {
        val service = RetrofitFactory.getFactory().createService()
        service.getRefundByOrderId(orderId).compose(this.bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(
            Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :
            BaseObserver<RespReturnOrderBean>(this) {
            override fun onSuccess(response: RespReturnOrderBean?) {
                if(response != null)
                {
                    if(response.code == 0) {

                        if (response.data != null) {
                            // The same value is stored for submit and cancel and shown as the
                            // visible order number; blank or null becomes "".
                            id = if (response.data.id.isNullOrBlank()) "" else response.data.id
                            tvOrderId.text = if (response.data.id.isNullOrBlank()) "" else response.data.id
                            // Both views are hidden first so that only the status branch decides.
                            // Statuses "1" to "6" show tvCancel, while "7" to "9" and unknown
                            // values keep it hidden.
                            llReason.visibility = View.GONE
                            tvCancel.visibility = View.GONE
                            when (response.data.status) {
                                "1"->{
                                    tvCancel.visibility = View.VISIBLE
                                    // Only status "1" shows the reject reason, and only when it is
                                    // non-blank.
                                    if (!response.data.rejectReason.isNullOrBlank()) {
                                        llReason.visibility = View.VISIBLE
                                        tvBackReason.text = response.data.rejectReason
                                    }
                                }
                                "2"->{
                                    tvCancel.visibility = View.VISIBLE

                                }
                                "3"->{
                                    tvCancel.visibility = View.VISIBLE

                                }
                                "4"->{
                                    tvCancel.visibility = View.VISIBLE

                                }
                                "5"->{
                                    tvCancel.visibility = View.VISIBLE

                                }
                                "6"->{
                                    tvCancel.visibility = View.VISIBLE

                                }
                                "7"->{

                                }
                                "8"->{

                                }
                                "9"->{

                                }
                            }

                            // Maps refundRightShowStatus "1"-"5" to a label. An unknown value
                            // leaves tvRefundState unchanged.
                            when (response.data.refundRightShowStatus) {
                               "1"->{
                                   tvRefundState.text = "退款信息待完善"
                               }
                                "2"->{
                                    tvRefundState.text = "退款审核中"
                                }
                                "3"->{
                                    tvRefundState.text = "退款待打款"
                                }
                                "4"->{
                                    tvRefundState.text = "退款已打款"
                                }
                                "5"->{
                                    tvRefundState.text = "退款失败"
                                }
                            }

                            // "1" hides the payee section, which also skips the bank checks on
                            // submit. "2" shows it. Any other value leaves llPerson as it was.
                            when (response.data.refundWay) {
                                "1"->{
                                    tvRefundMode.text = "原路退回"
                                    llPerson.visibility = View.GONE
                                }
                                "2"->{
                                    tvRefundMode.text = "指定账号"
                                    llPerson.visibility = View.VISIBLE
                                }
                            }
                            tvRefundMoney.text = if (response.data.refundAmt.isNullOrBlank()) "" else  response.data.refundAmt
                            // A blank amount becomes "0" here, so the copied agreement reads "0元"
                            // instead of showing nothing.
                            refundAmt = if (response.data.refundAmt.isNullOrBlank()) "0" else  response.data.refundAmt
                            tvRefundBook.text = if (response.data.bookWayDesc.isNullOrBlank()) "" else  response.data.bookWayDesc
                            tvRefundInvoice.text = if (response.data.billWayDesc.isNullOrBlank()) "" else  response.data.billWayDesc
                            etName.setText(if (response.data.payeeName.isNullOrBlank()) "" else  response.data.payeeName)
                            etBankName.setText(if (response.data.receiveBank.isNullOrBlank()) "" else  response.data.receiveBank)
                            // Seeded from the response so that a submit without opening the picker
                            // resends the server's province and city. The picker's confirm
                            // callback overwrites them.
                            nameCity = if (response.data.branchBankCity.isNullOrBlank()) "" else  response.data.branchBankCity
                            nameProvince = if (response.data.branchBankProvice.isNullOrBlank()) "" else  response.data.branchBankProvice
                            // Province and city are joined with no separator. For example, "A省"
                            // and "B市" show as "A省B市".
                            var nameData = StringBuffer().append(if (response.data.branchBankProvice.isNullOrBlank()) "" else  response.data.branchBankProvice)
                                .append(if (response.data.branchBankCity.isNullOrBlank()) "" else  response.data.branchBankCity)
                            tvCity.text = nameData.toString()
                            etBankLessonName.setText(if (response.data.branchBank.isNullOrBlank()) "" else  response.data.branchBank)
                            etBankNumber.setText(if (response.data.bankNo.isNullOrBlank()) "" else  response.data.bankNo)
                            etBookNumber.setText(if (response.data.bookSendBackExpressNo.isNullOrBlank()) "" else  response.data.bookSendBackExpressNo)
                            etInvoiceNumber.setText(if (response.data.invoiceSendBackExpressNo.isNullOrBlank()) "" else  response.data.invoiceSendBackExpressNo)


                            // A server image is shown with 3f rounded corners and can be deleted.
                            // Without one, the add icon is restored and refundImg is cleared.
                            if (response.data.msgImg.isNullOrBlank()) {
                                refundImg = ""
                                ivDelete.visibility = View.GONE
                                ivAdd.setImageResource(R.drawable.icon_add_pic)
                            } else {
                                refundImg = response.data.msgImg
                                GlideImageLoader().displayRoundedCornersTransformation(this@RefundSubmitActivity,ivAdd,refundImg,3f,RoundedCornersTransformation.CornerType.ALL)
                                ivDelete.visibility = View.VISIBLE
                            }

                            // llRefundPicture is hidden only when isdiffer is exactly "1"; null,
                            // blank or any other value shows it.
                            if (!response.data.isdiffer.isNullOrBlank() && response.data.isdiffer.toString() == "1") {
                                llRefundPicture.visibility = View.GONE
                            } else {
                                llRefundPicture.visibility = View.VISIBLE
                            }

                            // The book row and its divider line are shown together, and only for
                            // bookWay "4" or "5".
                            if (!response.data.bookWay.isNullOrBlank() && (response.data.bookWay.toString() == "4" || response.data.bookWay.toString() == "5")) {
                                llBook.visibility = View.VISIBLE
                                viewLineBook.visibility = View.VISIBLE
                            } else {
                                llBook.visibility = View.GONE
                                viewLineBook.visibility = View.GONE
                            }

                            // The invoice row is shown only for billWay "2".
                            if (!response.data.billWay.isNullOrBlank() && response.data.billWay.toString() == "2") {
                                llInvoice.visibility = View.VISIBLE
                            } else {
                                llInvoice.visibility = View.GONE
                            }

                        }
                    }
                    else
                    {
                        if (!response.message.isNullOrBlank()) {
                            toast(response.message)
                        }
                    }
                }
            }

            override fun onFail(e: ApiException?) {

            }
        })
    }

    /**
     * Sends the current text of every field, including fields in hidden sections, together with
     * nameCity, nameProvince, id and refundImg, in the order of the service's parameters. On code
     * 0 it posts SubmitRefundEvent and finishes. Otherwise it shows the server message. onFail
     * does nothing.
     */
    private fun perfectRefundWorkData()
    {
        val service = RetrofitFactory.getFactory().createService()
        service.perfectRefundWorkData(etBankNumber.text.toString(),etBookNumber.text.toString(),etBankLessonName.text.toString(),nameCity,nameProvince,id,etInvoiceNumber.text.toString(),refundImg,etName.text.toString(),etBankName.text.toString()).compose(this.bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(
            Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :
            BaseObserver<RespBaseInfo>(this) {
            override fun onSuccess(response: RespBaseInfo?) {
                if(response != null)
                {
                    if(response.code == 0)
                    {
                        toast("提交成功")
                        EventBus.getDefault().post(SubmitRefundEvent())
                        finish()
                    }
                    else
                    {
                        if(!response.message.isNullOrBlank())
                        {
                            toast(response.message)
                        }
                    }
                }

            }

            override fun onFail(e: ApiException?) {

            }
        })
    }

    /**
     * Cancels the refund with the stored id. tvCancel is only made visible in the same response
     * that sets id. On code 0 it posts CancelRefundEvent and finishes.
     */
    private fun cancelRefund()
    {
        val service = RetrofitFactory.getFactory().createService()
        service.cancelRefund(id).compose(this.bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(
            Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :
            BaseObserver<RespBaseInfo>(this) {
            override fun onSuccess(response: RespBaseInfo?) {
                if(response != null)
                {
                    if(response.code == 0)
                    {
                        toast("取消成功")
                        EventBus.getDefault().post(CancelRefundEvent())
                        finish()
                    }
                    else
                    {
                        if(!response.message.isNullOrBlank())
                        {
                            toast(response.message)
                        }
                    }
                }

            }

            override fun onFail(e: ApiException?) {

            }
        })
    }

    /**
     * Opens the confirmation popup centred on ll_parent. The confirm button calls cancelRefund and
     * then dismisses; the other button only dismisses.
     */
    private fun showSureOrCancelPop() {
        popWindow = ChooseNormalWindow(
            this,
            "取消退款后本平台将继续为您提供优质的课程服务，请您确认",
            "取消", ContextCompat.getColor(this,R.color.color_333333),
            "确定", ContextCompat.getColor(this,R.color.color_FF4E00), false,
            View.OnClickListener {
                when (it!!.id) {
                    R.id.leftTv //取消
                    -> popWindow?.dismiss()
                    R.id.rightTv //确定
                    -> {
                        cancelRefund()
                        popWindow?.dismiss()
                    }
                }
            })

        popWindow?.showAtLocation(ll_parent, Gravity.CENTER, 0, 0)
    }

    /**
     * Offers camera or gallery, each limited to a single image with compression on and cropping
     * off. Both paths use PictureConfig.CHOOSE_REQUEST, so onActivityResult handles them in the
     * same way. The compressed file name joins the app token with the current milliseconds.
     */
    private fun showPhotoDialog() {
        choosePhotoPopWindow = ChoosePhotoPopWindow(this, View.OnClickListener { v ->
            when (v.id) {
                R.id.btn_takephoto //拍照
                -> {
                    choosePhotoPopWindow?.dismiss()
                    PictureSelector.create(this@RefundSubmitActivity)
                        .openCamera(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .isCamera(true)
                        .isGif(true)
                        .setPictureCropStyle(
                            PictureCropParameterStyle(
                                ContextCompat.getColor(this,R.color.color_393a3e),
                                ContextCompat.getColor(this,R.color.color_393a3e),
                                ContextCompat.getColor(this,R.color.color_393a3e),
                                ContextCompat.getColor(this,R.color.white),
                                true
                            )
                        )
                        .isPreviewImage(false)
                        .isSingleDirectReturn(true)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .freeStyleCropEnabled(false)
                        .showCropFrame(true)
                        .rotateEnabled(true)
                        .isEnableCrop(false)
                        .isDragFrame(true)
                        .isCompress(true)
                        .minimumCompressSize(600)
                        .scaleEnabled(true)
                        .renameCompressFile("IMG_" + App.getInstance().token+System.currentTimeMillis() + ".png")
                        .forResult(PictureConfig.CHOOSE_REQUEST)

                }
                R.id.btn_pickphoto //从相册中选择
                -> {
                    choosePhotoPopWindow?.dismiss()
                    PictureSelector.create(this@RefundSubmitActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .isCamera(true)
                        .isGif(true)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .freeStyleCropEnabled(false)
                        .isPreviewImage(false)
                        .isSingleDirectReturn(true)
                        .showCropFrame(true)
                        .rotateEnabled(true)
                        .isEnableCrop(false)
                        .isDragFrame(true)
                        .isCompress(true)
                        .minimumCompressSize(600)
                        .scaleEnabled(true)
                        .renameCompressFile("IMG_" + App.getInstance().token+System.currentTimeMillis() + ".png")
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                }
            }
        })

        // Shifted up by the navigation bar height reported by ToolUtils, so the popup is not drawn
        // under the bar.
        choosePhotoPopWindow?.showAtLocation(
            ll_parent,
            Gravity.CENTER,
            0,
            -ToolUtils.getNavigationBarHeightIfRoom((this))
        )
    }


    /**
     * Requests temporary OSS credentials and passes them with the file path to uploadPhoto. Both
     * failure paths dismiss the wait dialog shown in onActivityResult. This call uses
     * bindToLifecycle rather than the DESTROY binding used by the other requests.
     */
    private fun ossTokenGet(filePath :String)
    {
        val service = RetrofitFactory.getFactory().createService()
        service.ossTokenGet("0").compose(this.bindToLifecycle()).subscribeOn(
            Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :
            BaseObserver<RespOssTokenBean>(this) {
            override fun onSuccess(response: RespOssTokenBean?) {
                if(response != null)
                {
                    if(response.code == 0)
                    {
                        uploadPhoto(filePath,response.data.accessKeyId,response.data.accessKeySecret,response.data.securityToken,response.data.bucketName,response.data.endpoint)
                    }
                    else
                    {
                        customeDialog?.dismiss()
                        if(!response.message.isNullOrBlank())
                        {
                            toast(response.message)
                        }
                    }
                }

            }

            override fun onFail(e: ApiException?) {
                customeDialog?.dismiss()
            }
        })
    }

    /**
     * Queues the upload on the shared executor. run() is called directly, so OssThreadUpload runs
     * on that worker thread rather than on a thread of its own. The object key is "img/IMG_" plus
     * the user's id plus current milliseconds plus ".png", so two uploads within the same
     * millisecond get the same key.
     */
    fun uploadPhoto(filePath:String,AccessKeyId :String,AccessKeySecret : String,SecurityToken :String,bucketName : String,endpoint : String)
    {
        mSingleThreadService.execute {
            val photoFile: File? = File(filePath)
            var fileName = "img/"+"IMG_" + (App.getInstance().user?.id ?: "")+System.currentTimeMillis() + ".png"
            OssThreadUpload(this,AccessKeyId,AccessKeySecret,SecurityToken,bucketName,fileName,photoFile,endpoint).run()
        }
    }

    /**
     * Shows one image. Index 0 links the tapped ImageView to the single Uri so the viewer can
     * animate from it.
     */
    fun openImage(imageUrl: String, imageView: ImageView) {
        val images = SparseArray<ImageView>()
        images.put(0, imageView)
        val imgList = ArrayList<Uri>()
        imgList.add(Uri.parse(imageUrl))
        iwHelper!!.show(imageView, images, imgList)
    }

    /**
     * Only RESULT_OK results are handled; a cancelled pick does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片选择结果回调
                    val selectList: List<LocalMedia?> =
                        PictureSelector.obtainMultipleResult(data)
                    customeDialog?.show()
                    // Uses the first selected item's compressPath, which exists because the picker
                    // ran with isCompress(true). The wait dialog is already showing and is
                    // dismissed only on the token failure paths.
                    val photoUrl = selectList[0]!!.compressPath
                    ossTokenGet(photoUrl)


                }
                // Handled the same way as CHOOSE_REQUEST.
                909->
                {
                    val selectList: List<LocalMedia?> =
                        PictureSelector.obtainMultipleResult(data)
                    customeDialog?.show()
                    val photoUrl = selectList[0]!!.compressPath
                    ossTokenGet(photoUrl)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Draws the tag as a pill-shaped TextView inside a throwaway LinearLayout, renders that to a
     * bitmap, and places the bitmap as an ImageSpan over the tag characters at the end of the
     * text. For example, "Math" plus "赠品" gives the 6-character text "Math赠品" with the span
     * covering positions 4 to 6. Only the pill image is drawn where "赠品" would be.
     */
    private fun addTagToTextView(textView: TextView, name: String, tag: String) {
        val title: String = if (TextUtils.isEmpty(name)) "" else name
        val text = "$title$tag"
        val context: Context = this
        val container = LinearLayout(context)
        val tv = TextView(context)
        tv.text = tag
        tv.background = resources.getDrawable(R.drawable.icon_gift_reefda)
        tv.textSize = 10f
        tv.setTextColor(Color.parseColor("#ffffff"))
        tv.setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_ff19d6bd)
        tv.includeFontPadding = false
        tv.setPadding(
            ScreenUtils.dip2px(context, 6f),
            0,
            ScreenUtils.dip2px(context, 6f),
            0
        )
        // A fixed 17dp height with vertical centring keeps the pill text centred, because font
        // padding is turned off.
        tv.height = ScreenUtils.dip2px(context, 17f)
        tv.gravity = Gravity.CENTER_VERTICAL
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.leftMargin = ScreenUtils.dip2px(context, 6f)
        lp.bottomMargin = ScreenUtils.dip2px(context, 3f)
        container.addView(tv, lp)
        container.isDrawingCacheEnabled = true
        // UNSPECIFIED lets the pill measure at its natural size, because the container is never
        // attached to a window.
        container.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // The width adds 9dp, covering the 6dp left margin plus 3dp of extra room, so the margin
        // is part of the bitmap.
        container.layout(
            0,
            0,
            tv.measuredWidth + ScreenUtils.dip2px(context, 9f),
            tv.measuredHeight
        )
        // The cache bitmap is copied first because destroyDrawingCache on the next line recycles
        // the original.
        val bitmap = Bitmap.createBitmap(container.drawingCache)
        container.destroyDrawingCache()
        val span = ImageSpan(context, bitmap)
        val spannableString = SpannableStringBuilder(text)
        // The span covers exactly the tag characters, from title.length to text.length.
        spannableString.setSpan(
            span,
            title.length,
            text.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        textView.text = spannableString
    }
    /**
     * Remembers the province wheel index between picker openings and change events. It starts at 0
     * and can also be set by getAddress.
     */
    private var provincePosition //记录省位置
            = 0
    /**
     * Filled by getAddress on the executor thread. Each entry carries a label, a value and
     * children for the city level.
     */
    @Volatile
    var provinceList: MutableList<AddressBean> = arrayListOf()
    private var cityPosition //记录市/县的位置
            = 0
    lateinit var pvOptions: OptionsPickerView<AddressBean>
    /**
     * nameProvince and nameCity are sent on submit. codeProvince and codeCity are set only by the
     * picker's confirm callback.
     */
    var nameProvince = ""
    var nameCity = ""
    var codeProvince = ""
    var codeCity = ""


    /**
     * Reads addressCode.json from assets on the executor and parses it through a TypeToken,
     * because a generic list type cannot be passed as a plain class. The default-position search
     * runs only when address is non-null. It matches the province value first, then the city value
     * within that province.
     */
    private fun getAddress() {
        var address: UserAddressBean? = null
        mSingleThreadService.execute {
            val json = ToolUtils.getFromAssets(
                this,
                "addressCode.json"
            )
            provinceList = Gson().fromJson(
                json,
                object : TypeToken<MutableList<AddressBean>>() {}.type
            )

            //设置省市区默认显示
            if (address != null) {
                for (i in provinceList.indices) {
                    if (provinceList[i].value == address!!.provinceCode) {
                        provincePosition = i
                        for (z in provinceList[i].children.indices) {
                            if (provinceList[i].children[z].value == address!!.cityCode) {
                                cityPosition = z
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Builds a two-level picker. It indexes provinceList[provincePosition], so it does nothing
     * until the asset parsing has filled the list. On confirm it records the labels and codes of
     * the chosen province and city and shows the two labels joined.
     */
    private fun showWheelView() {
        if (provinceList.isEmpty()) {
            return
        }
        // 条件选择器
        pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
                val nameData = provinceList[options1].label.toString()+provinceList[options1].children[option2].label.toString()
                nameProvince = provinceList[options1].label
                nameCity =provinceList[options1].children[option2].label
                codeProvince = provinceList[options1].value
                codeCity = provinceList[options1].children[option2].value
                tvCity.text = nameData

            })
            .setOptionsSelectChangeListener(OnOptionsSelectChangeListener { options1, options2, options3 -> //返回的分别是三个级别的选中位置
                if (provincePosition == options1 && cityPosition == options2) {
                    //如果是同一个省市，重复执行以下操作
                    provincePosition = options1
                    cityPosition = options2
                    // Same province and city: the same data is reapplied and the wheels are kept
                    // where they are.
                    pvOptions.setNPicker(
                        provinceList,
                        provinceList[options1].children,
                        null
                    )
                    pvOptions.setSelectOptions(provincePosition, cityPosition, 0)
                } else {
                    //判断是否是同一个省
                    if (provincePosition == options1) {
                        //如果是同一个省
                        provincePosition = options1
                        cityPosition = options2
                    } else {
                        //如果不是同一个省就把市重置为第一个
                        provincePosition = options1
                        // A new province resets the city to 0, so an old index cannot point into a
                        // shorter city list. For example, (2,5) changing to province 0 becomes
                        // (0,0).
                        cityPosition = 0
                    }
                    // Reloads the second wheel with the chosen province's cities, so the city
                    // wheel always matches the province wheel.
                    pvOptions.setNPicker(
                        provinceList,
                        provinceList[options1].children,
                        null
                    )
                    pvOptions.setSelectOptions(provincePosition, cityPosition, 0)
                }
            })
            .setTitleText("")
            .setCancelColor(Color.parseColor("#333333"))
            .setTitleBgColor(Color.parseColor("#ffffff"))
            .setSubmitColor(Color.parseColor("#333333"))
            .setCyclic(false, false, false) //不循环滚动
            .build()

        // 设置参数
        pvOptions.setNPicker(
            provinceList,
            provinceList[provincePosition].children,
            null
        ) // 一级、二级数据
        // Opens the picker at the remembered positions, which are (0,0) on the first opening
        // unless getAddress set them.
        pvOptions.setSelectOptions(provincePosition, cityPosition, 0)
        //初始化默认显示地址
        pvOptions.show()
    }

    /**
     * The wait dialog is dismissed before super.onDestroy, so it is not left attached to the
     * window of a destroyed activity.
     */
    override fun onDestroy() {
        customeDialog?.dismiss()
        mSingleThreadService.shutdown()
        super.onDestroy()
    }
}
