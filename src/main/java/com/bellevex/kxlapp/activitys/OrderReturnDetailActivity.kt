/*
 * Shows the after-sale refund detail for one order: it reads an order id from the launching
 * intent, fetches the order once, and fills the product list, refund status, amounts, dates and
 * refund channel from the first refund record. When the order has a remittance voucher, its
 * comma-separated image values are resolved one at a time into full URLs by wholeUrl. Each result
 * is appended to pictureAllList, which feeds the horizontal thumbnail strip, and to imageList,
 * which feeds the full-screen viewer, so both lists stay in the same order. A wait dialog covers
 * the order request and closes on success, on failure or on destroy.
 */
package com.bellevex.kxlapp.activitys

import android.net.Uri
import android.util.SparseArray
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.OrderDetailBean
import com.bellevex.kxlapp.entity.RespQrCodeBean
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.GlideSimpleLoader
import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_order_return_detail.*

class OrderReturnDetailActivity : BaseActivity() {
    // Thumbnail adapter built in initView over pictureAllList. wholeUrl refreshes it after each
    // resolved image, and its null-safe call skips the refresh if the adapter was never built.
    private var adapter: BaseRecyclerAdapter<String>? = null
    // Full-screen viewer opened when a thumbnail is tapped. It is created in initView and used
    // with !!, so taps rely on initView having run.
    private var iwHelper: ImageWatcherHelper? = null
    // Set from the "orderId" extra in initData. It stays empty when the extra is absent, so no
    // request is made and the copy event sends an empty id.
    var orderId = ""
    // Set from the order response: productType only when it is non-null, and productSkuId on every
    // successful response.
    var spuType = ""
    var skuId = ""
    // Backing list of the product RecyclerView. It is cleared and refilled on each successful
    // response that has at least one item.
    private var orderList: MutableList<OrderDetailBean.Data.OrderItemList> = mutableListOf()
    // Raw voucher values as they come from the order, before they are resolved into full URLs.
    private var pictureList = arrayListOf<String>()
    // Resolved full URLs in request order, read by the thumbnail adapter. It is cleared whenever a
    // response either sets up or hides the voucher section.
    private var pictureAllList = arrayListOf<String>()
    // Uris parsed from the same resolved URLs and appended together with pictureAllList, so index
    // n in both lists is the same image.
    private var imageList = arrayListOf<Uri>()
    // Shown for the order request only; wholeUrl requests do not show it.
    private var customeDialog: CustomWaitDialog? = null

    override fun getContentView(): Int {
        return R.layout.activity_order_return_detail
    }

