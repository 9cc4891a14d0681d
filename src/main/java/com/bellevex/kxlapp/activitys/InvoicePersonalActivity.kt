/*
 * Collects a personal invoice title, phone and email, and either submits a new invoice request for
 * the routed orders or edits an existing invoice record. initView fills the public fields from the
 * route extras, and initData reads them, so it must run after injection: a non-null invoiceBean
 * means edit mode, otherwise apply mode. Tapping send validates the form; edit mode sends the edit
 * request at once, while apply mode first opens a confirmation popup whose confirm button sends
 * the submit request. Either request on success posts an EventBus event and finishes the activity.
 */
package com.bellevex.kxlapp.activitys

import android.view.Gravity
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.InvoiceHistoryBean
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.event.InvoiceEditSuccessEvent
import com.bellevex.kxlapp.event.InvoiceSuccessEvent
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.PhoneUtil
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.popwindow.ChooseInvoicePersonalWindow
import com.bellevex.kxlapp.views.popwindow.InvoiceInstructionsWindow

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_invoice_personal.*

import org.greenrobot.eventbus.EventBus

class InvoicePersonalActivity : BaseActivity(), View.OnClickListener {
    /**
     * Kept as a field so the submit and edit success callbacks can dismiss the confirmation popup;
     * it stays null in edit mode, because only apply mode creates it.
     */
    private var invoicePersonalWindow: ChooseInvoicePersonalWindow? = null
    private var invoiceInstructionsWindow: InvoiceInstructionsWindow? = null

    // 发票类型
    @JvmField
    var invoiceCategory: String = ""
    // 个人 企业名称
    @JvmField
    var invoiceCustName: String = "个人"
    // 订单ID
    @JvmField
    var orderIds: String = ""
    // 订单总价
    @JvmField
    var selectPrice: String = "0.0"
    // 传送过来的model 编辑使用的
    @JvmField
    var invoiceBean: InvoiceHistoryBean.DataBean.RecordsBean?= null

    override fun getContentView(): Int {
        return R.layout.activity_invoice_personal
    }

    override fun initView() {
        ARouter.getInstance().inject(this)
    }

    override fun initListener() {
        backLl.setOnClickListener(this)
        rightTv.setOnClickListener(this)
        sendTv.setOnClickListener(this)
    }

    override fun initData() {
        // model 不为空说明需要的是编辑
        if(invoiceBean != null){
            // In edit mode the record's category and amount replace the injected values, and a
            // null amount becomes "" rather than the "0.0" default.
            invoiceCategory = if(invoiceBean?.invoiceCategory != null) invoiceBean!!.invoiceCategory else ""
            selectPrice = if(invoiceBean?.invoiceAmt != null) invoiceBean!!.invoiceAmt else ""
            invoiceTypeTv.text = invoiceCategory
            priceTv.text = selectPrice
            nameEt.setText(if(invoiceBean?.invoiceCustName != null) invoiceBean!!.invoiceCustName else "")
            phoneEt.setText(if (invoiceBean?.linkPhone != null) invoiceBean!!.linkPhone else "")
            emailEt.setText(if (invoiceBean?.email != null) invoiceBean!!.email else "")
        }else{
            invoiceTypeTv.text = invoiceCategory
            priceTv.text = selectPrice
            // 路由传值时可能为 null
            if(!invoiceCustName.isNullOrEmpty()){
                nameEt.setText(invoiceCustName)
                // The name field is locked in both apply branches, so the title always comes from
                // the route or falls back to "个人", e.g. a null or "" extra shows "个人".
                nameEt.isEnabled = false
            }else{
                invoiceCustName = "个人"
                nameEt.setText(invoiceCustName)
                nameEt.isEnabled = false
            }
            // The phone is pre-filled only when user and its phone are both non-null; otherwise
            // the user types it and the field stays editable.
            if (App.instance.user != null && App.instance.user!!.phone != null){
                phoneEt.setText(App.instance.user!!.phone)
            }
        }
    }

