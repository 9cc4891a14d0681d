/*
 * Lets a user file or edit a request about a problem with a textbook order: they pick a reason, a
 * delivery address, a written description and up to three proof photos, then submit them to the
 * server. The order and course data arrive as intent extras read in initData. When editing, the
 * earlier answers arrive the same way. Each photo goes through the picker, then a server call for
 * temporary storage credentials, then an upload on one background thread, and its public URL is
 * appended to pictureList, the list the horizontal adapter shows. On submit the fields are
 * checked, the URLs are joined with commas and either the add or the update call is sent depending
 * on isUpdate; success posts UpdateSupplyAgainEvent and closes the screen.
 */
package com.bellevex.kxlapp.activitys

import android.Manifest
import android.content.Intent
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.Glide.GlideEngine
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.entity.RespOssTokenBean
import com.bellevex.kxlapp.entity.UserAddressBean
import com.bellevex.kxlapp.event.UpdateSupplyAgainEvent
import com.bellevex.kxlapp.utils.CLog
import com.bellevex.kxlapp.utils.MPermissionUtils
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.ApiService
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog
import com.bellevex.kxlapp.views.popwindow.ChoosePersonalWindow
import com.bellevex.kxlapp.views.popwindow.ChoosePhotoPopWindow
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.style.PictureCropParameterStyle
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Executors

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_supply_again.*

import org.greenrobot.eventbus.EventBus

class SupplyAgainActivity : BaseActivity() {
    private var popWindow: ChoosePersonalWindow? = null
    private var choosePhotoPopWindow: ChoosePhotoPopWindow? = null
    private var adapter: BaseRecyclerAdapter<String>? = null
    private var customeDialog: CustomWaitDialog? = null
    /**
     * Set once in initData from whether an "isUpdate" extra exists at all, not from its value; it
     * decides whether submit calls updateOrderReturnApply or addOrderReturnApply.
     */
    private var isUpdate = false
    /**
     * Choices shown in the reason pop-up (empty parcel, delivery not arriving, no tracking record,
     * damaged textbook refused, textbook missing from the shipment); the picked entry is copied by
     * index into reasonTv, and reasonTv's text is what gets submitted.
     */
    private var reasonStr = arrayListOf(
        "空包裹",
        "快递/物流一直未送达",
        "快递/物流无跟踪记录",
        "教材破损已拒收",
        "教材漏发"
    )
    /**
     * URLs of the proof photos; the adapter is built on this same list object, so refresh is
     * called after each change to redraw it.
     */
    private var pictureList = arrayListOf<String>()
    private var courseUrl = ""
    private var courseTitle = ""
    private var courseType = ""
    /**
     * Stays empty until an address comes from the intent or from the address picker; submit
     * refuses to proceed while it is empty.
     */
    private var addressId = ""
    private var orderItemId = ""
    private var addressName = ""
    private var addresMsg = ""
    private var addressPhone = ""
    private var descriptionStr = ""
    private var orderId = ""
    private var orderSn = ""
    private var skuId = ""
    private var productId = ""
    private var reason = ""
    /**
     * Identifier of the request being edited, taken from the "id" extra; only
     * updateOrderReturnApply sends it.
     */
    private var applyId = ""
    override fun initImmersionBar() {
        super.initImmersionBar()
        // Keyboard handling by the immersion bar is turned off before init applies the settings.
        mImmersionBar?.keyboardEnable(false)
        mImmersionBar?.init()
    }

    // 声明一个单线程的线程池
    private val mSingleThreadService = Executors.newSingleThreadExecutor()
    override fun getContentView(): Int {
        return R.layout.activity_supply_again
    }

