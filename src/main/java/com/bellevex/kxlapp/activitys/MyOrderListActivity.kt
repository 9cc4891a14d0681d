/*
 * My orders: the user's orders page by page, in tabs by state (all, unpaid, paid, finished,
 * cancelled). Each row (OrderListAdapter) offers what its states allow: pay (now, the deposit or
 * the tail money), cancel, delete, the detail, the parcel, the contract, free gifts, a delivery
 * address, the bank-transfer voucher and its audit, the class change and the refund. The list is
 * fetched again when a voucher, an address or a contract has been sent for an order, or a refund
 * submitted or cancelled.
 */
package com.bellevex.kxlapp.activitys

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.ActConfigBean
import com.bellevex.kxlapp.entity.BeanGiftList
import com.bellevex.kxlapp.entity.RefreshState
import com.bellevex.kxlapp.entity.RespAddressListBean
import com.bellevex.kxlapp.entity.RespAuditBean
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.entity.RespOrderListBean
import com.bellevex.kxlapp.event.CancelRefundEvent
import com.bellevex.kxlapp.event.IncreaseAddressEvent
import com.bellevex.kxlapp.event.SignSuccessEvent
import com.bellevex.kxlapp.event.SubmitRefundEvent
import com.bellevex.kxlapp.event.UploadPayEvent
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog
import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.google.android.material.tabs.TabLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_my_order_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Keeps the chosen tab's orders in list, which OrderListAdapter shows and which the row actions
 * here read by position. getList is the one loader: a tab change, pull to refresh, initData and
 * each subscribed EventBus event reload page 1, while load-more asks for the next page of 10, and
 * GetListObserver gets the reply along with the state. Each row button calls one of the public
 * click methods. These either start a request whose observer class takes the reply with this
 * activity, or pass the row to a click-listener class built on this screen's adapter. EventBus
 * registration starts in initView and ends in onDestroy.
 */
class MyOrderListActivity : BaseActivity(), AdapterView.OnItemClickListener {
    /**
     * The adapter is built over this very list (list!! in initView), and REFRESH clears it in
     * place, so the adapter keeps the same instance.
     */
    var list: MutableList<RespOrderListBean.DataBean.RecordsBean>? = mutableListOf()
    var adapter: OrderListAdapter? = null
    /**
     * One wait dialog, shown by getList, voucherTipsClick and cancelOrderClick, while their
     * observers receive this activity; onDestroy dismisses it.
     */
    var customeDialog: CustomWaitDialog? = null
    /** The server's time of the last page. */
    var timestamp = 0L
    /**
     * The page last asked for, counted from 1. REFRESH resets it to 1 and LOADMORE adds one before
     * the request, so after a refresh and two load-mores the request is for page 3.
     */
    var page = 1
    /** The order state of the tab chosen, "" for all. */
    private var orderState = ""
    /**
     * Each tab's title paired with the orderState sent to the server, and tab.position indexes
     * this array, so tab 3 (已完成) sends "4" and "" asks for all states; the tabs must be added in
     * this order.
     */
    private val tabs = arrayOf("全部" to "", "待付款" to "1", "已付款" to "3", "已完成" to "4", "已取消" to "6")

    override fun getContentView(): Int = R.layout.activity_my_order_list

    override fun initView() {
        EventBus.getDefault().register(this)
        setTitle("我的订单")
        isVisibleBack(true)
        customeDialog = CustomWaitDialog(this)
        // Tabs are added in array order, which keeps tab.position equal to the index into tabs.
        for ((name, _) in tabs) orderTabLayout.addTab(orderTabLayout.newTab().setText(name))
        orderRv.layoutManager = LinearLayoutManager(this)
        adapter = OrderListAdapter(this, list!!, R.layout.item_my_order, this)
        orderRv.adapter = adapter
    }

