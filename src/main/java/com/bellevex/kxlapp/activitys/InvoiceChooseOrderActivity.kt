/*
 * Lists the user's paid orders for invoicing, lets the user pick one and starts the invoice flow
 * for it. getList loads orders from the server into the shared list, which the outer adapter
 * renders; each row also holds an inner adapter for its products. Tapping a row checks that order
 * alone, and getCheckItem then recomputes selectPrice and the submit button from the isCheckOrder
 * flags. submitInvoice joins the checked ids, asks the server whether invoicing can start, and
 * routes to a personal, enterprise or agreement screen, or shows a popup. EventBus events from
 * those screens close this activity or reopen the agreement popup.
 */
package com.bellevex.kxlapp.activitys

import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.udesk.UdeskSDKManager
import cn.udesk.config.UdeskConfig

import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.InvoiceBeforInfo
import com.bellevex.kxlapp.entity.RefreshState
import com.bellevex.kxlapp.entity.RespOrderListBean
import com.bellevex.kxlapp.event.InvoiceSuccessCloseEvent
import com.bellevex.kxlapp.event.InvoiceSuccessEvent
import com.bellevex.kxlapp.utils.BigDecimalUtils
import com.bellevex.kxlapp.utils.DeviceIdUtil
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog
import com.bellevex.kxlapp.views.popwindow.ChooseInvoiceAgreementWindow
import com.bellevex.kxlapp.views.popwindow.ChooseNormalWindow
import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_invoice_choose_order.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//按订单开票
class InvoiceChooseOrderActivity : BaseActivity(), View.OnClickListener {
    /**
     * Outer adapter over list. It is built in initView, so it is null before then, which is why
     * the load callbacks check it before calling refresh.
     */
    var adapter: BaseRecyclerAdapter<RespOrderListBean.DataBean.RecordsBean>? = null
    var customeDialog: CustomWaitDialog? = null
    private var invoiceAgreementWindow: ChooseInvoiceAgreementWindow? = null
    private var popWindow: ChooseNormalWindow? = null
    /**
     * Page number sent with each list request. It is reset to 1 on refresh and incremented before
     * each load-more request.
     */
    private var mPage = 1
    /**
     * Chosen invoice title type. When true, submitInvoice sends "1" and takes the personal branch;
     * when false, it sends "2" and opens the enterprise form.
     */
    var isPersonal = true
    /**
     * Orders shown on screen. The bind code, the row click handler, getCheckItem and submitInvoice
     * all read it, and its isCheckOrder flags are the only record of the selection.
     */
    var list: MutableList<RespOrderListBean.DataBean.RecordsBean> = ArrayList()
    /**
     * Text of the selected amount, recomputed by getCheckItem and passed to every invoice screen;
     * it is "0.0" when nothing is checked.
     */
    var selectPrice = "0.0"
    override fun getContentView(): Int {
        return R.layout.activity_invoice_choose_order
    }

