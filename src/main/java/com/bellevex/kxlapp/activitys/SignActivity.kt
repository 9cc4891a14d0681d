/*
 * Collects a handwritten signature, saves it as a PNG, fetches temporary OSS credentials and hands
 * the file to UploadPhotoRunnable, and has modifyContractSign to report the signature record to
 * the server. initData fills the order and signer fields from the intent. If no signId arrived,
 * the confirm button first calls ContractSign to create one, and its success handler then runs the
 * same permission, save and token steps as a direct confirm. imgPath, signId and skuId are shared
 * fields: imgPath is set on save and later sent by modifyContractSign, and skuId from the server
 * replaces the extra. Both back paths ask for confirmation before finishing.
 */
package com.bellevex.kxlapp.activitys

import android.Manifest
import android.content.Intent
import android.view.Gravity
import android.view.View

import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.entity.RespOssTokenBean
import com.bellevex.kxlapp.entity.RespSignDetailBean
import com.bellevex.kxlapp.event.SignSuccessEvent
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.MPermissionUtils
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog
import com.bellevex.kxlapp.views.popwindow.ChooseSureOrCancelWindow
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_sign.*

import org.greenrobot.eventbus.EventBus

//签名
class SignActivity : BaseActivity(), View.OnClickListener {
    /**
     * Wait dialog that covers the token request and upload; it is dismissed when the save fails,
     * when the token request fails, and in onDestroy.
     */
    private var customeDialog: CustomWaitDialog ?= null
    /**
     * Kept as a field so the window's own click listener and onDestroy can dismiss the window
     * built by showPop; it is rebuilt on every showPop call.
     */
    private var popWindow: ChooseSureOrCancelWindow?=null

    override fun getContentView(): Int {
        return R.layout.activity_sign
    }

    override fun initView() {
        title = "手写签名"
        isVisibleBack(true, 0, this@SignActivity)
        customeDialog= CustomWaitDialog(this)
    }

    override fun initListener() {
        tv_sure.setOnClickListener(this)
        tv_cancel.setOnClickListener(this)
    }

    //网络请求回调的imgPath
    private var imgPath = ""
    /**
     * These fields default to empty strings and are overwritten only by extras that are present,
     * so a missing extra is sent to the server as an empty string.
     */
    private var orderId=""
    private var spuType=""
    /**
     * A blank signId means no signature record exists yet, and confirming then creates one through
     * ContractSign before any image is saved.
     */
    private var signId=""
    private var skuId=""
    private var name=""
    private var number=""
    private var cardType=""

