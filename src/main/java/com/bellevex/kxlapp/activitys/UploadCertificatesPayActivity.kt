/*
 * Lets a user pay for an order by bank transfer and submit proof of payment. It shows the course
 * name, the price and the payee account for the order, lets the user copy the account fields, and
 * collects up to three voucher images. It then submits them with the remitter's name. Each picked
 * image is cropped and compressed, then uploaded to OSS with temporary credentials. Its object key
 * goes into pictureList, and a display URL fetched from the server goes into pictureAllList, which
 * backs the horizontal image list. An existing voucher on the order is loaded back into the same
 * two lists, and submitting joins the keys with commas, posts an UploadPayEvent and closes the
 * screen.
 */
package com.bellevex.kxlapp.activitys

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.Glide.GlideEngine
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.OrderDetailBean
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.entity.RespClassDetailBean
import com.bellevex.kxlapp.entity.RespOssTokenBean
import com.bellevex.kxlapp.entity.RespQrCodeBean
import com.bellevex.kxlapp.entity.RespUploadPayBean
import com.bellevex.kxlapp.event.UploadPayEvent
import com.bellevex.kxlapp.utils.MPermissionUtils
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog
import com.bellevex.kxlapp.views.popwindow.ChoosePhotoPopWindow
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.style.PictureCropParameterStyle

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_upload_pay.*

import org.greenrobot.eventbus.EventBus

