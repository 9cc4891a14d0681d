/*
 * The guarantee that invoicing orders under an agreement needs ("notSignOrderList", the orders
 * still unsigned; the first is signed here): the user gives their name and ID card number, the
 * first order's sign record is asked for (ContractSign) and InvoiceSignActivity takes the signature
 * for that record, with orderIds, selectPrice and invoiceCategory handed on. Closes once signed.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.view.View

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.InvoiceBeforInfo
import com.bellevex.kxlapp.entity.RespSignDetailBean
import com.bellevex.kxlapp.event.SignSuccessEvent
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_invoice_agreement.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InvoiceAgreementActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_invoice_agreement

    override fun initView() {
        EventBus.getDefault().register(this)
        setTitle("保证书")
        isVisibleBack(true)
    }

    override fun initListener() {
        signTv.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        if (v?.id != R.id.signTv) return
        val name = nameEt.text.toString().trim()
        val number = numberEt.text.toString().trim()
        when {
            name.isEmpty() -> toast("请输入姓名")
            number.isEmpty() -> toast("请输入身份证号码")
            else -> contractSign(name, number)
        }
    }

    private fun contractSign(name: String, number: String) {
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignSuccessEvent(event: SignSuccessEvent) = finish()

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
