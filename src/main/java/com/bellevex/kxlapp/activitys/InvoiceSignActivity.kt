/*
 * Captures a handwritten signature, uploads it as an image to object storage, records it against a
 * contract, and then moves the user on to the next invoice step. Tapping confirm checks that the
 * pad is not empty and asks for storage permissions. It then saves the bitmap and runs a chain:
 * ossTokenGet, then uploadPhoto on a background thread, then modifyContractSign back on the main
 * thread. The wait dialog shown at the start is dismissed at every point where the chain stops.
 * The shared imgPath field is the saved file name, the storage object key and the value sent to
 * the server, so it must be set before the chain starts. After signing, the user either goes on to
 * the next unsigned order or opens the invoice popup, whose eligibility check in submitInvoice
 * picks the next screen.
 */
package com.bellevex.kxlapp.activitys

import android.Manifest
import android.view.Gravity
import android.view.View

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.InvoiceBeforInfo
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.entity.RespOssTokenBean
import com.bellevex.kxlapp.event.InvoiceSuccessCloseEvent
import com.bellevex.kxlapp.event.SignSuccessEvent
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.MPermissionUtils
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog
import com.bellevex.kxlapp.views.popwindow.ChooseInvoiceAgreementWindow
import com.bellevex.kxlapp.views.popwindow.ChooseInvoiceSignWindow
import com.bellevex.kxlapp.views.popwindow.ChooseInvoiceWindow
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_invoice_sign.*

import org.greenrobot.eventbus.EventBus

class InvoiceSignActivity : BaseActivity(), View.OnClickListener {
    /**
     * One wait dialog is shared by the whole upload chain and by submitInvoice. Whichever step
     * ends the work dismisses it, and onDestroy dismisses it as well.
     */
    var customeDialog: CustomWaitDialog? = null
    private var invoiceAgreementWindow: ChooseInvoiceAgreementWindow? = null

    @JvmField
    var name = ""

    @JvmField
    var number = ""

    @JvmField
    var cardType = ""

    @JvmField
    var signId = ""

    @JvmField
    var invoiceCategory = ""

    /**
     * Forwarded unchanged to whichever invoice screen comes next, and never parsed here.
     */
    @JvmField
    var selectPrice = "0.0"

    @JvmField
    var orderIds = ""

    /**
     * Holds the orders still needing a signature, and index 0 is the one signed on this screen. If
     * three orders [A,B,C] are present, size > 1 after signing, so A is removed and [B,C] is
     * passed to the agreement screen.
     */
    @JvmField
    var notSignOrderList: ArrayList<InvoiceBeforInfo.DataBean.NotSignOrderListBean> = ArrayList()

    /**
     * Built per confirm tap as user id plus current milliseconds plus ".png". For example, user 42
     * at time 1000 gives "421000.png"; with no logged-in user it is just "1000.png".
     */
    var imgPath = ""

    //    订单id
    private var orderId = ""
    private var spuType = ""
    private var skuId = ""

    var changePopWindow: ChooseInvoiceWindow? = null

    override fun getContentView(): Int {
        return R.layout.activity_invoice_sign
    }

    override fun initView() {
        // Fills the @JvmField fields from the intent extras through the generated injector.
        ARouter.getInstance().inject(this)

        setTitle("手写签名")
        isVisibleBack(true, 0, this)
        customeDialog = CustomWaitDialog(this, false)
    }

    override fun initListener() {
        tv_sure.setOnClickListener(this)
        tv_cancel.setOnClickListener(this)
    }

