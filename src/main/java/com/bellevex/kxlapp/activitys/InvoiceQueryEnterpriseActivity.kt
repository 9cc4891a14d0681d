/*
 * Shows the details of one invoice record handed over at launch and, on request, its shipping
 * track in a popup. initView injects invoiceBean through ARouter. initData then maps the record's
 * status code to a label, text colour and pill background, fills the text fields, stores the
 * record id in invoiceId and shows the query button only when there is an express number. Tapping
 * that button sends invoiceId to the express endpoint. A reply with code 0 opens
 * InvoiceLogisticsWindow centred over the root layout, with the joined address and the tracking
 * entries.
 */
package com.bellevex.kxlapp.activitys

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.InvoiceExpressBean
import com.bellevex.kxlapp.entity.InvoiceHistoryBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.popwindow.InvoiceLogisticsWindow

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class InvoiceQueryEnterpriseActivity : BaseActivity() {


    @JvmField
    var invoiceBean: InvoiceHistoryBean.DataBean.RecordsBean? = null
    /**
     * Holds the latest popup; each query replaces it with a new window instead of reusing the old
     * one.
     */
    private var invoiceLogisticsWindow: InvoiceLogisticsWindow? = null

    /**
     * Record id copied in initData. It stays empty when there is no record or its id is null, and
     * it is the value getExpressIno sends.
     */
    var invoiceId: String = ""

    override fun initView() {
        // Fills invoiceBean from the launch Intent; this must happen before initData reads it.
        ARouter.getInstance().inject(this)
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.backLl).setOnClickListener(this)
        findViewById<TextView>(R.id.queryTv).setOnClickListener(this)
    }

    override fun getContentView(): Int {
        return R.layout.activity_invoice_query_enterprise
    }

    override fun initData() {
        if (invoiceBean != null) {
            // Status codes 1 and 2, and any code not listed, share the same green review label.
            // Code 3 uses the red style and 6 the grey one, while 4, 5 and 7 stay green with their
            // own labels.
            when (invoiceBean!!.status) {
                1, 2 -> {
                    findViewById<TextView>(R.id.stateTv).text = "审核中"
                    findViewById<TextView>(R.id.stateTv).setTextColor(ContextCompat.getColor(this, R.color.color_0AB681))
                    findViewById<TextView>(R.id.stateTv).setBackgroundResource(R.drawable.shape_ellipse_solid_f5fcfa_5dp)

                }
                3 -> {
                    findViewById<TextView>(R.id.stateTv).text = "审核驳回"
                    findViewById<TextView>(R.id.stateTv).setTextColor(ContextCompat.getColor(this, R.color.color_FF6650))
                    findViewById<TextView>(R.id.stateTv).setBackgroundResource(R.drawable.shape_ellipse_solid_fff6f2_5dp)

                }
                4 -> {
                    findViewById<TextView>(R.id.stateTv).text = "待邮寄"
                    findViewById<TextView>(R.id.stateTv).setTextColor(ContextCompat.getColor(this, R.color.color_0AB681))
                    findViewById<TextView>(R.id.stateTv).setBackgroundResource(R.drawable.shape_ellipse_solid_f5fcfa_5dp)

                }
                5 -> {
                    findViewById<TextView>(R.id.stateTv).text = "开票完成"
                    findViewById<TextView>(R.id.stateTv).setTextColor(ContextCompat.getColor(this, R.color.color_0AB681))
                    findViewById<TextView>(R.id.stateTv).setBackgroundResource(R.drawable.shape_ellipse_solid_f5fcfa_5dp)

                }
                6 -> {
                    findViewById<TextView>(R.id.stateTv).text = "已失效"
                    findViewById<TextView>(R.id.stateTv).setTextColor(ContextCompat.getColor(this, R.color.color_999999))
                    findViewById<TextView>(R.id.stateTv).setBackgroundResource(R.drawable.shape_ellipse_solid_f4f4f4_5dp)
                }
                7 -> {
                    findViewById<TextView>(R.id.stateTv).text = "开票中"
                    findViewById<TextView>(R.id.stateTv).setTextColor(ContextCompat.getColor(this, R.color.color_0AB681))
                    findViewById<TextView>(R.id.stateTv).setBackgroundResource(R.drawable.shape_ellipse_solid_f5fcfa_5dp)

                }
                else -> {
                    findViewById<TextView>(R.id.stateTv).text = "审核中"
                    findViewById<TextView>(R.id.stateTv).setTextColor(ContextCompat.getColor(this, R.color.color_0AB681))
                    findViewById<TextView>(R.id.stateTv).setBackgroundResource(R.drawable.shape_ellipse_solid_f5fcfa_5dp)

                }
            }
            // Only types 1 and 2 set a label; any other value, or null, leaves the layout's
            // default text.
            when (invoiceBean?.invoiceType) {
                1 -> {
                    findViewById<TextView>(R.id.invoiceTypeTv).text = "电子发票"
                }
                2 -> {
                    findViewById<TextView>(R.id.invoiceTypeTv).text = "纸质发票"
                }
            }
            // Each null field is shown as an empty string, so no stale text or "null" appears.
            findViewById<TextView>(R.id.nameTv).text = if (invoiceBean?.invoiceCustName != null) invoiceBean!!.invoiceCustName else ""
            findViewById<TextView>(R.id.invoiceCategoryTv).text = if (invoiceBean?.invoiceCategory != null) invoiceBean!!.invoiceCategory else ""
            findViewById<TextView>(R.id.emailTv).text = if (invoiceBean?.email != null) invoiceBean!!.email else ""
            findViewById<TextView>(R.id.priceTv).text = if (invoiceBean?.invoiceAmt != null) invoiceBean!!.invoiceAmt else ""
            findViewById<TextView>(R.id.phoneTv).text = if (invoiceBean?.linkPhone != null) invoiceBean!!.linkPhone else ""
            findViewById<TextView>(R.id.invoiceNameTv).text = if (invoiceBean?.companyRegAddr != null) invoiceBean!!.companyRegAddr else ""
            findViewById<TextView>(R.id.invoiceTaxpayerNumberTv).text = if (invoiceBean?.taxpayerNo != null) invoiceBean!!.taxpayerNo else ""
            // Address parts are joined with no separators; for example, province A, city B, region
            // C and detail D show as ABCD, and missing parts simply drop out.
            findViewById<TextView>(R.id.addressTv).text = (if (invoiceBean?.provinceName != null) invoiceBean!!.provinceName else "")+
                    (if (invoiceBean?.cityName != null) invoiceBean!!.cityName else "")+(if (invoiceBean?.regionName != null) invoiceBean!!.regionName else "") +
                    if (invoiceBean?.detailAddress != null) invoiceBean!!.detailAddress else ""
            invoiceId=if (invoiceBean?.id != null) invoiceBean?.id!! else ""
            // The button stays hidden for a null or empty express number, so a tracking query can
            // only start for records that have one.
            if (invoiceBean?.expressNum != null&&invoiceBean?.expressNum!!.isNotEmpty()){
                findViewById<TextView>(R.id.queryTv).visibility=View.VISIBLE
            }else{
                findViewById<TextView>(R.id.queryTv).visibility=View.GONE
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backLl -> {
                finish()
            }
            R.id.queryTv->{
                getExpressIno()
            }
        }
    }

    private fun getExpressIno(){
        // Asks for tracking by invoiceId, which is the empty string when the record had no id.
        val observable = RetrofitFactory.getFactory().createService().getExpressIno(invoiceId)
        // Runs the request on the io scheduler and delivers the result on the main thread, so the
        // popup can be built inside onSuccess. bindToLifecycle comes from the base activity.
        observable.compose(bindToLifecycle<InvoiceExpressBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<InvoiceExpressBean>(this@InvoiceQueryEnterpriseActivity) {
                    override fun onSuccess(t: InvoiceExpressBean?) {
                        // Only a non-null reply with code 0 opens the popup; any other reply does
                        // nothing. The address is built the same way as in initData.
                        if (t != null&&t.code==0) {
                            showInvoiceEnterprisePop((if (t.data.provinceName != null) t.data.provinceName else "")+
                                    (if (t.data.cityName != null) t.data.cityName else "")+(if (t.data.regionName != null) t.data.regionName else "") +
                            if (t.data.detailAddress != null) t.data.detailAddress else "",t.data.expressDetail)
                        }

                    }

                    override fun onFail(e: ApiException?) {

                    }
                })
    }

    /**
     * Creates a fresh window on every call and anchors it on the root layout allLl, centred with
     * zero offset.
     */
    private fun showInvoiceEnterprisePop(address: String,list: List<InvoiceExpressBean.DataBean.ExpressDetailBean>){
        invoiceLogisticsWindow =InvoiceLogisticsWindow(this, address, list)
        invoiceLogisticsWindow?.showAtLocation(findViewById<View>(R.id.allLl), Gravity.CENTER, 0, 0)


    }

}