    /**
     * Reads each extra only when its key is present; skuId may later be replaced by the value
     * returned from ContractSign.
     */
    override fun initData() {
        if (intent.hasExtra("skuId")) {
            skuId = intent.getStringExtra("skuId")
        }
        if (intent.hasExtra("spuType")) {
            spuType = intent.getStringExtra("spuType")
        }
        if (intent.hasExtra("signId")) {
            signId = intent.getStringExtra("signId")
        }
        if (intent.hasExtra("orderId")) {
            orderId = intent.getStringExtra("orderId")
        }

        if (intent.hasExtra("name")) {
            name = intent.getStringExtra("name")
        }
        if (intent.hasExtra("number")) {
            number = intent.getStringExtra("number")
        }
        if (intent.hasExtra("cardType")) {
            cardType = intent.getStringExtra("cardType")
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_sure ->{
                //提交签名：
                MobclickAgent.onEvent(this@SignActivity,"event057")
                // Ignores rapid repeat taps so one tap cannot start two saves or uploads; the
                // analytics event above is still sent for an ignored tap.
                if (ButtonUtils.isFastDoubleClick()) {
                    return
                }
                // An empty signature view stops here with a prompt, and nothing is saved or sent.
                if (tv_sign.isEmpty()) {
                    ToastUtil.showShort(this@SignActivity,"请签字")
                }else{
                    // Blank covers both empty and whitespace-only ids; with no id the record is
                    // created first and ContractSign continues the flow on success.
                    if(signId.isBlank()) {
                        ContractSign(orderId)
                    }
                    else{
                        // Storage permission is needed to write the PNG; results for request code
                        // 21 reach MPermissionUtils through onRequestPermissionsResult.
                        MPermissionUtils.requestPermissionsResult(this@SignActivity, 21, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE
                            , Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            , object : MPermissionUtils.OnPermissionListener {
                                override fun onPermissionGranted() {
                                    // The file name is the current user's id followed by the
                                    // current millis, so user 42 at 1234 ms gives 421234.png; with
                                    // no user only the millis remain.
                                    imgPath=(if(App.getInstance().user != null) App.getInstance().user!!.id.toString() else "")+System.currentTimeMillis()+".png"
                                    // Only a successful save continues to the token request; a
                                    // failed save just dismisses the dialog.
                                    if(tv_sign.SaveBitmap(com.bellevex.kxlapp.utils.ToolUtils.getDir(this@SignActivity).absolutePath,imgPath)){
                                        runOnUiThread(object : Runnable {
                                            override fun run() {
                                                // The dialog is shown before the token request so it
                                                // covers the whole token and upload chain.
                                                customeDialog?.show()
                                                //获取ossToken
                                                ossTokenGet(com.bellevex.kxlapp.utils.ToolUtils.getDownloadDirectory(this@SignActivity).path+"/KxlCache/"+imgPath)
                                            }
                                        })
                                    }else{
                                        customeDialog?.dismiss()
                                    }
                                }

                                override fun onPermissionDenied() {
                                    MPermissionUtils.showTipsDialog(this@SignActivity, "获取手机信息、读写手机存储")
                                }
                            })
                    }
                }
            }
            R.id.tv_cancel ->{
                // Clears the drawn strokes so the signer can start over; no field is changed.
                tv_sign.reset()
            }
            //返回
            R.id.iv_back ->{
                MobclickAgent.onEvent(this@SignActivity,"event056")
                // Shows the same confirmation as the system back key, so leaving always takes a
                // second tap.
                showPop()
            }
        }
    }

    /**
     * Does not call super, so back finishes the activity only through the window's confirm button.
     */
    override fun onBackPressed() {
        showPop()
    }

    fun showPop(){
        // Builds a new window on each call: btn_cancel only closes it, while btn_sure closes it
        // and finishes the activity.
        popWindow = ChooseSureOrCancelWindow(this@SignActivity,R.string.pay_success_sign,"等会再签","继续签字","#ff999999","#ff4e00",object :View.OnClickListener{
            override fun onClick(v: View) {
                when(v.id){
                    R.id.btn_cancel ->{
                        MobclickAgent.onEvent(this@SignActivity,"event059")
                        popWindow?.dismiss()
                    }
                    R.id.btn_sure ->{
                        MobclickAgent.onEvent(this@SignActivity,"event058")
                        popWindow?.dismiss()
                        finish()
                    }
                }
            }
        })
        // Anchored on ll_all at the centre with no offset.
        popWindow?.showAtLocation(ll_all,Gravity.CENTER,0,0);
    }

    /**
     * Creates the signature record for orderId; on success it stores the returned id and skuId and
     * continues with the same permission, save and token steps as onClick.
     */
    private fun ContractSign(orderId :String){
        RetrofitFactory.getFactory().createService().ContractSign(orderId)
            .compose(this.bindToLifecycle<RespSignDetailBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespSignDetailBean>(this) {
                override fun onSuccess(respUserBean: RespSignDetailBean?) {
                    // Proceeds only for a non-null response with code 0 and non-null data; any
                    // other response is ignored silently.
                    if (respUserBean != null && respUserBean.code!!.toInt() == 0 && respUserBean.data != null) {
                        if(respUserBean.data!!.id!=null){
                             // Storing signId here means a later confirm tap skips ContractSign
                             // and goes straight to saving.
                             signId=respUserBean.data!!.id
                             skuId=respUserBean.data!!.skuId
                            // A blank id from the server ends the flow with a toast asking the
                            // user to reopen the page and sign again.
                            if(!signId.isBlank()) {
                                MPermissionUtils.requestPermissionsResult(this@SignActivity, 21, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE
                                    , Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    , object : MPermissionUtils.OnPermissionListener {
                                        override fun onPermissionGranted() {
                                            imgPath=(if(App.getInstance().user != null) App.getInstance().user!!.id.toString() else "")+System.currentTimeMillis()+".png"
                                            if(tv_sign.SaveBitmap(com.bellevex.kxlapp.utils.ToolUtils.getDir(this@SignActivity).absolutePath,imgPath)){
                                                runOnUiThread(object : Runnable {
                                                    override fun run() {
                                                        customeDialog?.show()
                                                        //获取ossToken
                                                        ossTokenGet(com.bellevex.kxlapp.utils.ToolUtils.getDownloadDirectory(this@SignActivity).path+"/KxlCache/"+imgPath)
                                                    }
                                                })
                                            }else{
                                                customeDialog?.dismiss()
                                            }
                                        }

                                        override fun onPermissionDenied() {
                                            MPermissionUtils.showTipsDialog(this@SignActivity, "获取手机信息、读写手机存储")
                                        }
                                    })
                            }
                            else{
                                toast("签约失败，请关闭页面重新签约")
                            }
                        }
                        else {
                           // A record without an id shows the server message when there is one.
                           if(respUserBean!!.message!=null){
                               toast(respUserBean!!.message!!)
                           }
                        }
                    }
                }

                // A failure leaves the screen unchanged; no wait dialog has been shown at this
                // point.
                override fun onFail(e: ApiException?) {
                }
            })
    }

