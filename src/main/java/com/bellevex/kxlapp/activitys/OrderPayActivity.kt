/*
 * Paying for an order (the "orderId" extra, of amount "price", for the course "skuId"): by WeChat
 * Pay, by Alipay, or by bank transfer (UploadCertificatesPayActivity). WeChat Pay answers through
 * WXPayEntryActivity as a WeChatPayEvent, Alipay through PayTask's result. Paid: the daily-quota
 * course's own success screen when it was bought from there, else the contract when the order is
 * to be signed ("sign"), else the order. Not paid: PayErrorActivity.
 */
package com.bellevex.kxlapp.activitys

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View

import com.alipay.sdk.app.PayTask
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.PayResult
import com.bellevex.kxlapp.entity.SaveOrderBean
import com.bellevex.kxlapp.event.WeChatPayEvent
import com.bellevex.kxlapp.utils.AppManager
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_order_pay.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderPayActivity : BaseActivity() {
    /**
     * Read from the extras in initData; skuId is passed on to PayErrorActivity and to the bank
     * transfer screen.
     */
    private var skuId = ""
    private var orderId = ""
    /**
     * Kept as the raw string from the "price" extra, "0" when missing, and shown through
     * ToolUtils.getRateStr.
     */
    private var price = ""
    /** 0 WeChat Pay, 1 Alipay, 2 bank transfer. */
    private var payType = 0
    /**
     * Created in initView and only used through safe calls, so a null here counts as WeChat not
     * being installed.
     */
    private var msgApi: IWXAPI? = null

    /** Alipay's result, handed over from its worker thread. */
    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler() {
        // The handler is built with the no-argument constructor on the activity's thread, so this
        // runs on the main thread, where starting activities is allowed.
        override fun handleMessage(msg: Message) {
            // msg.obj holds the map returned by PayTask.payV2 on the worker thread in orderPay.
            @Suppress("UNCHECKED_CAST")
            val status = PayResult(msg.obj as Map<String, String>?).resultStatus
            // "9000" goes to paid(), "6001" to notPaid with the cancel text, and every other
            // status, null included, to the generic failure text; TextUtils.equals accepts a null
            // status without throwing.
            if (TextUtils.equals(status, "9000")) paid() else notPaid(if (TextUtils.equals(status, "6001")) "您取消了支付" else "支付失败,请稍后再试")
        }
    }

    override fun getContentView(): Int = R.layout.activity_order_pay

    override fun initView() {
        // Registered here and unregistered in onDestroy, so a WeChatPayEvent is only received
        // while this screen exists.
        EventBus.getDefault().register(this)
        setTitle("支付订单")
        isVisibleBack(true)
        // The API object is created without an app id, and registerApp supplies it on the next
        // line.
        msgApi = WXAPIFactory.createWXAPI(this, null)
        msgApi?.registerApp("YOUR_WECHAT_APP_ID")
    }

    override fun initListener() {
        wxPayLl.setOnClickListener(this)
        aliPayLl.setOnClickListener(this)
        bankPayLl.setOnClickListener(this)
        payTv.setOnClickListener(this)
    }

    override fun initData() {
        skuId = intent.getStringExtra("skuId") ?: ""
        orderId = intent.getStringExtra("orderId") ?: ""
        // A missing price falls back to "0" so the price label still gets a value.
        price = intent.getStringExtra("price") ?: "0"
        priceTv.text = "￥" + ToolUtils.getRateStr(price)
        // WeChat Pay starts out selected, which matches the default of payType.
        choose(0)
    }

    /**
     * payType and the three check icons are set together, so the selected icon always shows the
     * way that will be paid.
     */
    private fun choose(type: Int) {
        payType = type
        wxPayIv.setImageResource(if (type == 0) R.drawable.icon_check_select else R.drawable.icon_check)
        aliPayIv.setImageResource(if (type == 1) R.drawable.icon_check_select else R.drawable.icon_check)
        bankPayIv.setImageResource(if (type == 2) R.drawable.icon_check_select else R.drawable.icon_check)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.wxPayLl -> choose(0)
            R.id.aliPayLl -> choose(1)
            R.id.bankPayLl -> choose(2)
            R.id.payTv -> {
                // A tap that ButtonUtils reports as a fast double click is dropped, so one tap
                // does not send two payment requests.
                if (ButtonUtils.isFastDoubleClick()) return
                when (payType) {
                    // Bank transfer hands the order to another screen and leaves this one open.
                    2 -> startActivity(Intent(this, UploadCertificatesPayActivity::class.java)
                        .putExtra("price", price).putExtra("skuId", skuId).putExtra("orderId", orderId))
                    // Comparing with true makes a null msgApi fall into the "install WeChat"
                    // toast. Any payType other than 0 or 2, which in practice is 1, pays with
                    // Alipay.
                    0 -> if (msgApi?.isWXAppInstalled == true) orderPay("WX") else toast("请先安装微信客户端")
                    else -> orderPay("ZFB")
                }
            }
        }
    }

    /** Asks the server for the payment of the order by way (WX or ZFB), then pays. */
    private fun orderPay(way: String) {
        // The request runs on the io scheduler, and the result comes back on the main thread.
        // bindToLifecycle ties the subscription to this activity's lifecycle.
        RetrofitFactory.getFactory().createService()
            .orderPay(orderId, way)
            .compose(bindToLifecycle<SaveOrderBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<SaveOrderBean>(this) {
                override fun onSuccess(t: SaveOrderBean?) {
                    // Only code 0 goes on to pay. A null body stops silently, and any other code
                    // shows the server's message when there is one.
                    if (t == null || t.code != 0) {
                        t?.message?.let { toast(it) }
                        return
                    }
                    if (way == "WX") {
                        // WeChat reports back later as a WeChatPayEvent, not here.
                        msgApi?.sendReq(t.data.payReq())
                    } else {
                        val orderString = t.data.payInfo
                        // payV2 blocks until Alipay finishes, so it runs on a new thread, and
                        // mHandler carries the result back to the main thread.
                        Thread {
                            val msg = Message()
                            msg.obj = PayTask(this@OrderPayActivity).payV2(orderString, true)
                            mHandler.sendMessage(msg)
                        }.start()
                    }
                }

                override fun onFail(e: ApiException?) {}
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWeChatPayEvent(event: WeChatPayEvent) {
        // Code 0 counts as paid, -2 as cancelled, and every other code, such as -1, as a failure.
        when (event.code) {
            0 -> paid()
            -2 -> notPaid("您取消了支付")
            else -> notPaid("支付失败,请稍后再试")
        }
    }

    private fun paid() {
        toast("支付成功")
        // The branches are checked in order. For example, an order marked "sign" that was bought
        // while SlkbActivity is open still goes to SlkbPaySuccessActivity.
        when {
            AppManager.getInstance().isActivityExist(SlkbActivity::class.java) ->
                startActivity(Intent(this, SlkbPaySuccessActivity::class.java))
            // fromType "1" makes PaySuccessAgreementActivity show its paid banner.
            intent.getBooleanExtra("sign", false) -> startActivity(Intent(this, PaySuccessAgreementActivity::class.java)
                .putExtra("orderId", orderId).putExtra("fromType", "1"))
            else -> startActivity(Intent(this, OrderDetailActivity::class.java).putExtra("orderId", orderId))
        }
        // The screen finishes, so Back from the next screen does not return to this payment
        // screen.
        finish()
    }

    private fun notPaid(message: String) {
        toast(message)
        // Only the skuId is passed on; the orderId is not.
        startActivity(Intent(this, PayErrorActivity::class.java).putExtra("skuId", skuId))
        finish()
    }

    override fun onDestroy() {
        // Dropping any queued Alipay result keeps handleMessage from starting activities after
        // this screen is gone.
        mHandler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
