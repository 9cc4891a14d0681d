/*
 * Sells question-answer packages. It loads the product list and the user's remaining question
 * count, lets the user set a quantity for each item, and totals the price, question count and
 * savings. It then creates an order and pays for it through WeChat or Alipay. answerList is the
 * shared state: getList fills it, the adapter's plus and minus buttons change buyNum on its items
 * in place, and getPrice and addAskOrder read it. Payment runs addAskOrder, then askOrderPay, then
 * either a WeChat PayReq answered later by a WeChatPayEvent, or an Alipay PayTask on a worker
 * thread answered through mHandler; both success paths end in getAskOrder, which reloads the count
 * and the list.
 */
package com.bellevex.kxlapp.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.alipay.sdk.app.PayTask
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.AskOrderBean
import com.bellevex.kxlapp.entity.AskUserBean
import com.bellevex.kxlapp.entity.GatherBuyBean
import com.bellevex.kxlapp.entity.PayResult
import com.bellevex.kxlapp.entity.SaveOrderBean
import com.bellevex.kxlapp.event.AskRefreshNumEvent
import com.bellevex.kxlapp.event.WeChatPayEvent
import com.bellevex.kxlapp.utils.BigDecimalUtils
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.MPermissionUtils
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.ApiService
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.popwindow.ChooseNormalWindow
import com.bellevex.kxlapp.views.smartRefreshLayout.SmartRefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_gather_buy.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AskBuyFragment : BaseFragment(), View.OnClickListener {

    /**
     * Bound to answerList, so the objects its click listeners edit are the same ones getPrice and
     * addAskOrder iterate.
     */
    private var answerAdapter: BaseRecyclerAdapter<GatherBuyBean.Data>? = null
    private var popWindow: ChooseNormalWindow? = null
    /**
     * Set by getList only when the server's extra block has payType "3" and vipFree "1"; while
     * true, tapping pay opens a confirmation popup instead of buying at once.
     */
    private var isShowBuyPop: Boolean = false
    /**
     * Alipay order info taken from askOrderPay's response and read later by payRunnable on its
     * worker thread.
     */
    private var orderString: String = ""
    /**
     * Id of the most recently created order, stored in addAskOrder before payment starts so
     * getAskOrder can query it once a payment result arrives.
     */
    private var orderId: String = ""
    /**
     * 0 selects WeChat and 1 selects Alipay; it defaults to WeChat and is also sent to the server
     * as a string when the order is created.
     */
    var payType = 0
    private var msgApi: IWXAPI? = null
    private var answerList = ArrayList<GatherBuyBean.Data>()


    fun newInstance() = AskBuyFragment()


    /**
     * Created on the fragment's thread, so the Alipay result that payRunnable sends from its
     * worker thread is handled here, where toasts and follow-up requests can run; only messages
     * with what == 1 are acted on.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {

                @Suppress("UNCHECKED_CAST")
                val payResult = PayResult(msg.obj as Map<String, String>)

                val resultStatus = payResult.resultStatus
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtil.showShort(activity, "支付成功")
                    getAskOrder()
                } else {
                    // Any status other than 9000 or 6001 is reported as a generic failure.
                    if (TextUtils.equals(resultStatus, "6001")) {
                        ToastUtil.showShort(activity, "您取消了支付")
                    } else {
                        ToastUtil.showShort(activity, "支付失败,请稍后再试")
                    }
                }
            }
        }
    }
    /**
     * Started on a new Thread by askOrderPay, because PayTask.payV2 blocks until the Alipay flow
     * returns; the result map is wrapped in message 1 and handed to mHandler.
     */
    val payRunnable = Runnable {
        val msg = Message()
        msg.what = 1
        // 构造PayTask 对象
        val aliPay = PayTask(activity)
        // 调用支付接口，获取支付结果
        val result = aliPay.payV2(orderString, true)
        msg.obj = result
        mHandler.sendMessage(msg)
    }


    /**
     * EventBus registration here pairs with the unregister in onDestroy, and it must happen before
     * a WeChat payment so the WeChatPayEvent reaches onWeChatPayEvent.
     */
    override fun initView() {
        EventBus.getDefault()
            .register(this@AskBuyFragment)
        // The WeChat API is created and registered once, before buyOrder checks whether the app is
        // installed or askOrderPay sends a PayReq.
        msgApi = WXAPIFactory.createWXAPI(activity, null)
        msgApi?.registerApp("YOUR_WECHAT_APP_ID")

        answerAdapter = object :
            BaseRecyclerAdapter<GatherBuyBean.Data>(answerList, R.layout.item_gather_buy, null) {
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: GatherBuyBean.Data,
                position: Int
            ) {
                holder?.text(R.id.nameTv, model.title ?: "")
                holder?.text(R.id.nowSaleTv, "¥${model.priceSale ?: "0.00"}")

                // A blank list price hides the old-price view; otherwise the whole text is struck
                // through, for example priceView "12.90" becomes a crossed-out "¥12.90".
                if (model.priceView.isNullOrBlank()) {
                    holder?.findViewById<TextView>(R.id.oldSaleTv)!!.visibility = View.GONE
                } else {
                    val mSpan = SpannableString("¥${model.priceView ?: ""}")
                    mSpan.setSpan(
                        StrikethroughSpan(),
                        0,
                        "¥${model.priceView ?: ""}".length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    holder?.text(R.id.oldSaleTv, mSpan)
                    holder?.findViewById<TextView>(R.id.oldSaleTv)!!.visibility = View.VISIBLE
                }
                holder?.text(R.id.numTv, model.buyNum.toString())
                // The quantity and minus button appear only once at least one unit is chosen, so
                // an item at zero shows only the plus button.
                if (model.buyNum > 0) {
                    holder?.findViewById<ImageView>(R.id.deleteIv)!!.visibility = View.VISIBLE
                    holder?.findViewById<TextView>(R.id.numTv)!!.visibility = View.VISIBLE
                } else {
                    holder?.findViewById<ImageView>(R.id.deleteIv)!!.visibility = View.GONE
                    holder?.findViewById<TextView>(R.id.numTv)!!.visibility = View.GONE
                }
                holder?.findViewById<ImageView>(R.id.addIv)!!.setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(p0: View?) {
                        // Changing buyNum on the shared model is what records the selection; the
                        // row is redrawn and the totals recomputed after every tap.
                        model.buyNum++
                        notifyItemChanged(position)
                        getPrice()
                    }
                })
                holder?.findViewById<ImageView>(R.id.deleteIv)!!
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            // The count never drops below zero, but totals are recomputed even
                            // when nothing changed.
                            if (model.buyNum > 0) {
                                model.buyNum--
                                notifyItemChanged(position)
                            }
                            getPrice()
                        }

                    })
            }
        }
        answerRv.layoutManager =
            LinearLayoutManager(activity)
        answerRv.adapter = answerAdapter
    }

    /**
     * The user count and the product list are requested independently; neither waits for the
     * other.
     */
    override fun initData() {
        getAskUser()
        getList()
    }

    override fun initListener() {
        buyRecordTv.setOnClickListener(this)
        aliPayLl.setOnClickListener(this)
        weChatPayLl.setOnClickListener(this)
        payTv.setOnClickListener(this)
        //下拉刷新、加载更多
        refreshLayout.setEnableLoadMore(false)
        // Load-more is disabled above, so only pull-to-refresh reaches this listener, and it
        // reloads the whole list.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                getList()
            }
        })
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.buyRecordTv -> {
                if (ButtonUtils.isFastDoubleClick()) {
                    return
                }
                ARouter.getInstance().build("/app/gather/AskBuyRecordActivity").navigation()
            }
            // Choosing a payment method only updates payType and the two check icons; no request
            // is made until pay is tapped.
            R.id.weChatPayLl -> {
                payType = 0
                weChatSelectIv.setImageResource(R.drawable.icon_xz)
                aliIv.setImageResource(R.drawable.icon_wxz)
            }
            R.id.aliPayLl -> {
                payType = 1
                aliIv.setImageResource(R.drawable.icon_xz)
                weChatSelectIv.setImageResource(R.drawable.icon_wxz)
            }
            R.id.payTv -> {
                // Rapid repeat taps are ignored so a double tap cannot create two orders.
                if (ButtonUtils.isFastDoubleClick()) {
                    return
                }
                if (isShowBuyPop) {
                    showSureOrCancelPop()
                } else {
                    buyOrder()
                }
            }
        }
    }

    /**
     * WeChat requires the app to be installed before an order is created. Alipay first requests
     * storage permission; the answer is routed through onRequestPermissionsResult to
     * MPermissionUtils, and the order is created only if permission is granted.
     */
    private fun buyOrder() {
        if (payType == 0) {
            if (msgApi?.isWXAppInstalled == true) {//微信
                addAskOrder()
            } else {
                ToastUtil.showShort(activity!!, "请先安装微信")
            }
        } else if (payType == 1) {//支付宝
            MPermissionUtils.requestPermissionsResult(
                this,
                9,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                object : MPermissionUtils.OnPermissionListener {
                    override fun onPermissionGranted() {
                        addAskOrder()
                    }

                    override fun onPermissionDenied() {
                        MPermissionUtils.showTipsDialog(
                            activity,
                            "获取手机信息、读写手机存储"
                        )//提示框的内容
                    }
                })
        }
    }

    /**
     * Sums only items with buyNum above zero, using BigDecimalUtils string arithmetic at two
     * decimals. For example, priceSale "9.90", buyNum 3, times 5 and priceView "12.90" give price
     * 29.70, total 15 and vipTotal (12.90 − 9.90) × 3 = 9.00. total counts question times, not
     * units, so the pay button stays disabled while it is zero, even if an item with times 0 is
     * selected.
     */
    fun getPrice() {
        var price = 0.00
        var total = 0
        var vipTotal = 0.00
        if (answerList.isNotEmpty()) {
            for (i in 0 until answerList.size) {
                if (answerList[i].buyNum > 0) {
                    price = BigDecimalUtils.add(
                        price.toString(),
                        BigDecimalUtils.mul(answerList[i].priceSale, answerList[i].buyNum.toString(), 2),
                        2
                    ).toDouble()
                    total += (answerList[i].buyNum * answerList[i].times)
                    if (!answerList[i].priceView.isNullOrBlank()){
                        vipTotal = BigDecimalUtils.add(
                            vipTotal.toString(),
                            BigDecimalUtils.mul(BigDecimalUtils.sub(answerList[i].priceView,answerList[i].priceSale,2), answerList[i].buyNum.toString(), 2),
                            2
                        ).toDouble()
                    }

                }
            }
        }
        // A zero price is shown as the fixed "¥0.00" rather than being formatted.
        priceTv.text = if (price > 0) "¥" + ToolUtils.getRateStr(price.toString()) else "¥0.00"
        bottomNumTv.text = total.toString()
        bottomPriceTv.text = ToolUtils.getRateStr(vipTotal.toString())

        if (total > 0) {
            payTv.isEnabled = true
            payTv.setBackgroundResource(R.color.color_ff4e00)
        } else {
            payTv.isEnabled = false
            payTv.setBackgroundResource(R.color.color_e4e4e4)
        }

    }

    //获取资料列表
    private fun getList() {
        // The list and the popup flag are reset before the request. A failed reload therefore
        // leaves an empty list, and onFail's getPrice shows zero totals.
        answerList.clear()
        isShowBuyPop = false
        val api: ApiService = RetrofitFactory.getFactory().createService()
        api.askProductList.compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<GatherBuyBean>(activity) {
                override fun onSuccess(t: GatherBuyBean?) {
                    // Quantities come from the server's data, so any reload replaces the user's
                    // current selection.
                    if (null != t?.data && t.data.isNotEmpty()) {
                        answerList.addAll(t.data)
                    }
                    if (t?.extra?.payType != null && t?.extra?.payType == "3" && t?.extra?.vipFree != null && t?.extra?.vipFree == "1"){
                        isShowBuyPop = true
                    }

                    // Both outcomes stop the refresh spinner and recompute the totals so the
                    // bottom bar matches the list.
                    answerAdapter?.refresh(answerList)
                    refreshLayout.finishRefresh()
                    getPrice()
                }

                override fun onFail(e: ApiException?) {
                    refreshLayout.finishRefresh()
                    getPrice()
                }
            })

    }
    /**
     * Shows the remaining question count and posts it as an AskRefreshNumEvent so other
     * subscribers can update; failures and non-zero codes leave the current text unchanged.
     */
    private fun getAskUser() {
        val api: ApiService = RetrofitFactory.getFactory().createService()
        api.askUser.compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AskUserBean>(activity) {
                override fun onSuccess(t: AskUserBean?) {
                    if (t != null && t.code == 0 && t.data != null) {

                        numTv.text = "${t.data.timesSurplus}次"
                        EventBus.getDefault().post(
                            AskRefreshNumEvent(t.data.timesSurplus)
                        )
                    }
                }
                override fun onFail(e: ApiException?) {
                }

            })
    }
    //用户订单详情
    private fun getAskOrder() {
        // Queries the order stored in orderId. A successful response with data reloads both the
        // count and the list, which also clears the chosen quantities.
        val commonService = RetrofitFactory.getFactory().createService()
        commonService.getAskOrder(orderId)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AskOrderBean>(activity) {
                override fun onSuccess(t: AskOrderBean?) {
                    if (t != null && t.code == 0 && t.data != null) {

                        getAskUser()
                        getList()
                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }

    //付费
    private fun addAskOrder() {
        // Builds two comma-separated lists whose entries match by position: item ids and their
        // buyNum. For example, items A(2), B(0), C(1) give "A,C" and "2,1", and A(2), B(0) gives
        // "A," before trimming.
        val idBuffer = StringBuffer()
        val timeBuffer = StringBuffer()
        if (answerList.isNotEmpty()) {
            for (i in 0 until answerList.size) {
                if (answerList[i].buyNum > 0) {
                    if (i == answerList.size - 1) {
                        idBuffer.append(answerList[i].id)
                        timeBuffer.append(answerList[i].buyNum)
                    } else {
                        idBuffer.append(answerList[i].id)
                        idBuffer.append(",")
                        timeBuffer.append(answerList[i].buyNum)
                        timeBuffer.append(",")
                    }
                }
            }
        }
        // 末尾未选购的条目会留下多余的逗号
        if (idBuffer.endsWith(",")) idBuffer.setLength(idBuffer.length - 1)
        if (timeBuffer.endsWith(",")) timeBuffer.setLength(timeBuffer.length - 1)

        val commonService = RetrofitFactory.getFactory().createService()
        commonService.addAskOrder(idBuffer.toString(), timeBuffer.toString(), payType.toString())
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<SaveOrderBean>(activity) {
                // On code 0 the new order id is stored and payment is requested: WeChat sends the
                // channel "WX" with the WeChat app id, and Alipay sends "ZFB" with an empty app
                // id. Both pass an empty last argument.
                override fun onSuccess(t: SaveOrderBean?) {
                    if (t?.code == 0 && t != null) {
                        //支付
                        if (payType == 0) {
                            orderId = t.data.id
                            askOrderPay(
                                t.data.id,
                                "WX",
                                "ANDROID",
                                "YOUR_WECHAT_APP_ID",
                                ""
                            )
                        } else if (payType == 1) {
                            orderId = t.data.id
                            askOrderPay(t.data.id, "ZFB", "ANDROID", "", "")
                        }
                    } else {
                        // Any other response shows the server's message if it has one; onFail does
                        // nothing here.
                        if (t?.message != null && !t.message.isNullOrBlank()) {
                            ToastUtil.showShort(activity, t.message)
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * Asks the server for payment parameters for orderId, and the current payType chooses the
     * branch. For WeChat, the response fields fill a PayReq, with null fields replaced by empty
     * strings, and the result arrives later as a WeChatPayEvent. For Alipay, payInfo becomes
     * orderString and payRunnable is started.
     */
    private fun askOrderPay(orderId: String, type: String, payWay: String, appId: String, hbfqNum: String) {
        val commonService = RetrofitFactory.getFactory().createService()
        commonService.askOrderPay(orderId, type, payWay, appId, hbfqNum, "")
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<SaveOrderBean>(activity) {
                override fun onSuccess(t: SaveOrderBean?) {
                    if (t != null && t.code == 0) {
                        if (payType == 0) {
                            msgApi?.sendReq(t.data.payReq())
                        } else if (payType == 1) {
                            if (t.data!!.payInfo != null) orderString = t.data.payInfo
                            Thread(payRunnable).start()
                        }
                    } else {
                        if (t?.message != null && !t.message.isNullOrBlank()) {
                            ToastUtil.showShort(activity, t.message)
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })

    }

    //提示是否仍要购买弹框
    private fun showSureOrCancelPop() {
        // Cancel only closes the popup; confirm runs buyOrder and then closes it, so the normal
        // WeChat or Alipay checks still apply. The popup is centred over allLl.
        val mActivity = activity
        val centerLeftTv = ContextCompat.getColor(activity!!, R.color.color_060606)
        val centerRightTv = ContextCompat.getColor(activity!!, R.color.color_fe805c)
        val gravity = false
        val itemClickListener: View.OnClickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                when (v!!.id) {
                    R.id.leftTv -> {//取消
                        popWindow?.dismiss()
                    }
                    R.id.rightTv -> {//确定
                        buyOrder()
                        popWindow?.dismiss()
                    }
                }
            }
        }
        popWindow =
            ChooseNormalWindow(
                mActivity,
                "VIP限时免费提问，不消耗问答次数，是否仍要购买?",
                "取消",
                centerLeftTv,
                "确认",
                centerRightTv,
                gravity,
                itemClickListener
            )
        popWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    /**
     * Forwarding the result to MPermissionUtils is what triggers the granted or denied callback
     * registered in buyOrder.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun getContentView(): Int {
        return R.layout.fragment_gather_buy
    }

    override fun initImmersionBar() {
    }

    /**
     * 微信支付结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)

    fun onWeChatPayEvent(event: WeChatPayEvent) {
        when (event.code) {
            0 -> {
                ToastUtil.showShort(activity, "支付成功")
                getAskOrder()
            }
            -2 -> {
                ToastUtil.showShort(activity, "您取消了支付")
            }
            else -> {
                ToastUtil.showShort(activity, "支付失败,请稍后再试")
            }
        }

    }

    /**
     * Removes any pending Alipay message so mHandler does not act after the fragment is destroyed,
     * and unregisters from EventBus to match the registration in initView.
     */
    override fun onDestroy() {
        if (mHandler != null) mHandler.removeMessages(1)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


}