    override fun onClick(p0: View?) {
        when(p0?.id){
            R.id.backLl->finish()
            R.id.rightTv->{
                ToolUtils.HideKeyboard(p0)
                showInvoiceInstructionsPop()
            }
            R.id.sendTv->{
                ToolUtils.HideKeyboard(p0)

                // Checks run in order: name, phone blank, phone format, email blank, email format.
                // The first failure shows its message and returns, so no request or popup follows.
                if(nameEt.text.toString().isBlank()) {
                    toast("请输入发票抬头名称")
                    return
                }
                if(phoneEt.text.toString().isBlank()) {
                    toast("请输入手机号码")
                    return
                }
                if(!PhoneUtil.isMobileNO(phoneEt.text.toString().trim())){
                    ToastUtil.showShort(this, "请输入正确的手机号码")
                    return
                }
                if(emailEt.text.toString().isBlank()) {
                    ToastUtil.showShort(this, "请填写邮箱号码")
                    return
                }
                if(!ToolUtils.isEmail(emailEt.text.toString().trim())){
                    ToastUtil.showShort(this, "请填写正确的邮箱号码")
                    return
                }
                // 编辑模式
                if(invoiceBean != null){
                    editCompanyInvoice()
                }else{
                    // 申请模式
                    showInvoicePersonalPop()
                }
            }
        }
    }

    // 申请个人发票
    private fun submitPersonInvoice(){
        RetrofitFactory.getFactory().createService().apply {
            // Sends the injected category, order ids and price with the current form text and a
            // fixed "1". The request runs on the IO scheduler, delivers on the main thread, and is
            // bound to this activity's lifecycle.
            submitPersonInvoice(invoiceCategory,orderIds,selectPrice,nameEt.text.toString(),"1",phoneEt.text.toString(),emailEt.text.toString())
                    .compose(this@InvoicePersonalActivity.bindToLifecycle()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<RespBaseInfo>(this@InvoicePersonalActivity) {
                        override fun onFail(e: ApiException?) {

                        }
                        override fun onSuccess(t: RespBaseInfo?) {
                            // Only code 0 counts as success: it opens the history screen with
                            // successTag 1, posts InvoiceSuccessEvent, dismisses the popup and
                            // closes this screen; any other code leaves the form open.
                            if (t != null && t.code == 0) {
                                // 跳转到历史记录
                                ARouter.getInstance().build("/app/invoice/InvoiceHistoryActivity")
                                        .withInt("successTag", 1)
                                        .navigation()
                                EventBus.getDefault().post(InvoiceSuccessEvent())
                                if(invoicePersonalWindow != null) invoicePersonalWindow!!.dismiss()
                                finish()
                            }
                        }
                    })
        }
    }

    // 编辑状态请求修改个人发票
    private fun editCompanyInvoice(){
        RetrofitFactory.getFactory().createService().apply {
            // Passes the record id, or "" when it is null, with the category, name, fixed "1",
            // phone and email in their positions; every other argument is sent as an empty string.
            editCompanyInvoice(invoiceCategory,invoiceBean!!.id?: "","","","","","",
                    nameEt.text.toString(),"1","",phoneEt.text.toString(),"","","","","","","",emailEt.text.toString())
                    .compose(this@InvoicePersonalActivity.bindToLifecycle())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<RespBaseInfo>(this@InvoicePersonalActivity) {
                        override fun onFail(e: ApiException?) {}
                        override fun onSuccess(t: RespBaseInfo?) {
                            if (t != null && t.code == 0) {
                                // Success here posts InvoiceEditSuccessEvent instead of opening
                                // the history screen.
                                if(invoicePersonalWindow != null) invoicePersonalWindow!!.dismiss()
                                EventBus.getDefault().post(InvoiceEditSuccessEvent())
                                finish()
                            }
                        }
                    })
        }
    }

    private fun showInvoicePersonalPop() {
        // The popup receives a snapshot of the form and of the displayed type and price text. Its
        // listener closes it on cancelTv and sends the submit request on rightTv.
        invoicePersonalWindow = ChooseInvoicePersonalWindow(this,nameEt.text.toString(),invoiceTypeTv.text.toString(),priceTv.text.toString(),phoneEt.text.toString(),emailEt.text.toString(),object :View.OnClickListener{
            override fun onClick(p0: View?) {
                when (p0!!.id){
                    R.id.cancelTv-> invoicePersonalWindow?.dismiss()
                    R.id.rightTv->{
                        // 防止快速点击两下
                        if (ButtonUtils.isFastDoubleClick(R.id.rightTv)) {
                            return
                        }
                        submitPersonInvoice()
                    }
                }
            }
        })
        // Shown centred over allLl.
        invoicePersonalWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    private fun showInvoiceInstructionsPop() {
        // A new instructions window is built on every tap.
        invoiceInstructionsWindow = InvoiceInstructionsWindow(this)
        invoiceInstructionsWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }
}