class UploadCertificatesPayActivity : BaseActivity(){
    /**
     * Read from the "skuId" extra and used only to fetch the course name.
     */
    private var skuId=""
    /**
     * Stays empty when the intent has no "orderId" extra; submitRemitVoucher still sends whatever
     * value it holds.
     */
    private var orderId=""
    /**
     * Parsed from the "price" string extra and used only for display.
     */
    private var price= 0.0
    /**
     * Wait dialog shown while the order or an upload is being processed; each request chain
     * dismisses it on its last step or when a step fails.
     */
    var customeDialog: CustomWaitDialog? = null
    /**
     * Object keys of the voucher images, in submission order. Entry i belongs to the same image as
     * pictureAllList entry i, which the delete handler relies on, and the add button is hidden
     * once three are held.
     */
    var pictureList= arrayListOf<String>()
    /**
     * Display URLs of the same images; this list is the adapter's data.
     */
    var pictureAllList= arrayListOf<String>()
    var adapter: BaseRecyclerAdapter<String>? =null
    private var choosePhotoPopWindow: ChoosePhotoPopWindow? = null

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Turns off the immersion bar's keyboard handling before applying the bar to this screen.
        mImmersionBar?.keyboardEnable(false)?.init()
    }

    override fun getContentView(): Int {
        return R.layout.activity_upload_pay
    }

    /**
     * Creates the wait dialog and the horizontal image list. The list's adapter renders
     * pictureAllList with rounded corners and gives every item a delete button.
     */
    override fun initView() {
        setTitle("支付")
        isVisibleBack(true)
        customeDialog = CustomWaitDialog(this)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        imgRv.layoutManager = linearLayoutManager
        adapter=object :BaseRecyclerAdapter<String>(pictureAllList,R.layout.item_pay_upload,null){
            override fun onBindViewHolder(holder: SmartViewHolder?, model: String, position: Int) {
                GlideImageLoader().displayRoundedCornersTransformation(this@UploadCertificatesPayActivity,
                    holder?.findViewById<ImageView>(R.id.img) as ImageView, model,5.0f, RoundedCornersTransformation.CornerType.ALL)
                holder?.findViewById<View>(R.id.deleteIv)!!.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Removes the URL by value but the key by position, so both lists must
                        // stay index-aligned. Showing the add button again is correct because a
                        // removal always leaves fewer than three images.
                        pictureAllList.remove(model)
                        pictureList.removeAt(position)
                        adapter?.refresh(pictureAllList)
                        addIv.visibility=View.VISIBLE
                    }
                })
            }
        }
        imgRv.adapter=adapter
    }

    override fun initListener() {
        copyNameTv.setOnClickListener(this)
        copyNumberTv.setOnClickListener(this)
        copyBankTv.setOnClickListener(this)
        addIv.setOnClickListener(this)
        sendTv.setOnClickListener(this)
    }

    /**
     * Each extra triggers its own load. An orderId starts two independent requests, and
     * orderDetail also shows the wait dialog.
     */
    override fun initData() {
        if (intent.hasExtra("skuId")){
            skuId=intent.getStringExtra("skuId")
            getDetail(skuId)
        }
        if (intent.hasExtra("price")){
            // The string extra is parsed to a double and shown with two decimals, e.g. "12.5"
            // becomes "￥12.50".
            price=intent.getStringExtra("price").toDouble()
            priceTv.text="￥"+DecimalFormat("0.00").format(price)
        }
        if (intent.hasExtra("orderId")){
            orderId=intent.getStringExtra("orderId")
            getDgzzByOrderId(orderId)
            orderDetail(orderId)
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.copyNameTv->{
                ToolUtils.copy(nameTv.text.toString(),this)
            }
            R.id.copyNumberTv->{
                ToolUtils.copy(numberTv.text.toString(),this)
            }
            R.id.copyBankTv->{
                ToolUtils.copy(bankTv.text.toString(),this)
            }
            R.id.sendTv->{
                // Submission needs a non-empty remitter name and at least one uploaded image key;
                // otherwise a toast is shown and nothing is sent.
                if (realNameEt.text.toString().isEmpty()){
                    toast("请输入转账人姓名")
                    return
                }
                if (pictureList==null||pictureList.isEmpty()){
                    toast("请上传支付凭证")
                    return
                }
                // Joins the keys with commas and no trailing comma, e.g. ["a","b","c"] gives
                // "a,b,c". This is the same format orderDetail splits when it loads an existing
                // voucher.
                var imgUrl=""

                if (pictureList.isNotEmpty()){
                    for (i in 0 until pictureList.size){
                        if (i<pictureList.size-1) {
                            imgUrl+=pictureList[i]+","
                        }else if (i==pictureList.size-1){
                            imgUrl+=pictureList[i]
                        }
                    }
                }
                submitRemitVoucher(orderId,realNameEt.text.toString(),imgUrl)
            }
            R.id.addIv->{
                // Asks for camera and storage permissions under request code 26. The answer
                // reaches the listener through onRequestPermissionsResult at the end of the class,
                // and only a grant opens the photo chooser.
                MPermissionUtils.requestPermissionsResult(this,26,
                    arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),object :MPermissionUtils.OnPermissionListener{
                        override fun onPermissionGranted() {
                            showPhotoDialog()
                        }
                        override fun onPermissionDenied() {
                            MPermissionUtils.showTipsDialog(this@UploadCertificatesPayActivity,"开启相机、获取手机信息、读写手机存储")
                        }
                    })
            }
        }
    }

    /**
     * Both choices open the selector in single-selection mode with a fixed 1:1 crop and
     * compression, returning under request code 188, which onActivityResult turns into an upload.
     */
    private fun showPhotoDialog() {
        choosePhotoPopWindow = ChoosePhotoPopWindow(this, View.OnClickListener { v ->
            when (v.id) {
                R.id.btn_pickphoto -> {
                    choosePhotoPopWindow?.dismiss()
                    PictureSelector.create(this@UploadCertificatesPayActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .isCamera(true)
                        .isGif(true)
                        .imageEngine(GlideEngine.createGlideEngine() as ImageEngine?)
                        .withAspectRatio(1, 1)//比例
                        .freeStyleCropEnabled(false)// 是否可裁剪
                        .isPreviewImage(false)//预览
                        .isSingleDirectReturn(true)
                        .showCropFrame(true) // 是否显示裁剪框
                        .rotateEnabled(true) // 是否可旋转
                        .isEnableCrop(true)
                        .isDragFrame(true)
                        .isCompress(true)//压缩
                        .minimumCompressSize(300)// 小于300kb的图片不压缩
                        .scaleEnabled(true)// 裁剪是否可以缩放
                        .renameCompressFile("IMG_" + (App.instance.user?.id ?: "")+System.currentTimeMillis()+".png")
                        .forResult(188)
                }
                R.id.btn_takephoto -> {
                    choosePhotoPopWindow?.dismiss()
                    PictureSelector.create(this@UploadCertificatesPayActivity)
                        .openCamera(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .isCamera(true)
                        .isGif(true)
                        .setPictureCropStyle(
                            PictureCropParameterStyle(
                                ContextCompat.getColor(
                                    this@UploadCertificatesPayActivity,
                                    R.color.color_393a3e
                                ),
                                ContextCompat.getColor(
                                    this@UploadCertificatesPayActivity,
                                    R.color.color_393a3e
                                ),
                                ContextCompat.getColor(
                                    this@UploadCertificatesPayActivity,
                                    R.color.color_393a3e
                                ),
                                ContextCompat.getColor(
                                    this@UploadCertificatesPayActivity,
                                    R.color.white
                                ),
                                true
                            )
                        )
                        .isPreviewImage(false)
                        .isSingleDirectReturn(true)
                        .imageEngine(GlideEngine.createGlideEngine() as ImageEngine?)//自定义加载引擎
                        .withAspectRatio(1, 1)
                        .freeStyleCropEnabled(false)// 是否可裁剪
                        .showCropFrame(true) // 是否显示裁剪框
                        .rotateEnabled(true) // 是否可旋转
                        .isEnableCrop(true)
                        .isDragFrame(true)
                        .isCompress(true)//压缩
                        .minimumCompressSize(300)// 小于300kb的图片不压缩
                        .scaleEnabled(true)// 裁剪是否可以缩放
                        .renameCompressFile("IMG_" + (App.instance.user?.id ?: "")+System.currentTimeMillis()+".png")//自定义压缩图片名
                        .forResult(188)
                }
            }
        })
        // Shown centred over the root layout, with its y offset set to the negative of the
        // navigation bar height that ToolUtils reports.
        choosePhotoPopWindow?.showAtLocation(allLl, Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(this))
    }

//    获取课程详情
    private fun getDetail(skuId:String){
        RetrofitFactory.getFactory().createService()
            .getAppSkuDetail(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<RespClassDetailBean>(this){
                override fun onSuccess(t: RespClassDetailBean?) {
                    if (t!=null&&t.code==0&&t.data!=null){
                        classNameTv.text= if (t.data.skuName!=null)t.data.skuName else ""
                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }

//    获取收款账户信息
    private fun getDgzzByOrderId(orderId:String){
        RetrofitFactory.getFactory().createService()
            .getDgzzByOrderId(orderId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<RespUploadPayBean>(this){
                override fun onSuccess(t: RespUploadPayBean?) {
                    if (t!=null){
                        if (t.code==0&&t.data!=null){
                            nameTv.text= if (t.data.gatheringName!=null)t.data.gatheringName else ""
                            numberTv.text= if (t.data.gatheringNumber!=null)t.data.gatheringNumber else ""
                            bankTv.text= if (t.data.openingBank!=null)t.data.openingBank else ""
                        }else if (t.code!=0&&t.message!=null){
                            toast(t.message)
                        }
                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }

    /**
     * On code 0 it posts UploadPayEvent for other subscribers, shows a toast and finishes. On any
     * other code it only shows the server message and stays open, so the user can edit and resend.
     */
    private fun submitRemitVoucher(orderId:String,remitterName:String,remitterVoucher:String){
        RetrofitFactory.getFactory().createService()
            .submitRemitVoucher(orderId,remitterName,remitterVoucher)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<RespBaseInfo>(this){
                override fun onSuccess(t: RespBaseInfo?) {
                    if (t!=null){
                        if (t.code==0){
                            EventBus.getDefault().post(UploadPayEvent())
                            toast("提交成功，请耐心等待系统人员审核您提交的凭证哦～")
                            finish()
                        }else if (t.code!=0&&t.message!=null){
                            toast(t.message)
                        }
                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }

    /**
     * Codes 188 and 909 are handled the same way. Because selection is single, only the first
     * result's compressPath is used. The dialog shown here stays up until wholeUrl finishes or a
     * step fails.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                188 -> {
                    var selectMedia = PictureSelector.obtainMultipleResult(data)
                    customeDialog?.show()
                    ossTokenGet(selectMedia[0].compressPath)
                }
                909 -> {
                    var selectMedia = PictureSelector.obtainMultipleResult(data)
                    customeDialog?.show()
                    ossTokenGet(selectMedia[0].compressPath)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Fetches temporary credentials and the bucket name, then starts the upload. A null body, a
     * nonzero code or a failed request dismisses the dialog, so the screen is not left blocked.
     */
    private fun ossTokenGet(filePath:String) {
        RetrofitFactory.getFactory().createService()
            .ossTokenGet("1")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<RespOssTokenBean>(this){
                override fun onSuccess(t: RespOssTokenBean?) {
                        if (null != t && t.code == 0 ) {
                            uploadPhoto(
                                filePath, t.data.accessKeyId, t.data.accessKeySecret
                                , t.data.securityToken, t.data.bucketName, t.data.endpoint)
                        }else{
                            customeDialog?.dismiss()
                        }
                }

                override fun onFail(e: ApiException?) {
                    customeDialog?.dismiss()
                }
            })
    }

    /**
     * Runs the client setup and the put request on a new thread. asyncPutObject reports through
     * callbacks, so the success path switches to the UI thread before touching views or the
     * picture lists.
     */
    fun uploadPhoto(filePath:String,AccessKeyId:String,AccessKeySecret:String,SecurityToken:String,bucketName:String,endpoint:String) {
        val thread = Thread(object:Runnable{
            override fun run() {
                // 配置OSS客户端
                val conf = ClientConfiguration()
                // Connection and socket timeouts are 60,000 ms each, with up to five concurrent
                // requests and two retries.
                conf.connectionTimeout = 60 * 1000
                conf.socketTimeout = 60 * 1000
                conf.maxConcurrentRequest = 5
                conf.maxErrorRetry = 2

                OSSLog.enableLog()
                val credentialProvider = OSSStsTokenCredentialProvider(AccessKeyId, AccessKeySecret, SecurityToken)
                val oss = OSSClient(applicationContext, endpoint, credentialProvider, conf)

                // 文件名
                val fileName = "android/payVoucher/" + (App.instance.user?.id ?: "") + "/" + filePath
                    .substring(filePath.lastIndexOf("/") + 1)

                // 构造上传请求
                val put = PutObjectRequest(bucketName, fileName, filePath)
                // Progress is not shown; the wait dialog is the only feedback.
                put.progressCallback =  OSSProgressCallback { request, currentSize, totalSize -> }
                oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult?> {
                    override fun onSuccess(request: PutObjectRequest, result: PutObjectResult?) {
                        runOnUiThread(object:Runnable{
                            override fun run() {
                                val fileName = "android/payVoucher/" + (App.instance.user?.id ?: "") +"/" + filePath
                                    .substring(filePath.lastIndexOf("/") + 1)
                                customeDialog?.dismiss()
                                // If three keys are already held, this upload's key is not
                                // recorded and the add button is hidden. Otherwise the key is
                                // recorded, its URL is requested, and the button is hidden when
                                // the count reaches three.
                                if (pictureList.size>=3){
                                    addIv.visibility=View.GONE
                                }else{
                                    // wholeUrl only starts a request, so the key is appended to
                                    // pictureList first. The URL is appended to pictureAllList
                                    // when that response returns.
                                    wholeUrl(fileName)
                                    pictureList.add(fileName)
                                    if (pictureList.size==3){
                                        addIv.visibility=View.GONE
                                    }
                                }
                            }
                        })
                        //说明上传成功，根据返回信息去处理
                    }

                    override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                        // 请求异常
                        clientException?.printStackTrace()

                        // Any failure ends the wait. For a service error, the error code, request
                        // id, host id and raw message are logged.
                        customeDialog?.dismiss()
                        if (serviceException != null) {
                            // 服务异常
                            Log.e("ErrorCode", serviceException.errorCode)
                            Log.e("RequestId", serviceException.requestId)
                            Log.e("HostId", serviceException.hostId)
                            Log.e("RawMessage", serviceException.rawMessage)
                        }
                    }
                })
            }
        })
        thread.start()

    }

    //    获取全路径
    fun wholeUrl(fileName: String) {
        RetrofitFactory.getFactory().createService()
            .wholeUrl(fileName)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespQrCodeBean>(this){
                override fun onSuccess(t: RespQrCodeBean?) {
                    if (t!=null&&t.code==0&&t.data!=null){
                        pictureAllList.add(t.data)
                        adapter?.refresh(pictureAllList)
                        customeDialog?.dismiss()
                    }else{
                        if (t!=null&&t.message!=null) {
                            toast(t.message)
                        }
                        dropPendingKey(fileName)
                        customeDialog?.dismiss()
                    }
                }

                override fun onFail(e: ApiException?) {
                    dropPendingKey(fileName)
                    customeDialog?.dismiss()
                }
            })
    }

    private fun dropPendingKey(fileName: String) {
        val index = pictureList.lastIndexOf(fileName)
        if (index >= 0) pictureList.removeAt(index)
        addIv.visibility = View.VISIBLE
    }

        //    获取全路径
        fun wholeUrl(fileName: String,imgList:ArrayList<String>) {
            pictureList.add(fileName)
            imgList.removeAt(0)
            RetrofitFactory.getFactory().createService()
                .wholeUrl(fileName)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespQrCodeBean>(this){
                    override fun onSuccess(t: RespQrCodeBean?) {
                        if (t!=null){
                            if (t.code==0&&t.data!=null){
                                pictureAllList.add(t.data)
                                adapter?.refresh(pictureAllList)
                                if (imgList.isNotEmpty()){
                                    wholeUrl(imgList[0],imgList)
                                }else{
                                    customeDialog?.dismiss()
                                }
                            }else{
                                // A nonzero code stops the chain here, so keys after this one are
                                // not loaded.
                                if(t.message!=null) {
                                    toast(t.message)
                                }
                                dropPendingKey(fileName)
                                customeDialog?.dismiss()
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                        dropPendingKey(fileName)
                        customeDialog?.dismiss()
                    }
                })
        }

    /**
     * Shows the dialog and pre-fills the form from a voucher already stored on the order. Every
     * path without images to load dismisses the dialog here; otherwise the wholeUrl calls dismiss
     * it.
     */
    private fun orderDetail(orderId:String){
        customeDialog?.show()
        RetrofitFactory.getFactory().createService()
            .getUserOrder(orderId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<OrderDetailBean>(this){
                override fun onSuccess(t: OrderDetailBean?) {
                    if (t!=null){
                        if (t.code==0&&t.data!=null){
                            if (t.data.remitVoucher!=null){
                                if (t.data.remitVoucher.remitterName!=null){
                                    realNameEt.setText(t.data.remitVoucher.remitterName)
                                }
                                if (t.data.remitVoucher.remitterVoucher!=null){
                                    // A comma means several keys, which are loaded in order
                                    // through the chained wholeUrl. With three or more, the add
                                    // button is hidden up front.
                                    if (t.data.remitVoucher.remitterVoucher.contains(",")){
                                        var list=t.data.remitVoucher.remitterVoucher.split(",") as ArrayList<String>
                                        if (list.size>=3){
                                            addIv.visibility=View.GONE
                                        }
                                        wholeUrl(list[0],list)
                                    }else{
                                        // A single key is recorded here because the one-argument
                                        // wholeUrl only adds the URL.
                                        pictureList.add(t.data.remitVoucher.remitterVoucher)
                                        wholeUrl(t.data.remitVoucher.remitterVoucher)
                                    }
                                }else{
                                    customeDialog?.dismiss()
                                }
                            }else{
                                customeDialog?.dismiss()
                            }
                        }else{
                            customeDialog?.dismiss()
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                    customeDialog?.dismiss()
                }
            })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result so MPermissionUtils can call the granted or denied listener
        // registered in onClick.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

}