    override fun initView() {
        customeDialog = CustomWaitDialog(this)
        setTitle("订单详情")
        isVisibleBack(true, 0)
        iwHelper = ImageWatcherHelper.with(this, GlideSimpleLoader())
        val manager = LinearLayoutManager(this)
        // Horizontal, so the voucher thumbnails form a single scrolling row.
        manager.orientation = RecyclerView.HORIZONTAL
        imgRv.layoutManager = manager

        // Reuses the upload item layout, but the delete icon is hidden on every row, so thumbnails
        // can only be viewed.
        adapter = object : BaseRecyclerAdapter<String>(
            pictureAllList,
            R.layout.item_pay_upload, null
        ) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: String?, position: Int) {
                GlideImageLoader().displayRoundedCornersTransformation(
                    this@OrderReturnDetailActivity,
                    holder?.findViewById<View>(R.id.payImg) as ImageView,
                    model,
                    5f,
                    RoundedCornersTransformation.CornerType.ALL
                )
                holder?.findViewById<View>(R.id.deleteIv)!!.visibility = View.GONE
                // Opens the viewer at this thumbnail. The SparseArray maps only this row's
                // position to its ImageView, while imageList supplies every image, so the position
                // must equal the image's index in imageList. That holds because both lists are
                // appended in step.
                holder?.findViewById<View>(R.id.imgRl)!!.setOnClickListener {
                    val img = holder?.findViewById<View>(R.id.payImg) as ImageView
                    val imgMap = SparseArray<ImageView>()
                    imgMap.put(position, img)
                    iwHelper!!.show(img, imgMap, imageList)
                }
            }
        }
        imgRv.adapter = adapter
    }

    override fun initListener() {
        copyTv.setOnClickListener(this)
    }

    override fun initData() {
        // Without the extra no request is sent, and the screen keeps its layout defaults.
        if (intent.hasExtra("orderId")) {
            orderId = intent.getStringExtra("orderId")
            orderDetail(orderId)
        }
    }

    // copyTv is the only view registered in initListener, so any other id falls through the when
    // with no action.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.copyTv -> {
                val map = mutableMapOf<String, String>()
                map["orderId"] = orderId
                MobclickAgent.onEvent(this, "event283", map)  //复制售后单号统计
                // Copies whatever the refund-number view shows, which is empty until a refund
                // record has been bound.
                ToolUtils.copy(returnNumberTv.text.toString(), this)
            }
        }
    }

    // Fetches the order on the io scheduler and binds it on the main thread. The request is
    // composed with bindToLifecycle, so it is tied to this activity's lifecycle.
    private fun orderDetail(orderId: String) {
        customeDialog?.show()
        val body = RetrofitFactory.getFactory().createService().getUserOrder(orderId)
        body.compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<OrderDetailBean>(this) {
                // A null body skips all binding but still reaches the dismiss at the end. A
                // non-zero code or null data only shows the server message, and only when there is
                // one.
                override fun onSuccess(t: OrderDetailBean?) {
                    if (t != null) {
                        if (t.code == 0 && t.data != null) {
                            skuId = t.data.productSkuId
                            // A null or empty item list leaves the previous product list and
                            // adapter in place.
                            if (t.data.orderItemList != null && t.data.orderItemList.isNotEmpty()) {
                                orderList.clear()
                                orderList.addAll(t.data.orderItemList)
                                if (t.data.productType != null)
                                    spuType = t.data.productType
                                // A new layout manager and adapter are created on every successful
                                // response instead of refreshing an existing adapter.
                                val manager = LinearLayoutManager(this@OrderReturnDetailActivity)
                                manager.isSmoothScrollbarEnabled = true
                                manager.isAutoMeasureEnabled = true
                                productRl.layoutManager = manager
                                productRl.setHasFixedSize(true)
                                productRl.adapter = object :
                                    BaseRecyclerAdapter<OrderDetailBean.Data.OrderItemList>(
                                        orderList,
                                        R.layout.item_order_detail_lesson,
                                        null
                                    ) {
                                    override fun onBindViewHolder(
                                        holder: SmartViewHolder?,
                                        model: OrderDetailBean.Data.OrderItemList?,
                                        position: Int
                                    ) {
                                        GlideImageLoader().displayRoundedCornersTransformation(
                                            this@OrderReturnDetailActivity,
                                            holder?.findViewById<View>(R.id.coverIv) as ImageView,
                                            model?.productSkuPicture,
                                            5f,
                                            RoundedCornersTransformation.CornerType.ALL
                                        )
                                        // The first row shows checkInfoTv and hides titleHintTv,
                                        // and later rows do the reverse. The spec block below runs
                                        // afterwards and can hide checkInfoTv again, so a first
                                        // row with a null or empty skuName ends with checkInfoTv
                                        // hidden.
                                        if (position == 0) {
                                            holder?.findViewById<View>(R.id.titleHintTv)!!.visibility =
                                                View.GONE
                                            holder?.findViewById<View>(R.id.checkInfoTv)!!.visibility =
                                                View.VISIBLE
                                        } else {
                                            holder?.findViewById<View>(R.id.titleHintTv)!!.visibility =
                                                View.VISIBLE
                                            holder?.findViewById<View>(R.id.checkInfoTv)!!.visibility =
                                                View.GONE
                                        }
                                        //规格
                                        if (null != model?.skuName && model.skuName.isNotEmpty()) {
                                            // A valText of "A" gives "已选：A". A null valText leaves
                                            // just the prefix.
                                            holder?.text(
                                                R.id.checkInfoTv,
                                                if (null != model.valText) "已选：" + model.valText else "已选："
                                            )
                                            holder?.findViewById<View>(R.id.selectSubjectTv)!!.visibility =
                                                View.GONE
                                            holder?.findViewById<View>(R.id.subjectHintTv)!!.visibility =
                                                View.GONE
                                        } else {
                                            holder?.findViewById<View>(R.id.checkInfoTv)!!.visibility =
                                                View.GONE
                                            holder?.findViewById<View>(R.id.selectSubjectTv)!!.visibility =
                                                View.VISIBLE
                                            holder?.findViewById<View>(R.id.subjectHintTv)!!.visibility =
                                                View.VISIBLE
                                        }
                                        if (model?.skuName != null)
                                            holder?.text(R.id.titleTv, model.skuName)
                                        // The resend and change actions of the shared row layout
                                        // are always hidden on this screen.
                                        holder?.findViewById<View>(R.id.reSendTv)!!.visibility =
                                            View.GONE
                                        holder?.findViewById<View>(R.id.changeTv)!!.visibility =
                                            View.GONE
                                    }
                                }
                            }
                            // Only the first refund record drives the header and detail fields. A
                            // null or empty list leaves them at their layout defaults.
                            if (t.data.refundList != null && t.data.refundList.isNotEmpty()) {
                                val refund = t.data.refundList[0]
                                if (refund != null) {
                                    // Statuses "0" to "3" map to their own labels. Any other
                                    // value, including null, shows the same label as "0".
                                    when (refund.status) {
                                        "0" -> payTypeTopTv.text = "待退款"
                                        "1" -> payTypeTopTv.text = "退款中"
                                        "2" -> payTypeTopTv.text = "退款成功"
                                        "3" -> payTypeTopTv.text = "退款失败"
                                        else -> payTypeTopTv.text = "待退款"
                                    }
                                    // The same amount fills both the header and the detail amount
                                    // views, prefixed with the currency sign. A null amount gives
                                    // empty text.
                                    moneyTv.text =
                                        if (refund.amount != null) "￥" + refund.amount else ""
                                    returnMoneyTv.text =
                                        if (refund.amount != null) "￥" + refund.amount else ""
                                    payReasonTv.text =
                                        if (refund.refundNote != null) refund.refundNote else ""
                                    returnNumberTv.text =
                                        if (refund.refundOutNum != null) refund.refundOutNum else ""
                                    applyTimeTv.text =
                                        if (refund.insertDate != null) refund.insertDate else ""
                                    passTimeTv.text =
                                        if (refund.auditDate != null) refund.auditDate else ""
                                    payTimeTv.text =
                                        if (refund.refundTime != null) refund.refundTime else ""

                                    // Known pay-type codes map to fixed labels, and any other
                                    // non-null code is shown after the same prefix. A null code
                                    // leaves the view unchanged.
                                    if (t.data.payType != null) {
                                        when (t.data.payType) {
                                            "WX" -> returnPayTypeTv.text = "退回微信"
                                            "ZFB" -> returnPayTypeTv.text = "退回支付宝"
                                            "JD" -> returnPayTypeTv.text = "退回京东"
                                            "APPLE" -> returnPayTypeTv.text = "退回苹果"
                                            else -> returnPayTypeTv.text = "退回" + t.data.payType
                                        }
                                    }

                                    // The section is shown only when a voucher string exists. Both
                                    // picture lists are cleared first so that a later response
                                    // does not append to the earlier images.
                                    if (t.data.remitVoucher != null && t.data.remitVoucher.remitterVoucher != null) {
                                        voucherLl.visibility = View.VISIBLE
                                        pictureAllList.clear()
                                        pictureList.clear()
                                        val img = t.data.remitVoucher.remitterVoucher
                                        // Several images: "a,b,c" splits into [a, b, c], and
                                        // wholeUrl starts with a and removes the list head on each
                                        // call.
                                        if (img.contains(",")) {
                                            val imgList = img.split(",") as ArrayList<String>
                                            wholeUrl(imgList[0], imgList)
                                        } else {
                                            //拼接获取完整地址
                                            pictureList.add(t.data.remitVoucher.remitterVoucher)
                                            // A one-element list lets the same wholeUrl chain
                                            // handle a single image.
                                            val img = arrayListOf<String>()
                                            img.add(t.data.remitVoucher.remitterVoucher)
                                            wholeUrl(t.data.remitVoucher.remitterVoucher, img)
                                        }
                                    } else {
                                        // No voucher, so both lists are emptied and the whole
                                        // voucher section is hidden.
                                        pictureAllList.clear()
                                        pictureList.clear()
                                        voucherLl.visibility = View.GONE
                                    }
                                }
                            }
                        } else if (t.message != null) {
                            toast(t.message)
                        }
                    }
                    // Reached whether the body was null, an error code or usable data, so the
                    // dialog always closes after a response.
                    customeDialog?.dismiss()
                }

                override fun onFail(e: ApiException) {
                    // On failure the dialog is closed here and nothing is bound.
                    customeDialog?.dismiss()
                }
            })
    }

    // Resolves one voucher value into a full URL and then chains to the next. imgList must be
    // non-empty with url at its head, because removeAt(0) drops that head before the request.
    // Tracing [a, b, c]: a is requested with [b, c] left, then b with [c], then c with [] and the
    // chain stops. The resolved URLs therefore arrive in the original order.
    fun wholeUrl(url: String, imgList: ArrayList<String>) {
        pictureList.add(url)
        imgList.removeAt(0)
        val body = RetrofitFactory.getFactory().createService().wholeUrl(url)
        body.compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespQrCodeBean>(this) {
                override fun onSuccess(t: RespQrCodeBean?) {
                    if (t != null) {
                        if (t.code == 0 && t.data != null) {
                            // Each resolved URL goes into both lists before the refresh, which
                            // keeps the thumbnails and the viewer images aligned.
                            pictureAllList.add(t.data)
                            imageList.add(Uri.parse(t.data))
                            adapter?.refresh(pictureAllList)
                            // The next request starts only after this one succeeds, so the
                            // wholeUrl requests never overlap.
                            if (imgList.isNotEmpty()) {
                                wholeUrl(imgList[0], imgList)
                            }
                        } else if (t.message != null) {
                            toast(t.message)
                        }
                    }
                }

                // A failure ends the chain, and values after the failed one are not requested.
                override fun onFail(e: ApiException) {
                }
            })
    }

    override fun onDestroy() {
        // Dismisses the dialog before the activity is torn down, in case the order request is
        // still in flight.
        customeDialog?.dismiss()
        super.onDestroy()
    }
}