    override fun initData() {
        // An empty list leaves the three ids as empty strings, and null ids in the first order are
        // also mapped to "".
        if (notSignOrderList != null && notSignOrderList.isNotEmpty() && notSignOrderList[0] != null) {
            skuId = notSignOrderList[0].productSkuId ?: ""
            spuType = notSignOrderList[0].productType ?: ""
            orderId = notSignOrderList[0].id ?: ""
        }
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.tv_cancel -> {
                tv_sign.reset()
            }
            R.id.tv_sure -> {
                // The analytics event is logged before the double-click check, so rapid repeat
                // taps are still counted.
                MobclickAgent.onEvent(this, "event057")
                if (ButtonUtils.isFastDoubleClick())
                    return
                // With an empty pad, only a prompt is shown; no permission request and no upload
                // happen.
                if (tv_sign.isEmpty) {
                    ToastUtil.showShort(this, "请签字")
                    return
                }
                // Request code 21 must come back through onRequestPermissionsResult, which hands
                // the result to MPermissionUtils to fire this listener.
                MPermissionUtils.requestPermissionsResult(this, 21, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        , object : MPermissionUtils.OnPermissionListener {
                    override fun onPermissionGranted() {
                        imgPath = "${if (App.instance.user != null) App.instance.user!!.id.toString() else ""}${System.currentTimeMillis()}.png"
                        // SaveBitmap writes into ToolUtils.getDir, and the upload reads the file
                        // from there.
                        if (tv_sign.SaveBitmap(ToolUtils.getDir(this@InvoiceSignActivity).absolutePath, imgPath)) {
                            // Shown on the main thread, whatever thread runs the permission
                            // callback.
                            runOnUiThread {
                                customeDialog?.show()
                                val imagePath = ToolUtils.getDir(this@InvoiceSignActivity).path + "/" + imgPath
                                ossTokenGet(imagePath)
                            }
                        } else {
                            // Saving failed, so the chain ends here without any message to the
                            // user.
                            customeDialog?.dismiss()
                        }
                    }

                    override fun onPermissionDenied() {
                        MPermissionUtils.showTipsDialog(this@InvoiceSignActivity, "获取手机信息、读写手机存储")
                    }
                })
            }
            //            标题栏返回
            R.id.iv_back -> {
                finish()
            }
        }
    }

    //    修改合同签名
    fun modifyContractSign() {
        // Sends the object key (imgPath) as signhtmlUrl, along with the identity fields received
        // through the route.
        RetrofitFactory.getFactory().createService().modifyContractSign(
                number,
                name,
                cardType,
                signId,
                imgPath
        ).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(t: RespBaseInfo?) {
                        if (t != null) {
                            if (t.code == 0) {
                                // A size above 1 means other orders besides this one still need
                                // signing. Otherwise the user is offered invoicing, and
                                // SignSuccessEvent is posted in both cases.
                                if (notSignOrderList.size > 1) {
                                    showInvoiceSignNextPop()
                                } else {
                                    showInvoicePop()
                                }
                                EventBus.getDefault().post(SignSuccessEvent())
                            } else {
                                // A non-zero code only shows the server message, if there is one.
                                // The dialog was already dismissed in uploadPhoto, so the user
                                // stays on this screen.
                                if (t.message != null)
                                    toast(t.message!!)
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {

                    }
                })
    }

    //    获取oss信息
    fun ossTokenGet(filePath: String) {
        // Fetches temporary credentials for each upload. Missing data, a non-zero code or a
        // failure ends the chain with the dialog dismissed.
        RetrofitFactory.getFactory().createService().ossTokenGet("1")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespOssTokenBean>(this) {
                    override fun onSuccess(t: RespOssTokenBean?) {
                        if (t != null && t.code == 0 && t.data != null) {
                            uploadPhoto(filePath, t.data!!.accessKeyId, t.data!!.accessKeySecret,
                                    t.data!!.securityToken, t.data!!.bucketName, t.data!!.endpoint)
                        } else {
                            customeDialog?.dismiss()
                        }
                    }

                    override fun onFail(e: ApiException?) {
                        customeDialog?.dismiss()
                    }
                })
    }

    // 通过OSS将照片上传OSS
    fun uploadPhoto(filePath: String, AccessKeyId: String, AccessKeySecret: String, SecurityToken: String, bucketName: String, endpoint: String) {
        // putObject is the SDK's blocking call, so it runs on a separate thread, and every outcome
        // is posted back with runOnUiThread.
        Thread(Runnable {
            val credentialProvider = OSSStsTokenCredentialProvider(AccessKeyId, AccessKeySecret, SecurityToken)
            // A new client is built for each upload from the temporary key, secret and token.
            val oss = OSSClient(applicationContext, endpoint, credentialProvider)
            try {
                // Uses imgPath as the object key, which is the same value later sent as
                // signhtmlUrl.
                oss.putObject(PutObjectRequest(bucketName, imgPath, filePath))
                runOnUiThread {
                    customeDialog?.dismiss()
                    // The dialog is closed before the contract call, since modifyContractSign
                    // shows none of its own.
                    modifyContractSign()
                }
            } catch (e: ClientException) {
                // Both client-side and service-side errors only close the dialog and give no
                // message.
                runOnUiThread { customeDialog?.dismiss() }
            } catch (e: ServiceException) {
                runOnUiThread { customeDialog?.dismiss() }
            }
        }).start()
    }

    //    查询是否能申请开发票
    fun submitInvoice() {
        // Asks whether orderIds can be invoiced, and beReadyStatus chooses the route. Statuses
        // other than 1, 2 and 3 do nothing, and the user stays here.
        RetrofitFactory.getFactory().createService().getSubmitInvoiceBeforeInfo("1", orderIds)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<InvoiceBeforInfo>(this) {
                    override fun onSuccess(t: InvoiceBeforInfo?) {
                        if (t != null && t.code == 0 && t.data != null) {
                            when (t.data!!.beReadyStatus) {
                            //                            当前订单可以申请开票
                                1 -> {
                                    // Other screens receive true before the personal invoice
                                    // screen opens with name as the invoice customer name.
                                    EventBus.getDefault().post(InvoiceSuccessCloseEvent(true))
                                    ARouter.getInstance().build("/app/invoice/InvoicePersonalActivity")
                                            .withString("orderIds", orderIds)
                                            .withString("invoiceCustName", name)
                                            .withString("selectPrice", selectPrice)
                                            .withString("invoiceCategory", invoiceCategory)
                                            .navigation()
                                    finish()
                                }
                            //                            代表当前订单需要出具保证书
                                2 -> {
                                    // The server's unsigned list replaces the local one and is
                                    // sent to the agreement screen. If only orders still being
                                    // signed exist, a toast asks the user to retry. If both lists
                                    // are empty, nothing happens.
                                    if (t.data!!.notSignOrderList != null && t.data!!.notSignOrderList!!.isNotEmpty()) {
                                        notSignOrderList = t.data!!.notSignOrderList!!
                                        ARouter.getInstance().build("/app/invoice/InvoiceAgreementActivity")
                                                .withParcelableArrayList("notSignOrderList", notSignOrderList)
                                                .withString("orderIds", orderIds)
                                                .withString("selectPrice", selectPrice)
                                                .withString("invoiceCategory", invoiceCategory)
                                                .navigation()
                                        finish()
                                    } else if (t.data!!.signIngOrderList != null && t.data!!.signIngOrderList!!.isNotEmpty()) {
                                        toast("协议签订中，请稍后重试")
                                    }
                                }
                            //                            当前申请的订单不允许开发票
                                3 -> {
                                    // Invoicing is not allowed: listeners receive false and this
                                    // screen closes.
                                    EventBus.getDefault().post(InvoiceSuccessCloseEvent(false))
                                    finish()
                                }
                            }
                        }
                        // Runs after every branch, including null or non-zero responses, so the
                        // dialog never stays open after the reply.
                        customeDialog?.dismiss()
                    }

                    override fun onFail(e: ApiException?) {
                        customeDialog?.dismiss()
                    }
                })
    }

    //    开票选择类型
    private fun showInvoicePop() {
        //        申请发票
        val changePopWindowSelect = ChooseInvoiceWindow(
                this,
                View.OnClickListener {
                    // Any click closes the popup, but only tv_right starts the eligibility query,
                    // with the dialog shown until it answers.
                    changePopWindow?.dismiss()
                    if (it.id == R.id.tv_right) {
                        customeDialog?.show()
                        submitInvoice()
                    }
                })
        //          显示窗口
        changePopWindow = changePopWindowSelect
        changePopWindow?.showAtLocation(ll_all, Gravity.CENTER, 0, 0)
    }

    //    取消开票或分开开具
    private fun showInvoiceAgreementPop() {
        // Both buttons post InvoiceSuccessCloseEvent and close the screen: the left button posts
        // false ("cancel") and the right button posts true ("issue separately").
        invoiceAgreementWindow = ChooseInvoiceAgreementWindow(
                this,
                null,
                "取消开票",
                ContextCompat.getColor(this, R.color.color_999999),
                "分开开具",
                ContextCompat.getColor(this, R.color.color_FF4E00),
                View.OnClickListener {
                    when (it.id) {
                        R.id.tv_left -> {
                            EventBus.getDefault().post(InvoiceSuccessCloseEvent(false))
                            invoiceAgreementWindow?.dismiss()
                            finish()
                        }
                        R.id.tv_right -> {
//                            分开开具
                            EventBus.getDefault().post(InvoiceSuccessCloseEvent(true))
                            invoiceAgreementWindow?.dismiss()
                            finish()
                        }
                    }
                })
//        显示窗口
        invoiceAgreementWindow?.showAtLocation(ll_all, Gravity.CENTER, 0, 0)
    }

    private var invoiceSignWindow: ChooseInvoiceSignWindow? = null

    /**
     * 显示签署下一份协议的提示
     */
    private fun showInvoiceSignNextPop() {
        // Only tv_left is handled, and other click ids do nothing here.
        invoiceSignWindow = ChooseInvoiceSignWindow(this,
                View.OnClickListener {
                    when (it.id) {
                        R.id.tv_left -> {
                            invoiceSignWindow?.dismiss()
                            // Drops the order just signed, so the next screen starts from the next
                            // unsigned order.
                            notSignOrderList.removeAt(0)
                            ARouter.getInstance().build("/app/invoice/InvoiceAgreementActivity")
                                    .withParcelableArrayList("notSignOrderList", notSignOrderList)
                                    .withString("orderIds", orderIds)
                                    .withString("selectPrice", selectPrice)
                                    .withString("invoiceCategory", invoiceCategory)
                                    .navigation()
                            finish()

                        }
                    }
                })
//        显示窗口
        invoiceSignWindow?.showAtLocation(ll_all, Gravity.CENTER, 0, 0)
    }

    override fun onDestroy() {
        // Closes the dialog so it does not outlive the activity window.
        customeDialog?.dismiss()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Without this forwarding, the listener passed to requestPermissionsResult would never be
        // called.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //把申请权限的回调交由MPermissionUtils处理
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
