/*
 * The guarantee that invoicing orders under an agreement needs ("notSignOrderList", the orders
 * still unsigned; the first is signed here): the contract's screen, where the user gives their
 * name and ID card number; then the first order's sign record is asked for (ContractSign) and
 * InvoiceSignActivity takes the signature for that record, with orderIds, selectPrice and
 * invoiceCategory handed on. Closes once signed.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.view.View

import com.bellevex.kxlapp.entity.InvoiceBeforInfo
import com.bellevex.kxlapp.entity.RespSignDetailBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_pay_success_agreement.*

class InvoiceAgreementActivity : PaySuccessAgreementActivity() {

    override fun initView() {
        super.initView()
        setTitle("保证书")
    }

    override fun initData() {
        paySuccessTv.text = "开具所选订单的发票前，请填写本人姓名和身份证号码，签署保证书。"
        paySuccessTv.visibility = View.VISIBLE
    }

    override fun sign(name: String, number: String) {
        // The callers send the list as Parcelables; InvoiceSignActivity's injector reads it as a
        // Serializable, which an ArrayList is.
        val notSignOrderList = intent.getParcelableArrayListExtra<InvoiceBeforInfo.DataBean.NotSignOrderListBean>("notSignOrderList")!!
        RetrofitFactory.getFactory().createService().ContractSign(notSignOrderList[0].id)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespSignDetailBean>(this) {
                override fun onSuccess(t: RespSignDetailBean?) {
                    if (t?.code == 0 && t.data?.id != null) {
                        startActivity(Intent(this@InvoiceAgreementActivity, InvoiceSignActivity::class.java)
                            .putExtra("name", name).putExtra("number", number).putExtra("cardType", "1")
                            .putExtra("signId", t.data.id).putExtra("notSignOrderList", notSignOrderList)
                            .putExtra("orderIds", intent.getStringExtra("orderIds"))
                            .putExtra("selectPrice", intent.getStringExtra("selectPrice"))
                            .putExtra("invoiceCategory", intent.getStringExtra("invoiceCategory")))
                    } else if (t?.message != null) {
                        toast(t.message)
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }
}
