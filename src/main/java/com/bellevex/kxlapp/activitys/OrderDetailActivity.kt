/*
 * An order's detail: its number, state, goods lines, amount and times, with what its state allows:
 * pay, see why a bank-transfer voucher was turned down, set a delivery address, and change a goods
 * line's class. For the class change the product's classes (skus) are fetched, then those still
 * open (KeyListPageObserver, AbleValSetObserver); the user picks one in the class panel, and a
 * dearer class is paid for (ChangeClazzObserver).
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.OrderDetailBean
import com.bellevex.kxlapp.entity.RespAddressListBean
import com.bellevex.kxlapp.entity.RespAuditBean
import com.bellevex.kxlapp.entity.RespChangeBean
import com.bellevex.kxlapp.entity.RespProductBean
import com.bellevex.kxlapp.entity.RespProductUseBean
import com.bellevex.kxlapp.event.IncreaseAddressEvent
import com.bellevex.kxlapp.event.UploadPayEvent
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_order_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.math.BigDecimal

/**
 * Loads one order by the orderId extra and fills its header, its action buttons and its goods
 * lines from the reply; orderDetail runs again when an address is added or a voucher uploaded. For
 * a paid order (state 3) whose first goods line has a spuId, show starts the class-change fetch.
 * getKeyListPage hands its reply to KeyListPageObserver, and getAbleValSet hands its own to
 * AbleValSetObserver. setClass shows dataSet in the class panel. Picking another class there calls
 * changeClass, which works out the price difference and leaves the rest to ChangeClazzObserver.
 */
class OrderDetailActivity : BaseActivity() {
    var customeDialog: CustomWaitDialog? = null
    /**
     * The goods-line adapter is built over orderList!!, and show clears and refills this same
     * list.
     */
    var orderList: MutableList<OrderDetailBean.Data.OrderItemList>? = mutableListOf()
    /** The classes (skus) of the product of the goods line whose class can change. */
    var productBean: List<RespProductBean.DataBean>? = null
    /** The specifications still open. */
    var productUsedList = mutableListOf<String>()
    /** The classes that can be taken: those still open. */
    var dataSet: List<RespProductBean.DataBean> = listOf()
    /**
     * Taken from the intent in initData; when the extra is missing it stays "", and every request
     * then sends "".
     */
    private var orderId = ""
    /**
     * Null until the first successful reply. Until then onClick ignores taps and the goods-line
     * binder hides the change-class link.
     */
    private var detail: OrderDetailBean.Data? = null
    private var classAdapter: BaseRecyclerAdapter<RespProductBean.DataBean>? = null

    override fun getContentView(): Int = R.layout.activity_order_detail

