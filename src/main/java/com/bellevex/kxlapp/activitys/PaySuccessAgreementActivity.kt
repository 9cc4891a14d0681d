/*
 * The course contract of a paid order (the "orderId" extra): the user gives their name and ID
 * card number and goes on to sign (SignActivity). Closes once the contract is signed. The invoice
 * guarantee (InvoiceAgreementActivity) is the same screen with another way on to the signature.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.view.View

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.event.SignSuccessEvent

import kotlinx.android.synthetic.main.activity_pay_success_agreement.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class PaySuccessAgreementActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_pay_success_agreement

    override fun initView() {
        EventBus.getDefault().register(this)
        setTitle("签订协议")
        isVisibleBack(true)
    }

    override fun initListener() {
        signTv.setOnClickListener(this)
    }

    override fun initData() {
        paySuccessTv.visibility = if (intent.getStringExtra("fromType") == "1") View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        if (v?.id != R.id.signTv) return
        val name = nameEt.text.toString().trim()
        val number = numberEt.text.toString().trim()
        when {
            name.isEmpty() -> toast("请输入姓名")
            number.isEmpty() -> toast("请输入身份证号码")
            else -> sign(name, number)
        }
    }

    /** Goes on to the signature with the name and ID card number given. */
    protected open fun sign(name: String, number: String) = startActivity(Intent(this, SignActivity::class.java)
        .putExtra("orderId", intent.getStringExtra("orderId") ?: "")
        .putExtra("spuType", intent.getStringExtra("spuType") ?: "")
        .putExtra("name", name).putExtra("number", number).putExtra("cardType", "1"))

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignSuccessEvent(event: SignSuccessEvent) = finish()

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