    override fun initView() {
        setTitle("教材问题反馈")
        isVisibleBack(true, 0)
        customeDialog = CustomWaitDialog(this)
        val linearLayoutManager = LinearLayoutManager(this)
        // Photos are laid out in a single horizontal row.
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        pictureRl.layoutManager = linearLayoutManager
        // Each row loads its URL into iv_img with a 5.0f corner radius on all corners and wires
        // deleteIv to remove that URL from pictureList.
        adapter = object :
            BaseRecyclerAdapter<String>(pictureList, R.layout.item_supply_again, null) {
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: String,
                position: Int
            ) {
                GlideImageLoader().displayRoundedCornersTransformation(
                    this@SupplyAgainActivity,
                    holder?.findViewById<ImageView>(R.id.iv_img) as ImageView,
                    model,
                    5.0f,
                    RoundedCornersTransformation.CornerType.ALL
                )
                holder?.findViewById<ImageView>(R.id.deleteIv)!!
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // remove drops the first entry equal to this URL, so two identical
                            // URLs lose only one per tap; addIv is then made visible regardless of
                            // how many remain.
                            pictureList?.remove(model)
                            adapter?.refresh(pictureList)
                            addIv?.visibility = View.VISIBLE
                        }
                    })
            }
        }
        pictureRl.adapter = adapter
    }

    /**
     * The activity itself is the click listener for the four clickable areas; onClick switches on
     * the view ID.
     */
    override fun initListener() {
        reasonLl.setOnClickListener(this)
        submitTv.setOnClickListener(this)
        addIv.setOnClickListener(this)
        addressLl.setOnClickListener(this)
        descriptionEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                // Fires an analytics event tagged with the order ID before every change to the
                // description text, not only the first one.
                var hashMap = HashMap<String, String>()
                hashMap?.put("orderId", orderId)
                MobclickAgent.onEvent(this@SupplyAgainActivity, "event265", hashMap)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    override fun initData() {
        // These eight extras are required: getStringExtra returns null for a missing key and !!
        // then throws NullPointerException.
        courseUrl = intent.getStringExtra("courseUrl")!!
        courseTitle = intent.getStringExtra("courseTitle")!!
        courseType = intent.getStringExtra("courseType")!!
        orderId = intent.getStringExtra("orderId")!!
        orderSn = intent.getStringExtra("orderSn")!!
        orderItemId = intent.getStringExtra("orderItemId")!!
        skuId = intent.getStringExtra("skuId")!!
        productId = intent.getStringExtra("productId")!!
        // The remaining extras are optional and prefill the form when editing; absent ones leave
        // the empty defaults.
        if (intent.hasExtra("description")){
            descriptionStr = intent.getStringExtra("description")!!
        }
        if (intent.hasExtra("reason")){
            reason = intent.getStringExtra("reason")!!
        }
        if (intent.hasExtra("addressId")){
            addressId = intent.getStringExtra("addressId")!!
        }
        if (intent.hasExtra("addressName")){
            addressName = intent.getStringExtra("addressName")!!
        }
        if (intent.hasExtra("addresMsg")){
            addresMsg = intent.getStringExtra("addresMsg")!!
        }
        if (intent.hasExtra("addressPhone")){
            addressPhone = intent.getStringExtra("addressPhone")!!
        }
        if (intent.hasExtra("proofPics")){
            intent.getStringExtra("proofPics")!!.let {
                // A comma means several URLs: "u1,u2" gives two entries, and split keeps empty
                // pieces, so "u1," gives "u1" and an empty string. Without a comma a single
                // non-blank value is added and a blank one is skipped.
                if (it.contains(",")) {
                    pictureList.addAll(it.split(","))
                }else{
                    if (!it.isBlank()){
                        pictureList.add(it)
                    }
                }
                // The add button hides once three or more photos are present; the split result is
                // added whole, so more than three can arrive here.
                if (pictureList.size >= 3) {
                    addIv.visibility = View.GONE
                }
                // The adapter already holds pictureList; refresh makes the prefilled photos
                // appear.
                adapter?.refresh(pictureList)
            }
        }
        // The course cover uses the same rounded-corner loader as the photo rows.
        GlideImageLoader().displayRoundedCornersTransformation(
            this,
            headerIv,
            courseUrl,
            5.0f,
            RoundedCornersTransformation.CornerType.ALL
        )
        // The submit checks later read reasonTv and descriptionEt directly, so values prefilled
        // here count as filled in.
        titleTv.text = courseTitle
        checkInfoTv.text = courseType
        nameTv.text = addressName
        phoneTv.text = addressPhone
        addressTv.text = addresMsg
        reasonTv.text = reason
        descriptionEt.setText(descriptionStr)
        // Only presence is checked, so an "isUpdate" extra with any value switches submit to the
        // update call.
        isUpdate = intent.hasExtra("isUpdate")
        if (intent.hasExtra("id")){
            applyId = intent.getStringExtra("id")!!
        }
    }

    override fun onClick(v: View?) {
        // Each branch first logs an analytics event carrying the order ID, then performs its
        // action.
        when (v?.id) {
            R.id.reasonLl -> {
                var hashMap = HashMap<String, String>()
                hashMap?.put("orderId", orderId)
                MobclickAgent.onEvent(this@SupplyAgainActivity, "event263", hashMap)
                showPop(reasonStr)
            }
            R.id.addressLl -> {
                var hashMap = HashMap<String, String>()
                hashMap?.put("orderId", orderId)
                MobclickAgent.onEvent(this@SupplyAgainActivity, "event264", hashMap)
                // Request code 101 is matched in onActivityResult, which accepts the reply only
                // when the picker returns result code 102 with an "address" extra.
                startActivityForResult(Intent(this, ChooseOrderAddressActivity::class.java)
                    .putExtra("selectAddress", true)
                    , 101)
            }
            R.id.addIv -> {
                var hashMap = HashMap<String, String>()
                hashMap?.put("orderId", orderId)
                MobclickAgent.onEvent(this@SupplyAgainActivity, "event266", hashMap)
                // The photo chooser opens only after camera and storage permissions are granted;
                // the answer comes back through onRequestPermissionsResult under request code 22,
                // and a denial shows a tips dialog naming the needed permissions.
                MPermissionUtils.requestPermissionsResult(
                    this, 22,
                    arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    object : MPermissionUtils.OnPermissionListener {
                        override fun onPermissionGranted() {
                            showPhotoDialog()
                        }

                        override fun onPermissionDenied() {
                            MPermissionUtils.showTipsDialog(
                                this@SupplyAgainActivity,
                                "开启相机、获取手机信息、读写手机存储"
                            )
                        }
                    })
            }
            R.id.submitTv -> {
                var hashMap = HashMap<String, String>()
                hashMap?.put("orderId", orderId)
                MobclickAgent.onEvent(this@SupplyAgainActivity, "event267", hashMap)
                // Checks run in this order, and the first failure shows its toast and stops:
                // reason, address, description, then at least one photo.
                if (reasonTv.text.toString().isEmpty()) {
                    toast("请先选择补发原因")
                    return
                }
                if (addressId.isEmpty()) {
                    toast("请先选择收货地址")
                    return
                }
                if (descriptionEt.text.toString().isEmpty()) {
                    toast("请先填写换货说明")
                    return
                }
                if (pictureList.isEmpty()) {
                    toast("请先上传凭证")
                    return
                }
                if (isUpdate) {
                    //更新
                    updateOrderReturnApply()
                } else {
                    //新增
                    addOrderReturnApply()
                }
            }
        }
    }

    private fun showPop(mData: MutableList<String>) {
        // A tap while the window is already showing is ignored; otherwise a fresh window is built
        // on each tap.
        if (popWindow != null && popWindow!!.isShowing) {
            return
        }
        popWindow = ChoosePersonalWindow(this, mData, object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // position indexes reasonStr, the same list passed in as mData from onClick.
                reasonTv.text = reasonStr.get(position)
                popWindow!!.dismiss()
            }

        })
        popWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    /**
     * 选择照片dialog
     */
    private fun showPhotoDialog() {
        // Both buttons dismiss the window and open PictureSelector for a single image cropped to a
        // 1:1 square and compressed, with request code 188 for onActivityResult; the camera branch
        // also sets the crop screen colours.
        choosePhotoPopWindow =
            ChoosePhotoPopWindow(this, object : View.OnClickListener {
                override fun onClick(v: View) {
                    when (v.id) {
                        R.id.btn_takephoto -> {// 拍照
                            if (choosePhotoPopWindow != null) {
                                choosePhotoPopWindow!!.dismiss()
                            }
                            //去拍照
                            PictureSelector.create(this@SupplyAgainActivity)
                                .openCamera(PictureMimeType.ofImage())
                                .selectionMode(PictureConfig.SINGLE)
                                .isCamera(true)
                                .isGif(true)
                                .setPictureCropStyle(
                                    PictureCropParameterStyle(
                                        ContextCompat.getColor(
                                            this@SupplyAgainActivity,
                                            R.color.color_393a3e
                                        ),
                                        ContextCompat.getColor(
                                            this@SupplyAgainActivity,
                                            R.color.color_393a3e
                                        ),
                                        ContextCompat.getColor(
                                            this@SupplyAgainActivity,
                                            R.color.color_393a3e
                                        ),
                                        ContextCompat.getColor(
                                            this@SupplyAgainActivity,
                                            R.color.white
                                        ),
                                        true
                                    )
                                )
                                .isPreviewImage(false)
                                .isSingleDirectReturn(true)
                                .imageEngine(GlideEngine.createGlideEngine())
                                .withAspectRatio(1, 1)
                                .freeStyleCropEnabled(false)
                                .showCropFrame(true)
                                .rotateEnabled(true)
                                .isEnableCrop(true)
                                .isDragFrame(true)
                                .isCompress(true)
                                .minimumCompressSize(300)
                                .scaleEnabled(true)
                                .renameCompressFile("IMG_" + (App.getInstance().user?.id ?: "") + System.currentTimeMillis() + ".png")
                                .forResult(188);//结果回调onActivityResult code
                        }
                        // The compressed file is named "IMG_" plus the user ID (an empty string
                        // when there is no user), the current time in milliseconds and ".png",
                        // which later becomes the upload object name.
                        R.id.btn_pickphoto -> {// 选择照片
                            if (choosePhotoPopWindow != null) {
                                choosePhotoPopWindow!!.dismiss()
                            }
                            //相册
                            PictureSelector.create(this@SupplyAgainActivity)
                                .openGallery(PictureMimeType.ofImage())
                                .selectionMode(PictureConfig.SINGLE)
                                .isCamera(true)
                                .isGif(true)
                                .imageEngine(GlideEngine.createGlideEngine())
                                .withAspectRatio(1, 1)
                                .freeStyleCropEnabled(false)
                                .isPreviewImage(false)
                                .isSingleDirectReturn(true)
                                .showCropFrame(true)
                                .rotateEnabled(true)
                                .isEnableCrop(true)
                                .isDragFrame(true)
                                .isCompress(true)
                                .minimumCompressSize(300)
                                .scaleEnabled(true)
                                .renameCompressFile("IMG_" + (App.getInstance().user?.id ?: "") + System.currentTimeMillis() + ".png")
                                .forResult(188)
                        }
                    }

                }
            })
        // The y offset is the negative of the height ToolUtils returns for the navigation bar,
        // shifting the window upward by that amount.
        choosePhotoPopWindow?.showAtLocation(
            allLl,
            Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(this@SupplyAgainActivity)
        )
    }

    /**
     * First step of an upload: it fetches temporary storage credentials and hands them, with the
     * file path, to uploadPhoto. Either failure path shows a toast and closes the wait dialog that
     * onActivityResult opened; on success the dialog stays open until the upload ends.
     */
    private fun ossTokenGet(filePath: String) {
        var service =
            RetrofitFactory.getFactory().createService()
        // bindToLifecycle ties the request to the activity's lifecycle; the call runs on the io
        // scheduler and its result is handled on the main thread.
        service.ossTokenGet("0").compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseObserver<RespOssTokenBean>(this@SupplyAgainActivity) {
                override fun onSuccess(t: RespOssTokenBean?) {
                    // Only code 0 is treated as success; the credential fields are then read from
                    // data without further checks.
                    if (t?.code == 0) {
                        //子线程中开始上传照片
                        uploadPhoto(
                            filePath,
                            t!!.data.accessKeyId,
                            t.data.accessKeySecret,
                            t.data.securityToken,
                            t.data.bucketName,
                            t.data.endpoint
                        )
                    } else {
                        toast("获取上传信息失败")
                        customeDialog?.dismiss()
                    }
                }

                override fun onFail(e: ApiException?) {
                    toast("获取上传信息失败")
                    customeDialog?.dismiss()
                }
            })
    }

    /**
     * Each call is queued on mSingleThreadService, so client setup for uploads started back to
     * back happens one at a time off the main thread. A new OSSClient is built per upload from the
     * temporary STS credentials, and the callbacks switch to the UI thread with runOnUiThread
     * before touching views or pictureList.
     */
    fun uploadPhoto(
        filePath: String,
        AccessKeyId: String, AccessKeySecret: String, SecurityToken: String, bucketName: String,
        endpoint: String
    ) {
        // 放到线程池中执行
        mSingleThreadService.execute(Runnable {
            val conf = ClientConfiguration()
            // Both timeouts are 60 × 1000 = 60000 ms; the client allows up to 5 concurrent
            // requests and 2 retries on error.
            conf.connectionTimeout = 60 * 1000
            conf.socketTimeout = 60 * 1000
            conf.maxConcurrentRequest = 5
            conf.maxErrorRetry = 2
            OSSLog.enableLog()
            val credentialProvider = OSSStsTokenCredentialProvider(
                AccessKeyId,
                AccessKeySecret,
                SecurityToken
            )
            val oss = OSSClient(
                applicationContext,
                endpoint, credentialProvider, conf
            )
            // The object name is the part of the path after the last "/": "/sdcard/x/IMG_1.png"
            // gives "IMG_1.png" and the key "android/supplyAgain/IMG_1.png". A path without "/"
            // gives lastIndexOf -1, so substring(0) keeps the whole path.
            val today =
                filePath.substring(filePath.lastIndexOf("/") + 1)
            val objectKey = "android/supplyAgain/" + today
            val put = PutObjectRequest(
                bucketName, objectKey,
                filePath
            )
            oss.asyncPutObject(
                put,
                object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                    // On success the wait dialog closes, and the object's public URL, built from
                    // bucket and key, becomes the stored photo URL.
                    override fun onSuccess(
                        request: PutObjectRequest,
                        result: PutObjectResult
                    ) {
                        // 调用成功
                        runOnUiThread(Runnable {
                            //dialog消失
                            customeDialog?.dismiss()
                            //上传成功后获取外网URL
                            val electPhoto = oss.presignPublicObjectURL(bucketName, objectKey)
                            // 更新图片地址
                            runOnUiThread(Runnable {
                                // This inner runOnUiThread already runs on the UI thread, so it
                                // executes at once. A URL arriving when three photos exist is
                                // dropped; otherwise it is appended, and the add button hides when
                                // the count reaches exactly three.
                                if (pictureList.size >= 3) {
                                    addIv?.visibility = View.GONE
                                } else {
                                    pictureList.add(electPhoto)
                                    if (pictureList.size == 3) {
                                        addIv?.visibility = View.GONE
                                    }
                                }
                                adapter?.refresh(pictureList)
                            })
                        })
                    }

                    override fun onFailure(
                        request: PutObjectRequest,
                        clientException: ClientException?,
                        serviceException: ServiceException?
                    ) {
                        // 请求异常。
                        clientException?.printStackTrace()
                        // The dialog and toast changes are posted to the UI thread, while the
                        // service error details below are logged on the callback's own thread.
                        runOnUiThread(Runnable {
                            //dialog消失
                            customeDialog?.dismiss()
                            //上传失败
                            toast("上传图片失败")
                        })
                        // The error code, request ID, host ID and raw message are logged only for
                        // a ServiceException; a ClientException only has its stack trace printed
                        // above.
                        if (serviceException != null) {
                            // 服务异常
                            CLog.e("ErrorCode", serviceException.errorCode)
                            CLog.e("RequestId", serviceException.requestId)
                            CLog.e("HostId", serviceException.hostId)
                            CLog.e(
                                "RawMessage",
                                serviceException.rawMessage
                            )
                        }
                    }
                })
        })
    }

    /**
     * 新增申请
     */
    private fun addOrderReturnApply() {
        // Joins the URLs with commas and no trailing comma: ["a","b","c"] gives "a,b,c", and a
        // single URL gives just that URL.
        var imageStr = ""
        if (!pictureList.isEmpty()) {
            for (i in 0 until pictureList.size) {
                if (i < pictureList.size - 1) {
                    imageStr += (pictureList.get(i) + ",")
                } else if (i == pictureList.size - 1) {
                    imageStr += (pictureList.get(i))
                }
            }
        }
        // Description and reason are read from the views at submit time, so edits made after
        // prefill are what gets sent.
        RetrofitFactory.getFactory().createService()
            .addOrderReturnApply(
                addressId, descriptionEt.text.toString(), orderId, orderSn, imageStr, reasonTv.text.toString(), skuId,
                orderItemId, productId, "3"
            )
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this@SupplyAgainActivity) {
                override fun onSuccess(t: RespBaseInfo?) {
                    // Code 0 leads to a toast, an UpdateSupplyAgainEvent for EventBus subscribers,
                    // and finish. Any other code shows the server message when there is one.
                    // onFail adds nothing beyond what BaseObserver itself does.
                    if (t?.code == 0) {
                        toast("提交成功")
                        EventBus.getDefault().post(UpdateSupplyAgainEvent())
                        finish()
                    } else if(t?.message != null){
                        toast(t?.message!!)
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * 修改
     */
    private fun updateOrderReturnApply() {
        // Same comma join as in addOrderReturnApply.
        var imageStr = ""
        if (!pictureList.isEmpty()) {
            for (i in 0 until pictureList.size) {
                if (i < pictureList.size - 1) {
                    imageStr += (pictureList.get(i) + ",")
                } else if (i == pictureList.size - 1) {
                    imageStr += (pictureList.get(i))
                }
            }
        }
        // Sends the same fields as the add call, preceded by applyId from the "id" extra.
        RetrofitFactory.getFactory().createService()
            .updateOrderReturnApply(
                applyId,
                addressId, descriptionEt.text.toString(), orderId, orderSn, imageStr, reasonTv.text.toString(), skuId,
                orderItemId, productId, "3"
            )
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this@SupplyAgainActivity) {
                override fun onSuccess(t: RespBaseInfo?) {
                    // Success handling matches addOrderReturnApply: the event lets subscribers
                    // reload before this screen finishes.
                    if (t?.code == 0) {
                        toast("提交成功")
                        EventBus.getDefault().post(UpdateSupplyAgainEvent())
                        finish()
                    } else if(t?.message != null){
                        toast(t?.message!!)
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Address results are matched by request code alone; the photo branch below is checked
        // separately and also needs RESULT_OK.
        when (requestCode) {
            101 -> {
                when (resultCode) {
                    // Only result code 102 updates the address; any other result code leaves the
                    // current address and addressId unchanged.
                    102 -> {
                        if (data?.hasExtra("address") == true) {
                            var selectAddressBean: UserAddressBean? =
                                data?.getParcelableExtra<Parcelable>("address") as UserAddressBean
                            selectAddressBean?.let {
                                addressName = it.name
                                // The displayed address joins province, city, area and detail with
                                // no separator between them.
                                addresMsg = it.provinceName + it.cityName + it.areaName + it.addressMsg
                                addressPhone = it.phone
                                addressId = it.id
                                phoneTv.text = addressPhone
                                nameTv.text = addressName
                                addressTv.text = addresMsg
                            }
                        }
                    }
                }
            }
        }
        // Each branch takes the first picked item's compressPath, opens the wait dialog and starts
        // the token fetch; the upload chain is what closes the dialog again.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片选择结果回调
                    var list = PictureSelector.obtainMultipleResult(data)
                    //获取上传凭证
                    //显示上传dialog
                    customeDialog?.show()
                    val filePath = list.get(0).compressPath
                    ossTokenGet(filePath)
                }
                // Request code 909 is handled exactly like PictureConfig.CHOOSE_REQUEST.
                909 -> {
                    // 图片选择结果回调
                    var list = PictureSelector.obtainMultipleResult(data)
                    //获取上传凭证
                    //显示上传dialog
                    customeDialog?.show()
                    val filePath = list.get(0).compressPath
                    ossTokenGet(filePath)
                }
            }
        }
    }

    // The permission request's answer goes to MPermissionUtils, which calls the listener given to it.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        super.onDestroy()
        // shutdown rejects new upload tasks but lets one that is queued or running finish.
        mSingleThreadService.shutdown()
        customeDialog?.dismiss()
        // Windows still showing are dismissed so they do not remain attached after the activity is
        // destroyed.
        if (popWindow != null && popWindow!!.isShowing) {
            popWindow?.dismiss()
        }
        if (choosePhotoPopWindow != null && choosePhotoPopWindow!!.isShowing) {
            choosePhotoPopWindow?.dismiss()
        }
    }

}