    /**
     * Registers with EventBus first so the subscriber methods below receive events, and onDestroy
     * unregisters. Load-more is disabled on the refresh layout, so pulling up does not reach
     * onLoadMore.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        setTitle("按订单开票")
        isVisibleBack(true, R.drawable.icon_back_grey)
        refreshLayout.setEnableLoadMore(false)
        customeDialog = CustomWaitDialog(this)
        orderRv.layoutManager = LinearLayoutManager(this)
        // The outer adapter is given a null item-click listener; row taps are wired per row inside
        // onBindViewHolder.
        adapter =
            object : BaseRecyclerAdapter<RespOrderListBean.DataBean.RecordsBean>(
                list,
                R.layout.item_choose_order_list,
                null
            ) {
                // Binds one order row: number, amount, pay time, selection icon and a nested
                // product list. A missing number or pay time leaves the bare label, and a missing
                // amount shows ￥0.00. model is dereferenced with !! at the delFlag check, so items
                // must not be null.
                override fun onBindViewHolder(
                    holder: SmartViewHolder?,
                    model: RespOrderListBean.DataBean.RecordsBean?,
                    position: Int
                ) {
                    // bottomView is made visible on the last row and hidden on every other row,
                    // because recycled holders keep the visibility set by earlier binds.
                    if (position == list.size - 1) {
                        holder?.findViewById<View>(R.id.bottomView)!!.visibility = View.VISIBLE
                    } else {
                        holder?.findViewById<View>(R.id.bottomView)!!.visibility = View.GONE
                    }
                    holder?.text(
                        R.id.orderIDTv,
                        if (model?.spocOrderNumber != null) "订单号：" + model?.spocOrderNumber else "订单号："
                    )
                    holder?.text(
                        R.id.orderPrice,
                        if (model?.payAmt != null) "￥" + model?.payAmt else "￥0.00"
                    )
                    holder?.text(
                        R.id.orderTimeTv,
                        if (model?.payTime != null) "支付时间：" + model?.payTime else "支付时间："
                    )
                    // Only orders whose delFlag equals "1" can be selected, and they show a
                    // checked or unchecked icon from isCheckOrder. Any other value, null included,
                    // shows the disabled icon and the selectHintTv hint.
                    if (model!!.delFlag == "1") {
                        if (model.isCheckOrder) {
                            holder?.image(R.id.selectIv, R.drawable.icon_select_order_check)
                        } else {
                            holder?.image(R.id.selectIv, R.drawable.icon_select_order_uncheck)
                        }
                        holder?.findViewById<View>(R.id.selectHintTv)!!.visibility = View.GONE
                    } else {
                        holder?.image(R.id.selectIv, R.drawable.icon_select_order_enable)
                        holder?.findViewById<View>(R.id.selectHintTv)!!.visibility = View.VISIBLE
                    }
                    // Products are counted into the allNumberTv text, e.g. 3 items gives "共3件商品
                    // 实付：", and listed in the nested list. With no products the count reads 0 and
                    // the nested adapter is cleared, so a recycled row shows no old products.
                    val orderItems = list[position].orderItemList
                    if (orderItems != null && orderItems.isNotEmpty()) {
                        holder?.text(R.id.allNumberTv, "共" + orderItems.size + "件商品 实付：")
                        // A new vertical manager with auto-measure is set on every bind, so the
                        // nested list takes its size from its own items within the row.
                        val manager = LinearLayoutManager(this@InvoiceChooseOrderActivity)
                        manager.isSmoothScrollbarEnabled = true
                        manager.isAutoMeasureEnabled = true
                        (holder?.findViewById<View>(R.id.orderItemRv) as RecyclerView).layoutManager =
                            manager
                        (holder?.findViewById<View>(R.id.orderItemRv) as RecyclerView).setHasFixedSize(
                            true
                        )
                        // A tap on any product row is forwarded by performClick to the order's
                        // orderDetailLl, so a product selects its order exactly as a tap on the
                        // order row does.
                        if (list[position].orderItemList == null || list[position].orderItemList.isEmpty()) {
                            (holder?.findViewById<View>(R.id.orderItemRv) as RecyclerView).adapter =
                                null
                        } else {
                            (holder?.findViewById<View>(R.id.orderItemRv) as RecyclerView).adapter =
                                object :
                                    BaseRecyclerAdapter<RespOrderListBean.DataBean.RecordsBean.OrderItemListBean>(
                                        list[position].orderItemList,
                                        R.layout.item_choose_order_lesson,
                                        AdapterView.OnItemClickListener { _, _, _, _ ->
                                            holder?.findViewById<View>(R.id.orderDetailLl)!!
                                                .performClick()
                                        }) {
                                    // Binds one product: its picture with rounded corners of
                                    // radius 5 on all corners, and its SKU name, or "" when
                                    // missing. A missing picture URL loads as "".
                                    override fun onBindViewHolder(
                                        holder: SmartViewHolder?,
                                        bean: RespOrderListBean.DataBean.RecordsBean.OrderItemListBean?,
                                        itemPosition: Int
                                    ) {
                                        GlideImageLoader().displayRoundedCornersTransformation(
                                            this@InvoiceChooseOrderActivity,
                                            holder?.findViewById<View>(R.id.contentIcon) as ImageView,
                                            bean?.productSkuPicture ?: "",
                                            5.toFloat(),
                                            RoundedCornersTransformation.CornerType.ALL
                                        )
                                        holder?.text(R.id.contentTv, bean?.skuName ?: "")
                                    }
                                }
                        }
                    } else {
                        holder?.text(R.id.allNumberTv, "共0件商品 实付：")
                        (holder?.findViewById<View>(R.id.orderItemRv) as RecyclerView).adapter =
                            null
                    }
                    // Row click, using the position captured at bind time. A non-selectable order
                    // (delFlag not "1") opens the unsupported-order popup. A selectable order
                    // clears every isCheckOrder flag and checks only itself, then all rows are
                    // redrawn and the total and button are updated.
                    holder?.findViewById<View>(R.id.orderDetailLl)!!
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                if (list[position].delFlag == null || list[position].delFlag != "1") {
                                    showUnSelectOrderPop()
                                } else {
                                    for (bean in list) {
                                        bean.isCheckOrder = false
                                    }
                                    list[position].isCheckOrder = true
                                    adapter!!.notifyDataSetChanged()
                                    getCheckItem()
                                }
                            }
                        })
                }
            }
        orderRv.adapter = adapter
    }

    /**
     * Wires the submit button, the two invoice-type toggles and the refresh layout; both refresh
     * callbacks go through getList, each with its own state.
     */
    override fun initListener() {
        drawBillTv.setOnClickListener(this)
        enterprisesTv.setOnClickListener(this)
        individualsTv.setOnClickListener(this)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getList(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getList(RefreshState.LOADMORE)
            }
        })
    }

    /**
     * The first load uses the refresh path, which clears list and starts from page 1.
     */
    override fun initData() {
        getList(RefreshState.REFRESH)
    }

    /**
     * The two toggles act as a radio pair: the chosen one sets isPersonal and gets the ff4e00
     * outline and text colour, while the other gets the 999999 styling. Toggling reloads nothing;
     * isPersonal is read only when submitting.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.drawBillTv -> submitInvoice()
            R.id.enterprisesTv -> {
                isPersonal = false
                enterprisesTv.setBackgroundResource(R.drawable.shape_ellipse_stroke_ff4e00_5dp)
                individualsTv.setBackgroundResource(R.drawable.shape_ellipse_stroke_999999_5dp)
                enterprisesTv.setTextColor(
                    ContextCompat.getColor(
                        this@InvoiceChooseOrderActivity,
                        R.color.color_ff4e00
                    )
                )
                individualsTv.setTextColor(
                    ContextCompat.getColor(
                        this@InvoiceChooseOrderActivity,
                        R.color.color_999999
                    )
                )
            }
            R.id.individualsTv -> {
                isPersonal = true
                enterprisesTv.setBackgroundResource(R.drawable.shape_ellipse_stroke_999999_5dp)
                individualsTv.setBackgroundResource(R.drawable.shape_ellipse_stroke_ff4e00_5dp)
                individualsTv.setTextColor(
                    ContextCompat.getColor(
                        this@InvoiceChooseOrderActivity,
                        R.color.color_ff4e00
                    )
                )
                enterprisesTv.setTextColor(
                    ContextCompat.getColor(
                        this@InvoiceChooseOrderActivity,
                        R.color.color_999999
                    )
                )
            }
        }
    }

    /**
     * Fetches one page of invoiceable orders. REFRESH empties list and resets mPage to 1 before
     * the call, so the response replaces old data; any other state advances mPage and appends. The
     * wait dialog is shown here and dismissed in both callbacks. bindToLifecycle ties the request
     * to this activity, which runs on the IO scheduler and delivers results on the main thread,
     * where the views are touched.
     */
    private fun getList(state: RefreshState) {
        if (state == RefreshState.REFRESH) {
            list.clear()
            mPage = 1
        } else {
            mPage++
        }
        customeDialog?.show()
        RetrofitFactory.getFactory().createService().getBeInvoiceOrderListPage(
            "100", mPage.toString()
        ).compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespOrderListBean?>(this@InvoiceChooseOrderActivity) {
                // Code 0 with records appends them and shows the content. Code 0 with no records
                // shows the empty view only on refresh, so an empty later page keeps the existing
                // rows. Other codes toast the server message when there is one. Whenever the
                // response is non-null, the adapter is given the updated list.
                override fun onSuccess(t: RespOrderListBean?) {
                    if (t != null) {
                        when (t.code) {
                            0 -> if (t.data?.records != null && t.data?.records?.isNotEmpty()!!) {
                                list.addAll(t.data?.records!!)
                                loadingLayout.showContent()
                            } else {
                                if (state == RefreshState.REFRESH) {
                                    loadingLayout.showEmpty()
                                }
                            }
                            else -> if (t.message != null) {
                                toast(t.message!!)
                            }
                        }
                        if (adapter != null) {
                            adapter!!.refresh(list)
                        }
                    }
                    // Ends the refresh or load-more animation. A load-more whose data has null or
                    // empty records is marked as having no more data, e.g. page 3 returning []
                    // stops further paging.
                    if (state == RefreshState.REFRESH) {
                        refreshLayout.finishRefresh()
                    } else {
                        if (t?.data != null) {
                            if (t.data?.records == null || t.data?.records?.isEmpty()!!) {
                                refreshLayout.finishLoadMoreWithNoMoreData()
                            } else {
                                refreshLayout.finishLoadMore()
                            }
                        } else {
                            refreshLayout.finishLoadMore()
                        }
                    }
                    customeDialog?.dismiss()
                    // Recomputes the total and the button after each load, but getCheckItem
                    // returns at once when list is empty.
                    getCheckItem()
                }

                // On failure, a refresh shows the empty view over the list it has already cleared,
                // while a failed load-more keeps the rows already shown and steps mPage back so the
                // same page is asked for again.
                override fun onFail(e: ApiException) {
                    customeDialog?.dismiss()
                    if (state == RefreshState.REFRESH) {
                        refreshLayout.finishRefresh()
                        loadingLayout.showEmpty()
                    } else {
                        mPage--
                        refreshLayout.finishLoadMore()
                    }
                    if (adapter != null) {
                        adapter!!.refresh(list)
                    }
                }
            })
    }

    /*开票*/
    private fun submitInvoice() {
        // Nothing is submitted when no orders are loaded.
        if (list.isEmpty()) {
            return
        }
        // Joins the ids of checked orders. A comma follows an id unless that id belongs to the
        // last element of list, e.g. with three orders and only the last one checked, orderIds is
        // just that id.
        val orderIds = StringBuffer()
        for (i in list.indices) {
            if (list[i].isCheckOrder) {
                orderIds.append(list[i].id)
                if (i < list.size - 1) {
                    orderIds.append(",")
                }
            }
        }
        // Asks the server whether invoicing can start for these orders, sending "1" for personal
        // or "2" for enterprise. Responses other than code 0 with data are ignored, and onFail
        // does nothing.
        RetrofitFactory.getFactory().createService()
            .getSubmitInvoiceBeforeInfo(if (isPersonal) "1" else "2", orderIds.toString())
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<InvoiceBeforInfo?>(this@InvoiceChooseOrderActivity) {
                override fun onSuccess(t: InvoiceBeforInfo?) {
                    if (t != null) {
                        if (t.code == 0 && t.data != null) {
                            // The personal flow depends on beReadyStatus, and any status other
                            // than 1, 2 or 3 does nothing. The enterprise branch skips this check
                            // and always opens the enterprise form.
                            if (isPersonal) {
                                when (t.data?.beReadyStatus) {
                                    // Status 1 opens the personal invoice form. Every route here
                                    // passes the same orderIds and selectPrice, and a missing
                                    // invoiceCategory is sent as "".
                                    1 -> ARouter
                                        .getInstance()
                                        .build("/app/invoice/InvoicePersonalActivity")
                                        .withString(
                                            "invoiceCustName",
                                            if (t.data?.invoiceCustName != null) t.data?.invoiceCustName else ""
                                        )
                                        .withString(
                                            "invoiceCategory",
                                            if (t.data?.invoiceCategory != null) t.data?.invoiceCategory else ""
                                        )
                                        .withString(
                                            "selectPrice", selectPrice
                                        )
                                        .withString("orderIds", orderIds.toString())
                                        .navigation()
                                    // Status 2 opens the agreement screen with the unsigned
                                    // orders. If there are none but some orders are still being
                                    // signed, it only toasts that signing is in progress. The list
                                    // is cast to an ArrayList of Parcelable to fit the route
                                    // extras, so its elements must be Parcelable.
                                    2 -> if (t.data?.notSignOrderList != null && t.data?.notSignOrderList!!.isNotEmpty()) {
                                        ARouter.getInstance()
                                            .build("/app/invoice/InvoiceAgreementActivity")
                                            .withString(
                                                "orderIds",
                                                orderIds.toString()
                                            )
                                            .withString("selectPrice", selectPrice)
                                            .withString(
                                                "invoiceCategory",
                                                if (t.data?.invoiceCategory != null) t.data?.invoiceCategory else ""
                                            )
                                            .withParcelableArrayList(
                                                "notSignOrderList",
                                                t.data?.notSignOrderList as java.util.ArrayList<out Parcelable?>?
                                            )
                                            .navigation()
                                    } else {
                                        if (t.data?.signIngOrderList != null && t.data?.signIngOrderList!!.isNotEmpty()) {
                                            toast("协议签订中，请稍后重试")
                                        }
                                    }
                                    // Status 3 shows the agreement popup on this screen.
                                    3 -> showInvoiceAgreementPop()
                                }
                            } else {
                                ARouter.getInstance()
                                    .build("/app/invoice/InvoiceEnterpriseActivity")
                                    .withString("orderIds", orderIds.toString())
                                    .withString("selectPrice", selectPrice)
                                    .withString(
                                        "invoiceCategory",
                                        if (t.data?.invoiceCategory != null) t.data?.invoiceCategory else ""
                                    )
                                    .navigation()
                            }
                        }
                    }
                }

                override fun onFail(e: ApiException) {}
            })
    }

    /**
     * Recomputes selectPrice from the checked orders and enables the submit button only when one
     * is checked. Each checked order stores BigDecimalUtils.add("0.0", payAmt, 2), with a null
     * payAmt counted as "0.0". With two orders and only the second checked, selectPrice comes from
     * the second one's payAmt and the button turns orange. With none checked it stays "0.0", the
     * button is disabled with a grey background, and the footer reads ￥0.0.
     */
    fun getCheckItem() {
        // Returns early on an empty list, leaving selectPrice, the button and the footer as they
        // were.
        if (list.isEmpty()) {
            return
        }
        selectPrice = "0.0"
        var isSelect = false
        for (i in list.indices) {
            if (list[i].isCheckOrder) {
                val add = list[i].payAmt ?: "0.0"
                selectPrice = BigDecimalUtils.add("0.0", add, 2).toString()
                isSelect = true
            }
        }
        if (isSelect) {
            drawBillTv.isEnabled = true
            drawBillTv.setBackgroundResource(R.drawable.shape_ellipse_solid_ff4e00_5dp)
        } else {
            drawBillTv.isEnabled = false
            drawBillTv.setBackgroundResource(R.drawable.shape_ellipse_solid_dddddd_5dp)
        }
        allPriceTv.text = "￥$selectPrice"
    }

    //弹出单子未签订协议
    fun showInvoiceAgreementPop() {
        // Builds a new popup on each call and replaces the field. 取消开票 (tv_left) closes the
        // popup and this activity; 分开开具 (tv_right) recomputes the total and closes only the popup.
        // The popup is shown centred over allLl.
        invoiceAgreementWindow = ChooseInvoiceAgreementWindow(
            this, null, "取消开票", ContextCompat.getColor(this, R.color.color_999999),
            "分开开具", ContextCompat.getColor(this, R.color.color_FF4E00), object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    when (v!!.id) {
                        R.id.tv_left -> {
                            invoiceAgreementWindow?.dismiss()
                            finish()
                        }
                        R.id.tv_right -> {
                            getCheckItem()
                            invoiceAgreementWindow?.dismiss()
                        }
                    }
                }
            })
        invoiceAgreementWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    /**
     * Tells the user this order cannot be invoiced online and offers customer support; both
     * buttons dismiss the popup.
     */
    fun showUnSelectOrderPop() {
        popWindow = ChooseNormalWindow(this,
            "该笔订单暂不支持线上开票，如需帮助请联系客服进行处理哦~",
            "取消",
            ContextCompat.getColor(this@InvoiceChooseOrderActivity, R.color.color_999999),
            "联系客服",
            ContextCompat.getColor(this@InvoiceChooseOrderActivity, R.color.color_FF4E00),
            false,
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    when (v!!.id) {
                        // Opens a Udesk chat. With a logged-in user, its id is the sdk_token and
                        // its phone and photo URL are sent; without one, the device id from
                        // DeviceIdUtil is the token.
                        R.id.rightTv -> {
                            val map: MutableMap<String, String> = HashMap()
                            val sdkToken: String
                            if (App.instance.user != null) {
                                sdkToken = App.instance.user!!.id
                                map["cellphone"] = App.instance.user!!.phone //填写用户手机号
                            } else {
                                sdkToken = DeviceIdUtil.getDeviceId(this@InvoiceChooseOrderActivity)
                            }
                            map["sdk_token"] = sdkToken //填写唯一标识
                            val builder: UdeskConfig.Builder = UdeskConfig.Builder()
                            builder.setDefaultUserInfo(map) //填写用户信息
                            if (App.instance.user != null) {
                                builder.setCustomerUrl(App.instance.user!!.photoUrl)
                            }
                            UdeskSDKManager.getInstance().entryChat(
                                applicationContext,
                                builder.build(),
                                sdkToken
                            )
                            popWindow?.dismiss()
                        }
                        R.id.leftTv -> {
                            popWindow?.dismiss()
                        }
                    }
                }
            })
        popWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    /**
     * Unregisters before the superclass teardown, matching the register in initView, so no events
     * reach a destroyed activity.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Delivered on the main thread. A close tag finishes this screen; otherwise the agreement
     * popup is shown again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInvoiceSuccessCloseEvent(event: InvoiceSuccessCloseEvent) {
        if (event.isCloseTag) {
            finish()
        } else {
            showInvoiceAgreementPop()
        }
    }

    /**
     * Any successful invoice closes this order picker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInvoiceSuccessEvent(event: InvoiceSuccessEvent) {
        finish()
    }
}
