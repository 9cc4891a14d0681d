/*
 * Shows a course's daily-quota page and controls entry to checkout. initData sets the title from
 * the injected hoverTitle and shows a remaining-places figure computed from the app's clock. It
 * then loads the course detail for skuId into courseBean and hasAddress. Buy taps do nothing until
 * that detail has arrived. After that, each tap asks the server whether the user already bought,
 * and only a zero answer opens SubmitOrderActivity with the stored detail and flags as extras.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RespClassDetailBean
import com.bellevex.kxlapp.entity.requestbean.AppSlkbBean
import com.bellevex.kxlapp.fragments.dialog.ServiceFragment
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date

class SlkbActivity : BaseActivity(), View.OnClickListener {
    @JvmField
    var skuId: String? = ""
    @JvmField
    var hoverTitle: String? = ""

    private var actPrice = ""
    private var actFlag = false
    /**
     * True only when the loaded detail's addressRequiredFlag is exactly "2"; forwarded to checkout
     * under "hasAddress".
     */
    private var hasAddress = false

    /**
     * Null until getDetail gets a code-0 response with data; onClick ignores buy taps while it is
     * null.
     */
    private var courseBean: RespClassDetailBean.DataBean? = null

    override fun getContentView() = R.layout.activity_slkb

    override fun initView() {
        isVisibleBack(true, 0)
        // Populates skuId and hoverTitle from the intent extras, which initData and getDetail
        // read.
        ARouter.getInstance().inject(this)
    }

    override fun initListener() {

        findViewById<ImageView>(R.id.ivService).setOnClickListener(this)
        findViewById<TextView>(R.id.tvGo).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivBuy).setOnClickListener(this)

    }

    override fun initData() {
        setTitle(hoverTitle)

        // App.instance.time is wrapped in a Date, so it is treated as epoch milliseconds, and hour
        // and minute are read in the device's time zone.
        val date = Date(App.instance.time)

        val format = SimpleDateFormat("HH")
        val hour = format.format(date).toInt()

        val minFormat = SimpleDateFormat("mm")
        val minute = minFormat.format(date).toInt()

        // The shown count is derived locally, not fetched. At 09:30 it is 100 − 3×5 − 30/12
        // (integer division, so 2) = 83. Before 06:00 it stays 100, and at 23:59 it reaches its
        // lowest value, 100 − 85 − 4 = 11, so it never goes negative.
        var reNum = 100

        //6点后每小时减5个，每12分钟再减1个
        if (hour >= 6) {
            reNum -= (hour - 6) * 5
            reNum -= minute / 12
        }
        findViewById<TextView>(R.id.contentTv).text = "每日限量${100}个名额，当前剩余${reNum}位"

        getDetail()


    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvGo,
            R.id.ivBuy -> {
                if (courseBean == null) {
                    return
                }
                // The server's answer decides between opening checkout and showing a toast.
                getSlkbBuyNum()
            }

            R.id.ivService -> {
                // Opens the customer-service dialog fragment under the tag "ServiceFragment".
                val fragment = ServiceFragment().newInstance()
                fragment.show(supportFragmentManager, "ServiceFragment")

            }


        }
    }

    private fun getDetail() {

        // Runs the request on the io scheduler and handles the result on the main thread;
        // bindToLifecycle ties the subscription to the activity's lifecycle.
        RetrofitFactory.getFactory().createService().getAppSkuDetail(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(
                Schedulers.io()
            )
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe(object :
                BaseObserver<RespClassDetailBean>(this@SlkbActivity) {
                override fun onSuccess(resp: RespClassDetailBean?) {
                    if (resp == null) return
                    if (resp.code == 0) {
                        // Only a code-0 response with non-null data updates state; otherwise
                        // courseBean stays null and buying stays disabled.
                        resp.data?.run {
                            actFlag = false
                            courseBean = resp.data
                            hasAddress =
                                (resp.data?.addressRequiredFlag != null && resp.data?.addressRequiredFlag == "2")
                        }

                    } else {
                        resp.message?.run {
                            // Non-zero codes show the server's message as a toast when one is
                            // present.
                            toast(resp.message!!)
                        }
                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })


    }


    private fun getSlkbBuyNum() {
        val apiService =
            RetrofitFactory.getFactory().createService()

        apiService.getSlkbBuyNum()
            .compose(bindToLifecycle())
            .subscribeOn(
                Schedulers.io()
            ).observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe(object : BaseObserver<AppSlkbBean>(this) {
                override fun onSuccess(resp: AppSlkbBean?) {
                    if (resp == null) return
                    if (resp.code == 0) {
                        resp.data?.run {
                            //0表示尚未购买
                            if (resp.data == 0) {

                                // Checkout receives the cached detail, the sku and the flags as
                                // extras under these keys, so the receiving activity must read the
                                // same names.
                                startActivity(Intent(this@SlkbActivity,SubmitOrderActivity::class.java)
                                    .putExtra("courseInfo", courseBean)
                                    .putExtra("skuId", skuId)
                                    .putExtra("hasAddress", hasAddress)
                                    .putExtra("actFlag", actFlag)
                                    .putExtra("actPrice", actPrice))

                            } else {
                                // Any non-zero value blocks a repeat purchase.
                                toast("您已购买成功，不可重复购买")
                            }

                        }
                    } else {
                        resp.message?.run {
                            toast(resp.message!!)
                        }
                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }

}