    override fun initView() {
        EventBus.getDefault().register(this)
        setTitle("订单详情")
        isVisibleBack(true)
        customeDialog = CustomWaitDialog(this)
        productRl.layoutManager = LinearLayoutManager(this)
        // Built with a null item listener, so taps act only through the change-class link.
        productRl.adapter = object : BaseRecyclerAdapter<OrderDetailBean.Data.OrderItemList>(orderList!!, R.layout.item_order_detail_product, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: OrderDetailBean.Data.OrderItemList?, position: Int) {
                GlideImageLoader().displayImageView(this@OrderDetailActivity, model?.productSkuPicture, holder?.findViewById<ImageView>(R.id.productImageIv))
                holder?.text(R.id.productNameTv, model?.skuName ?: "")
                holder?.text(R.id.specsTv, if (model?.valText != null) "已选：" + model.valText else "")
                // The change-class link shows only for a line whose isHide is false in an order in
                // state "3". Every line's link opens the same panel built from dataSet, whichever
                // line it is on.
                val change = holder?.findViewById<View>(R.id.changeClassTv)
                change?.visibility = if (model?.isHide == false && detail?.orderState == "3") View.VISIBLE else View.GONE
                change?.setOnClickListener { setClass(true) }
            }
        }
        classRv.layoutManager = LinearLayoutManager(this)
        // Starts empty; setClass(true) fills it from dataSet.
        classAdapter = object : BaseRecyclerAdapter<RespProductBean.DataBean>(mutableListOf<RespProductBean.DataBean>(), R.layout.item_order_class, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespProductBean.DataBean?, position: Int) {
                // The current class is labelled and its tap ignored, so only another class can
                // start a change.
                holder?.text(R.id.classNameTv, (model?.skuName ?: "") + if (model?.isSelect == true) "（当前班级）" else "")
                holder?.text(R.id.classPriceTv, "￥" + ToolUtils.getRateStr(model?.priceSale))
                holder?.findViewById<View>(R.id.classNameTv)?.setOnClickListener {
                    if (model != null && !model.isSelect) changeClass(model)
                }
            }
        }
        classRv.adapter = classAdapter
    }

    override fun initListener() {
        payTv.setOnClickListener(this)
        auditTv.setOnClickListener(this)
        addressTv.setOnClickListener(this)
        classCancelTv.setOnClickListener(this)
    }

    override fun initData() {
        orderId = intent.getStringExtra("orderId") ?: ""
        orderDetail(orderId)
    }

    fun orderDetail(orderId: String) {
        customeDialog?.show()
        RetrofitFactory.getFactory().createService()
            .getUserOrder(orderId)
            .compose(bindToLifecycle<OrderDetailBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<OrderDetailBean>(this) {
                override fun onSuccess(t: OrderDetailBean?) {
                    customeDialog?.dismiss()
                    // A missing reply, a non-zero code or null data only toasts any message,
                    // leaving the screen as last shown.
                    if (t == null || t.code != 0 || t.data == null) {
                        t?.message?.let { toast(it) }
                        return
                    }
                    show(t.data)
                }

                override fun onFail(e: ApiException?) {
                    customeDialog?.dismiss()
                }
            })
    }

    private fun show(data: OrderDetailBean.Data) {
        detail = data
        orderNumberTv.text = "订单号：" + (data.spocOrderNumber ?: "")
        // 1 unpaid, 2 waiting to sign, 3 paid, 4 done, 5 closed, 6 cancelled, 7 refunded; any
        // other code leaves the label blank.
        orderStateTv.text = when (data.orderState) {
            "1" -> "未支付"
            "2" -> "待签约"
            "3" -> "已支付"
            "4" -> "订单完成"
            "5" -> "订单关闭"
            "6" -> "订单取消"
            "7" -> "已退款"
            else -> ""
        }
        payAmtTv.text = "实付：￥" + ToolUtils.getRateStr(data.payAmt)
        insertDateTv.text = "下单时间：" + (data.insertDate ?: "")
        payTimeTv.text = "支付时间：" + (data.payTime ?: "")
        // Pay shows only for an unpaid order whose auditStatus is not "1", and the reason button
        // only when auditStatus is "3".
        payTv.visibility = if (data.orderState == "1" && data.auditStatus != "1") View.VISIBLE else View.GONE
        auditTv.visibility = if (data.auditStatus == "3") View.VISIBLE else View.GONE
        // Needs a null or blank addressId in an order that is neither unpaid (1) nor cancelled
        // (6); a paid order with addressId "" shows it.
        addressTv.visibility = if (data.addressId.isNullOrBlank() && data.orderState != "1" && data.orderState != "6") View.VISIBLE else View.GONE
        // Cleared and refilled in place, so the adapter, which holds this list, sees the new
        // lines.
        orderList!!.clear()
        data.orderItemList?.let { orderList!!.addAll(it) }
        // The cast holds because initView set this adapter on productRl.
        @Suppress("UNCHECKED_CAST")
        (productRl.adapter as BaseRecyclerAdapter<OrderDetailBean.Data.OrderItemList>).refresh(orderList)
        // Only the first goods line drives the class change, and only for a paid order; a null
        // keyValJson is sent on as "".
        val line = orderList!!.firstOrNull()
        if (line?.spuId != null && data.orderState == "3") getKeyListPage(line.spuId, line.keyValJson ?: "")
    }

    private fun getKeyListPage(spuId: String, keyValJson: String) {
        RetrofitFactory.getFactory().createService()
            .getKeyListPage(spuId)
            .compose(bindToLifecycle<RespProductBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(KeyListPageObserver(this, spuId, keyValJson, this))
    }

    /**
     * spuId is used only for the request, and only keyValJson goes on to AbleValSetObserver.
     */
    fun getAbleValSet(spuId: String, keyValJson: String) {
        RetrofitFactory.getFactory().createService()
            .getAbleValSet(spuId)
            .compose(bindToLifecycle<RespProductUseBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(AbleValSetObserver(this, keyValJson, this))
    }

    /** Shows (true) or hides the panel of classes that the order's class can change to. */
    fun setClass(show: Boolean) {
        // The list is refreshed only on show, and the panel stays hidden while dataSet is empty,
        // for example before the fetches have filled it.
        if (show) classAdapter?.refresh(dataSet)
        classLl.visibility = if (show && dataSet.isNotEmpty()) View.VISIBLE else View.GONE
    }

    /** Changes the order's class to sku; a dearer class is paid for, the difference. */
    private fun changeClass(sku: RespProductBean.DataBean) {
        // Difference is the class price minus what was paid, e.g. 1999 − 1599 = 400, so a payment
        // is due, while 1299 − 1599 = −300 means none. A null price counts as 0, and a value that
        // does not parse makes the difference 0.
        val money = try {
            BigDecimal(sku.priceSale ?: "0").subtract(BigDecimal(detail?.payAmt ?: "0"))
        } catch (e: NumberFormatException) {
            BigDecimal.ZERO
        }
        // ChangeClazzObserver gets whether the difference is above zero and its plain string, e.g.
        // "400", together with orderId.
        RetrofitFactory.getFactory().createService()
            .changeClazz(orderId, sku.id)
            .compose(bindToLifecycle<RespChangeBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ChangeClazzObserver(this, money.signum() > 0, money.toPlainString(), orderId, this))
    }

    /** Forgets the classes fetched for the change, which the order's reload fetches again. */
    fun deleteCourse() {
        // All three change fields are reset together, so a later setClass(true) keeps the panel
        // hidden until dataSet is filled again.
        productBean = null
        productUsedList.clear()
        dataSet = listOf()
    }

    fun showReasonPop(reason: String?, skuId: String, price: String, orderId: String) =
        showVoucherReason(this, reason, skuId, price, orderId)

    override fun onClick(v: View?) {
        // Taps before the order has loaded do nothing.
        val data = detail ?: return
        when (v?.id) {
            // Same extras as the order list's pay path: a null sku becomes "", a null amount "0",
            // and sign is true only when signType is "1".
            R.id.payTv -> startActivity(Intent(this, OrderPayActivity::class.java)
                .putExtra("skuId", data.productSkuId ?: "").putExtra("orderId", orderId)
                .putExtra("price", data.payAmt ?: "0").putExtra("sign", data.signType == "1"))
            R.id.auditTv -> {
                customeDialog?.show()
                // AuditObserver gets the sku, amount and id with their defaults, the values that
                // showReasonPop takes for a new upload.
                RetrofitFactory.getFactory().createService()
                    .getAudit(orderId)
                    .compose(bindToLifecycle<RespAuditBean>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(AuditObserver(this, data.productSkuId ?: "", data.payAmt ?: "0", orderId, this))
            }
            // AddressListObserver receives this order's id and this activity.
            R.id.addressTv -> RetrofitFactory.getFactory().createService()
                .getAddressList("20", "1")
                .compose(bindToLifecycle<RespAddressListBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AddressListObserver(this, orderId, this))
            R.id.classCancelTv -> setClass(false)
        }
    }

    /**
     * Both events reload the whole order, which reruns show and, for a paid order, the class
     * fetches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIncreaseAddressEvent(event: IncreaseAddressEvent) = orderDetail(orderId)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadPayEvent(event: UploadPayEvent) = orderDetail(orderId)

    /**
     * Ends the EventBus registration made in initView and closes the shared wait dialog.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        customeDialog?.dismiss()
    }
}