    override fun initListener() {
        // Only a new selection reloads; tapping the tab already chosen leaves the list as it is.
        orderTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                orderState = tabs[tab.position].second
                getList(RefreshState.REFRESH)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getList(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getList(RefreshState.LOADMORE)
            }
        })
    }

    override fun initData() {
        getList(RefreshState.REFRESH)
    }

    /** Fetches the first page again (REFRESH) or the next one (LOADMORE) of the tab's orders. */
    fun getList(state: RefreshState) {
        // A refresh starts over: page 1, an emptied list and load-more enabled again on every
        // refresh.
        if (state == RefreshState.REFRESH) {
            page = 1
            list!!.clear()
            refreshLayout.setEnableLoadMore(true)
        } else {
            // A load-more advances the page before the request is sent.
            page++
        }
        customeDialog?.show()
        // Asks for page page with 10 orders in the tab's orderState; GetListObserver receives the
        // state and this activity along with the reply.
        RetrofitFactory.getFactory().createService()
            .getUserOrderList(orderState, page.toString(), "10")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GetListObserver(this, state, this))
    }

    /**
     * The free gifts that can be chosen for skuId; position goes on to GetGiftListObserver with
     * this activity.
     */
    fun getGiftList(skuId: String, position: Int) {
        RetrofitFactory.getFactory().createService()
            .getGiveawayOptionalBySkuId(skuId)
            .compose(bindToLifecycle<BeanGiftList>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GetGiftListObserver(this, position, this))
    }

    /**
     * The activity configuration for the sku; position goes on to GetSkuActivityConfigObserver
     * with this activity.
     */
    fun getSkuActivityConfig(actId: String, skuId: String, position: Int) {
        RetrofitFactory.getFactory().createService()
            .getSkuActivityConfig(actId, skuId)
            .compose(bindToLifecycle<ActConfigBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GetSkuActivityConfigObserver(this, position, this))
    }

    /** Sends the user to choose one of their addresses for the order, or to add one. */
    fun getAddressList(orderId: String?) {
        // orderId, which may be null here, is handed to GetAddressListObserver together with this
        // activity.
        RetrofitFactory.getFactory().createService()
            .getAddressList("20", "1")
            .compose(bindToLifecycle<RespAddressListBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GetAddressListObserver(this, orderId, this))
    }

    /** Opens payment for the order, of amount price. */
    private fun pay(model: RespOrderListBean.DataBean.RecordsBean, price: String?) {
        // Every pay path ends here. A null sku or id becomes "", a null price becomes "0", and
        // sign is true only when signType is "1".
        startActivity(Intent(this, OrderPayActivity::class.java)
            .putExtra("skuId", model.productSkuId ?: "")
            .putExtra("orderId", model.id ?: "")
            .putExtra("price", price ?: "0")
            .putExtra("sign", model.signType == "1"))
    }

    /**
     * Paying now and paying the deposit both pass the order's payAmt unchanged.
     */
    fun payNowClick(model: RespOrderListBean.DataBean.RecordsBean) = pay(model, model.payAmt)

    fun payEarnestMoneyClick(model: RespOrderListBean.DataBean.RecordsBean) = pay(model, model.payAmt)

    /** The tail money can be paid only while its payment time is on (paymentTimeStatus 1). */
    fun payTailMoneyClick(model: RespOrderListBean.DataBean.RecordsBean) {
        // Any other paymentTimeStatus makes the tap do nothing, with no message.
        if (model.paymentTimeStatus == 1) pay(model, model.payAmt)
    }

    /** Shows why the order's bank-transfer voucher was turned down. */
    fun voucherTipsClick(model: RespOrderListBean.DataBean.RecordsBean) {
        // GetAuditObserver receives the sku, amount and id, the values that showReasonPop takes
        // for a new upload.
        customeDialog?.show()
        RetrofitFactory.getFactory().createService()
            .getAudit(model.id)
            .compose(bindToLifecycle<RespAuditBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GetAuditObserver(this, model.productSkuId, model.payAmt, model.id, this))
    }

    /**
     * Shares showVoucherReason with OrderDetailActivity, so both screens show the same dialog.
     */
    fun showReasonPop(reason: String?, skuId: String?, price: String?, orderId: String?) =
        showVoucherReason(this, reason, skuId, price, orderId)

    /**
     * Each of these passes the row to a listener class built on this screen's adapter. The view
     * passed is only what onClick receives, and adapter!! throws if it is called before initView.
     */
    fun changeDetailClick(model: RespOrderListBean.DataBean.RecordsBean) =
        ChangeDetailClickListener(adapter!!, model).onClick(orderRv)

    fun voucherClick(holder: SmartViewHolder, model: RespOrderListBean.DataBean.RecordsBean) =
        ReuploadClickListener(adapter!!, holder, model).onClick(holder.itemView)

    fun writeCardClick(model: RespOrderListBean.DataBean.RecordsBean) =
        AddressListClickListener(adapter!!, model).onClick(orderRv)

    /**
     * Takes the adapter from the activity argument, not from this.
     */
    fun usedClick(activity: MyOrderListActivity, position: Int, model: RespOrderListBean.DataBean.RecordsBean) =
        ChooseGiftClickListener(activity.adapter!!, position, model).onClick(orderRv)

    fun detailClick(position: Int, model: RespOrderListBean.DataBean.RecordsBean) =
        OrderDetailClickListener(adapter!!, position, model).onClick(orderRv)

    /**
     * The row's position goes on to CancelOrderObserver with this activity.
     */
    fun cancelOrderClick(position: Int, model: RespOrderListBean.DataBean.RecordsBean) {
        customeDialog?.show()
        RetrofitFactory.getFactory().createService()
            .cancelOrder(model.id)
            .compose(bindToLifecycle<RespBaseInfo>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CancelOrderObserver(this, position, this))
    }

    fun deleteOrderClick(position: Int, model: RespOrderListBean.DataBean.RecordsBean) {
        RetrofitFactory.getFactory().createService()
            .delOrder(model.id)
            .compose(bindToLifecycle<RespBaseInfo>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                // On code 0 the order is removed by object rather than by position, and the rows
                // are redrawn. When the last order goes, the loading layout shows its empty state.
                // Any other code toasts the server's message when there is one.
                override fun onSuccess(t: RespBaseInfo?) {
                    if (t != null && t.code == 0) {
                        list!!.remove(model)
                        adapter?.refresh(list)
                        if (list!!.isEmpty()) loadingLayout.showEmpty()
                    } else t?.message?.let { toast(it) }
                }

                // A failed delete leaves the row as it was.
                override fun onFail(e: ApiException?) {}
            })
    }

    fun logisticsInfo(position: Int) {
        // position indexes the current list, so it must refer to the rows as they are shown now.
        startActivity(Intent(this, LogisticsActivity::class.java).putExtra("orderId", list!![position].id))
    }

    /** The rows never show their appraise button. */
    fun appraise(position: Int) {}

    /** An order whose contract is to be signed (signType 1) opens the contract. */
    fun sign(position: Int) {
        val model = list!![position]
        // Any other signType makes the tap do nothing.
        if (model.signType == "1") {
            startActivity(Intent(this, PaySuccessAgreementActivity::class.java)
                .putExtra("orderId", model.id ?: "").putExtra("spuType", model.productType ?: "")
                .putExtra("fromType", "2"))
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // A row tap takes the same path as the row's detail button.
        detailClick(position, list!![position])
    }

    /**
     * This and each handler below reload the chosen tab from page 1 on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadPayEvent(event: UploadPayEvent) = getList(RefreshState.REFRESH)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIncreaseAddressEvent(event: IncreaseAddressEvent) = getList(RefreshState.REFRESH)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignSuccessEvent(event: SignSuccessEvent) = getList(RefreshState.REFRESH)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubmitRefundEvent(event: SubmitRefundEvent) = getList(RefreshState.REFRESH)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCancelRefundEvent(event: CancelRefundEvent) = getList(RefreshState.REFRESH)

    /**
     * Unregistering pairs with the register call in initView, and the shared wait dialog is
     * dismissed along with the screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        customeDialog?.dismiss()
    }
}

/** Why an order's bank-transfer voucher was turned down; the user may upload another one. */
internal fun showVoucherReason(activity: BaseActivity, reason: String?, skuId: String?, price: String?, orderId: String?) {
    // A null reason shows an empty message, and cancelling only closes the dialog. The re-upload
    // button opens UploadCertificatesPayActivity with price, skuId and orderId exactly as given,
    // nulls included.
    AlertDialog.Builder(activity)
        .setTitle("驳回原因")
        .setMessage(reason ?: "")
        .setNegativeButton("取消", null)
        .setPositiveButton("重新上传") { _, _ ->
            activity.startActivity(Intent(activity, UploadCertificatesPayActivity::class.java)
                .putExtra("price", price).putExtra("skuId", skuId).putExtra("orderId", orderId))
        }
        .show()
}