    //修改合同签名记录图片
    internal fun modifyContractSign(){
        // Sends signer number, name, card type, signId and the file name imgPath, so the save step
        // must already have set imgPath.
        RetrofitFactory.getFactory().createService().modifyContractSign(number,name,cardType,signId,imgPath)
            .compose(this.bindToLifecycle<RespBaseInfo>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(respUserBean: RespBaseInfo?) {
                    if (respUserBean != null) {
                        // Code 0 opens the success screen with skuId, spuType and orderId, posts
                        // SignSuccessEvent to its subscribers, then finishes; other codes show the
                        // server message if there is one.
                        if (respUserBean.code!!.toInt() == 0) {
                            //跳转到签名成功页面
                            startActivity(Intent(this@SignActivity,SignSuccessActivity::class.java).putExtra("skuId",skuId).putExtra("spuType",spuType).putExtra("orderId",orderId))
                            EventBus.getDefault().post(SignSuccessEvent())
                            finish()
                        }
                        else {
                            if(respUserBean!!.message!=null){
                                toast(respUserBean!!.message!!)
                            }
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    //获取oss上传token
        internal fun ossTokenGet(filePath :String){
            // Fetches temporary upload credentials while the wait dialog is already showing.
            RetrofitFactory.getFactory().createService().ossTokenGet("1")
                .compose(this.bindToLifecycle<RespOssTokenBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespOssTokenBean>(this) {
                    override fun onSuccess(respUserBean: RespOssTokenBean?) {
                        if (respUserBean != null) {
                            if (respUserBean.code!!.toInt() == 0) {
                                // Passes the key id, secret, security token and bucket from the
                                // response to uploadPhoto, together with the local file path.
                                uploadPhoto(filePath,respUserBean.data!!.accessKeyId,respUserBean.data!!.accessKeySecret,respUserBean.data!!.securityToken,respUserBean.data!!.bucketName,respUserBean.data!!.endpoint)
                            } else {
                                customeDialog?.dismiss()
                            }
                        } else {
                            customeDialog?.dismiss()
                        }
                    }

                    override fun onFail(e: ApiException?) {
                        // A failed token request also dismisses the dialog, like a non-zero code
                        // or an empty response.
                        customeDialog?.dismiss()
                    }
                })
        }

        fun uploadPhoto(filePath :String ,AccessKeyId:String,AccessKeySecret:String,SecurityToken:String,bucketName:String,endpoint:String){
            // Runs the upload on a new plain thread so the network work stays off the main thread;
            // the runnable is given this activity.
            Thread(UploadPhotoRunnable(this@SignActivity,AccessKeyId,AccessKeySecret,SecurityToken,bucketName,filePath,endpoint = endpoint)).start()
        }

    /**
     * Dismisses the dialog and any window that is still showing before super, so neither outlives
     * the activity's window.
     */
    override fun onDestroy() {
        customeDialog?.dismiss()
        if(popWindow!=null&&popWindow!!.isShowing){
            popWindow!!.dismiss()
        }
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards every result to MPermissionUtils so the listener given to
        // requestPermissionsResult can be answered.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
