/*
 * Shows the signed-in user's profile and lets them change the avatar, nickname, phone and
 * password, bind or unbind WeChat, cancel the account or log out. initData first fills the views
 * from the user JSON cached under "jswApp"/"user", then loadUser asks the server and rewrites that
 * cache, App.instance.user and the views. An avatar change runs in a chain: permission request,
 * photo popup, PictureSelector result 188, ossTokenGet for temporary credentials, uploadPhoto to
 * OSS on a one-thread executor, then updatePhotoUrl to save the public URL. WeChat binding
 * finishes in onMessageEvent, which needs the EventBus registration made in initView and removed
 * in onDestroy. The wait dialog customeDialog is shown before the upload chain starts and is
 * dismissed by updatePhotoUrl and by the failure branches that show a toast.
 */
package com.bellevex.kxlapp.activitys

import android.Manifest
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.wechat.WxUtils

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.google.gson.Gson
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.Glide.GlideEngine
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.entity.RespOssTokenBean
import com.bellevex.kxlapp.entity.RespUserBean
import com.bellevex.kxlapp.event.AccountCancelEvent
import com.bellevex.kxlapp.event.LoginOutEvent
import com.bellevex.kxlapp.event.MessageEvent
import com.bellevex.kxlapp.event.UpdatePhoneEvent
import com.bellevex.kxlapp.utils.CLog
import com.bellevex.kxlapp.utils.MPermissionUtils
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog
import com.bellevex.kxlapp.views.popwindow.ChooseNormalWindow
import com.bellevex.kxlapp.views.popwindow.ChoosePhotoPopWindow
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.style.PictureCropParameterStyle
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Executors

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 个人信息
 */
class PersonalActivity : BaseActivity(), View.OnClickListener {
    /**
     * WeChat API handle created in initView. onClick treats a null handle the same as WeChat not
     * being installed, so wxLogin is never reached without it.
     */
    private var iwxapi: IWXAPI? = null
    /**
     * Avatar source popup, held in a field so its own click handler and onDestroy can dismiss it.
     */
    private var choosePhotoPopWindow: ChoosePhotoPopWindow? = null
    /**
     * Wait dialog covering the whole avatar upload, from onActivityResult until updatePhotoUrl or
     * a failing step dismisses it.
     */
    var customeDialog: CustomWaitDialog? = null
    /**
     * Logout confirmation popup, kept so onDestroy can close it if it is still showing.
     */
    private var exitPopWindow: ChooseNormalWindow? = null
    /**
     * WeChat unbind confirmation popup, kept for the same onDestroy cleanup.
     */
    private var changePopWindow: ChooseNormalWindow? = null
    /**
     * One worker thread for uploadPhoto, so OSS client setup runs off the main thread and repeated
     * uploads queue in order. onDestroy shuts it down, and after that execute rejects new tasks.
     */
    private val mSingleThreadService = Executors.newSingleThreadExecutor()

    override fun getContentView(): Int {
        return R.layout.activity_personal
    }

    override fun initView() {
        setTitle("个人信息")
        isVisibleBack(true, 0)
        //注册eventbus
        EventBus.getDefault().register(this)
        //第一步：注册到微信
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        //第二步：将应用的appId注册到微信
        iwxapi?.registerApp("YOUR_WECHAT_APP_ID")
        // One dialog per activity, reused by every upload attempt.
        customeDialog = CustomWaitDialog(this@PersonalActivity)
    }

    /**
     * Every row sends its clicks to this activity's onClick, which picks the action by view id.
     */
    override fun initListener() {
        findViewById<RelativeLayout>(R.id.headerRl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.nickNameRl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.phoneRl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.updatePsdRl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.accountRl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.bindWxRl).setOnClickListener(this)
        findViewById<TextView>(R.id.loginOutTv).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.editPhoneRl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.deleteUserRv).setOnClickListener(this)
    }

    /**
     * Fills the screen in two stages: the cached profile first, so the fields are not blank, then
     * a server refresh through loadUser. An empty cache string makes Gson.fromJson return null, so
     * the cached stage is skipped.
     */
    override fun initData() {
        val stringPreference =
            SPUtils.getStringPreference(App.instance, "jswApp", "user", "")
        val dataBean: RespUserBean.DataBean? =
            Gson().fromJson(stringPreference, RespUserBean.DataBean::class.java)
        //用户信息
        if (dataBean != null) {
            // The avatar loads only for a non-empty URL. Otherwise headerIv keeps whatever it
            // already shows.
            if (dataBean.photoUrl != null && dataBean.photoUrl!!.isNotEmpty()) {
                GlideImageLoader().displayCircleCrop(
                    this@PersonalActivity,
                    dataBean.photoUrl,
                    findViewById(R.id.headerIv)
                )
            }
            //昵称
            findViewById<TextView>(R.id.nickNameTv).text = dataBean.nickname
            //手机号
            findViewById<TextView>(R.id.phoneTv).text = dataBean.phone
        }

        //请求个人信息
        loadUser()

    }

    /**
     * Dispatches by view id. A null view matches no branch and does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.headerRl -> {
                // The avatar change needs camera and storage permissions. 4 is the request code
                // handed to MPermissionUtils. onRequestPermissionsResult below forwards the system
                // answer so that one of these listener methods fires.
                MPermissionUtils.requestPermissionsResult(
                    this,
                    4,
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
                            // On denial, only a tips dialog naming the needed permissions is
                            // shown. The popup never opens.
                            MPermissionUtils.showTipsDialog(
                                this@PersonalActivity,
                                "开启相机、获取手机信息、读写手机存储"
                            )
                        }
                    }
                )
            }

            R.id.nickNameRl -> {
                //昵称
                MobclickAgent.onEvent(this@PersonalActivity,"event295")
                // Request code 109 routes the nickname screen's result to the 109 branch of
                // onActivityResult, which reads the new name from the "data" extra.
                startActivityForResult(
                    Intent(
                        this@PersonalActivity,
                        UpdateNickActivity::class.java
                    ), 109
                )
            }

            R.id.phoneRl -> {
                //手机号

            }

            R.id.updatePsdRl -> {
                //修改密码
                MobclickAgent.onEvent(this@PersonalActivity,"event297")
                // The button's current label decides the flow. With "修改密码" it opens
                // IdentifyingCodeActivity with type 3 and the cached user's phone. With any other
                // label it opens SetPwdActivity.
                if (findViewById<TextView>(R.id.updatePsdTv).text.toString() == "修改密码") {
                    startActivity(
                        Intent(
                            this@PersonalActivity,
                            IdentifyingCodeActivity::class.java
                        ).putExtra("type", 3).putExtra("phone", App.instance.user?.phone)
                    )
                } else {
                    startActivity(Intent(this@PersonalActivity, SetPwdActivity::class.java))
                }
            }

            // Phone change uses the same screen with type 4. onUpdatePhoneEvent reloads the user
            // whenever an UpdatePhoneEvent arrives.
            R.id.editPhoneRl -> {
                //修改手机号
                startActivity(
                    Intent(
                        this@PersonalActivity,
                        IdentifyingCodeActivity::class.java
                    ).putExtra("type", 4).putExtra("phone", App.instance.user?.phone)
                )

            }

            // Opens PersonalStudentStatusActivity with no extras and no result handling.
            R.id.accountRl -> {
                startActivity(Intent(this@PersonalActivity, PersonalStudentStatusActivity::class.java))
            }

            R.id.bindWxRl -> {
                //绑定微信
                MobclickAgent.onEvent(this@PersonalActivity,"event296")
                // The text of bindWxTv, written by loadUser, bindWechat and unBindWechat, doubles
                // as the binding state. "已绑定" leads to the unbind confirmation; any other text
                // starts WeChat login.
                if (findViewById<TextView>(R.id.bindWxTv).text.toString() == "已绑定") {
                    cancelWechatPop("是否解除当前绑定的微信号?")

                } else {
                    // The null check comes first so the !! on isWXAppInstalled cannot meet a null
                    // handle.
                    if (iwxapi == null || !iwxapi?.isWXAppInstalled!!) {
                        ToastUtil.showShort(this@PersonalActivity, "请先安装微信！")
                    } else {
                        //登录
                        WxUtils.wxLogin(iwxapi!!)
                    }
                }
            }
            // Account cancellation screen. onAccountCancelEvent finishes this activity when an
            // AccountCancelEvent is posted.
            R.id.deleteUserRv -> {
                startActivity(
                    Intent(
                        this@PersonalActivity,
                        AccountCancelActivity::class.java
                    )
                )
            }
            // Logout asks for confirmation first. false is passed through as the isAlone flag of
            // ChooseNormalWindow.
            R.id.loginOutTv -> {
                //退出登录
                showExitPop("您确认退出吗？", false)
            }
        }
    }


    /**
     * Builds the avatar source popup. Both the gallery and camera choices pick a single image,
     * crop it 1:1, compress it and return through request code 188. The popup is centred on
     * ll_parent and moved upward by the navigation bar height from ToolUtils.
     */
    private fun showPhotoDialog() {
        //显示dialog
        choosePhotoPopWindow = ChoosePhotoPopWindow(this@PersonalActivity,
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    when (view!!.id) {
                        R.id.btn_pickphoto -> {
                            //从相册选择
                            choosePhotoPopWindow?.dismiss()
                            // Gallery mode. The file renamed by compression becomes the OSS object
                            // name in uploadPhoto. For example, token "t" at millis 1700 gives
                            // "IMG_t1700.png" and the key "android/photo/IMG_t1700.png". The
                            // millisecond timestamp keeps keys from repeating between uploads.
                            PictureSelector.create(this@PersonalActivity)
                                .openGallery(PictureMimeType.ofImage())

                                .selectionMode(1)// 单选

                                .isCamera(true)// 第一个图片是否显示相机

                                .isGif(true)// support gif

                                .imageEngine(GlideEngine.createGlideEngine())

                                .withAspectRatio(1, 1) // 裁剪比例 1:1
                                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽(true or false)

                                .isPreviewImage(false)//不显示预览界面

                                .isSingleDirectReturn(true)//单选模式下是否直接返回

                                .showCropFrame(true)// 是否显示裁剪矩形框

                                .rotateEnabled(true) // 裁剪是否可旋转图片(true or false)

                                .isEnableCrop(true) // 是否裁剪

                                .isDragFrame(true) // 是否可拖动裁剪框(true or false)

                                .isCompress(true) // 是否压缩
                                .minimumCompressSize(300) // 小于300kb的图片不压缩
                                .scaleEnabled(true)// 裁剪是否可放大缩小图片(true or false)

                                .renameCompressFile("IMG_" + App.instance.getToken() + System.currentTimeMillis() + ".png")//压缩图片名字
                                .forResult(188)//结果回调onActivityResult code
                        }
                        // Camera mode closes the popup first, just as the gallery branch does.
                        R.id.btn_takephoto -> {
                            choosePhotoPopWindow?.dismiss()
                            // Same single-pick, 1:1 crop and compression settings as the gallery,
                            // plus colours for the crop screen. It also ends at 188, so
                            // onActivityResult handles both sources the same way.
                            PictureSelector.create(this@PersonalActivity)
                                .openCamera(PictureMimeType.ofImage())

                                .selectionMode(1)// 单选

                                .isCamera(true)// 第一个图片是否显示相机

                                .isGif(true)// support gif

                                .setPictureCropStyle(
                                    PictureCropParameterStyle(
                                        ContextCompat.getColor(
                                            this@PersonalActivity,
                                            R.color.color_393a3e
                                        ),
                                        ContextCompat.getColor(
                                            this@PersonalActivity,
                                            R.color.color_393a3e
                                        ),  // 相册状态栏背景色
                                        ContextCompat.getColor(
                                            this@PersonalActivity,
                                            R.color.color_393a3e
                                        ),   // 相册标题背景色
                                        ContextCompat.getColor(
                                            this@PersonalActivity,
                                            R.color.white
                                        ),
                                        true
                                    )
                                )

                                .isPreviewImage(false)//不显示预览界面

                                .isSingleDirectReturn(true)//单选模式下是否直接返回

                                .imageEngine(GlideEngine.createGlideEngine())

                                .withAspectRatio(1, 1) // 裁剪比例 1:1
                                .freeStyleCropEnabled(false) // 裁剪框是否可拖拽(true or false)

                                .showCropFrame(true) // 是否显示裁剪矩形框

                                .rotateEnabled(true) // 裁剪是否可旋转图片(true or false)

                                .isEnableCrop(true) // 是否裁剪

                                .isDragFrame(true) // 是否可拖动裁剪框(true or false)

                                .isCompress(true) // 是否压缩
                                .minimumCompressSize(300) // 小于300kb的图片不压缩
                                .scaleEnabled(true)// 裁剪是否可放大缩小图片(true or false)

                                .renameCompressFile("IMG_" + App.instance.getToken() + System.currentTimeMillis() + ".png")//压缩图片名字

                                .forResult(188)
                        }
                    }
                }
            })
        // Shown only after both click branches are wired. Each branch dismisses the popup before
        // opening the picker.
        choosePhotoPopWindow?.showAtLocation(
            findViewById<View>(R.id.ll_parent), Gravity.CENTER,
            0, -ToolUtils.getNavigationBarHeightIfRoom(this@PersonalActivity)
        )
    }

    /**
     * Only RESULT_OK is handled. A cancelled picker or nickname screen leaves views, cache and
     * dialog untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                109 -> {
                    //修改昵称
                    val nickName = data?.getStringExtra("data")
                    // A missing "data" extra gives null, which clears the TextView.
                    findViewById<TextView>(R.id.nickNameTv).text = nickName
                    //缓存昵称
                    val stringPreference =
                        SPUtils.getStringPreference(App.instance, "jswApp", "user", "")
                    // If the cached user JSON is empty, fromJson yields null and the elvis return
                    // skips caching. Only the TextView then shows the new name.
                    val dataBean: RespUserBean.DataBean =
                        Gson().fromJson(stringPreference, RespUserBean.DataBean::class.java) ?: return
                    // The name is written both to App.instance.user and to the preference cache,
                    // so initData reads it on the next open.
                    dataBean.nickname = nickName
                    App.instance.user = dataBean
                    SPUtils.setStringPreferences(
                        this@PersonalActivity,
                        "jswApp",
                        "user",
                        Gson().toJson(dataBean)
                    )
                }

                // With single selection, index 0 is the picked image. compressPath is the renamed,
                // compressed file, whose name becomes the upload key.
                188 -> {
                    // 图片选择结果回调，取压缩后的路径
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // The dialog is shown before the token request, since the token request,
                    // upload and save steps all run asynchronously after this point.
                    customeDialog?.show()
                    ossTokenGet(selectList[0].compressPath)
                }
                // Handled exactly like 188: same compressed path, same upload chain.
                909 -> {
                    // 图片选择结果回调，取压缩后的路径
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    customeDialog?.show()
                    ossTokenGet(selectList[0].compressPath)
                }
            }
        }
    }


    /**
     * Fetches the current user. Only a non-null response with code 0 changes anything; other codes
     * and failures leave the cached values from initData on screen.
     */
    private fun loadUser() {
        RetrofitFactory.getFactory().createService().user
            .compose(bindToLifecycle<RespUserBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespUserBean>(this) {
                override fun onFail(e: ApiException?) {
                }

                override fun onSuccess(bean: RespUserBean?) {
                    if (bean != null) {
                        if (bean.code == 0) {
                            // The in-memory user is replaced before the cache is written, so both
                            // hold the same object's data.
                            App.instance.user = bean.data
                            // Writes the token already held by App.instance back to the "token"
                            // preference.
                            SPUtils.setStringPreferences(
                                this@PersonalActivity,
                                "jswApp",
                                "token",
                                App.instance.getToken()
                            )
                            // The whole user object is cached as JSON under "user". initData,
                            // onActivityResult and updatePhotoUrl read it back from here.
                            SPUtils.setStringPreferences(
                                this@PersonalActivity,
                                "jswApp",
                                "user",
                                Gson().toJson(bean.data).toString()
                            )

                            // The views are refreshed only when data is present.
                            if (bean.data != null) {
                                //头像
                                if (bean.data!!.photoUrl != null && bean.data!!.photoUrl!!.length > 0) {
                                    GlideImageLoader().displayCircleCrop(
                                        this@PersonalActivity,
                                        bean.data!!.photoUrl,
                                        findViewById(R.id.headerIv)
                                    )
                                }
                                //昵称
                                if (bean.data!!.nickname != null && bean.data!!.nickname!!.length > 0) {
                                    findViewById<TextView>(R.id.nickNameTv).text = bean.data!!.nickname
                                } else {
                                    findViewById<TextView>(R.id.nickNameTv).text = ""
                                }
                                //手机号
                                if (bean.data!!.phone != null && bean.data!!.phone!!.length > 0) {
                                    findViewById<TextView>(R.id.phoneTv).text = bean.data!!.phone
                                } else {
                                    findViewById<TextView>(R.id.phoneTv).text = ""
                                }
                                //绑定微信
                                if (bean.data!!.unionId != null && bean.data!!.unionId!!.length > 0) {
                                    findViewById<TextView>(R.id.bindWxTv).text = "已绑定"
                                } else {
                                    findViewById<TextView>(R.id.bindWxTv).text = "未绑定"
                                }

                            }
                        }
                    }
                }
            })
    }


    /**
     * Asks the server for temporary OSS credentials with the argument "0". Code 0 passes the
     * credentials, bucket and endpoint to uploadPhoto. Another code or a failure shows a toast and
     * ends the chain by dismissing the dialog.
     */
    private fun ossTokenGet(filePath: String) {
        RetrofitFactory.getFactory().createService()
            .ossTokenGet("0")
            .compose(bindToLifecycle<RespOssTokenBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespOssTokenBean>(this) {
                override fun onSuccess(respOssTokenBean: RespOssTokenBean?) {
                    if (respOssTokenBean != null) {
                        if (respOssTokenBean.code == 0) {
                            uploadPhoto(
                                filePath,
                                respOssTokenBean.data.accessKeyId,
                                respOssTokenBean.data.accessKeySecret,
                                respOssTokenBean.data.securityToken,
                                respOssTokenBean.data.bucketName,
                                respOssTokenBean.data.endpoint
                            )
                        } else {
                            toast("获取上传信息失败")
                            customeDialog?.dismiss()
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                    toast("获取上传信息失败")
                    customeDialog?.dismiss()
                }
            })
    }

    /**
     * Uploads the image file at filePath to the given bucket using temporary STS credentials. A
     * new OSS client is built for each upload on mSingleThreadService. The asyncPutObject
     * callbacks are not on the main thread, so every view or dialog change in them goes through
     * runOnUiThread.
     */
    fun uploadPhoto(
        filePath: String,
        accessKeyId: String,
        accessKeySecret: String,
        securityToken: String,
        bucketName: String,
        endpoint: String
    ) {
        mSingleThreadService.execute(object : Runnable {
            override fun run() {
                val conf = ClientConfiguration()
                // Both timeouts are 60 × 1000 ms, i.e. 60 seconds.
                conf.connectionTimeout = 60 * 1000 // 连接超时
                conf.socketTimeout = 60 * 1000 // socket超时
                // Up to 5 concurrent requests for this client, which only ever sends one put here.
                conf.maxConcurrentRequest = 5 // 最大并发请求数
                // A failed put is retried up to 2 more times before onFailure runs.
                conf.maxErrorRetry = 2 // 失败后最大重试次数
                // Turns on OSS SDK logging for every upload.
                OSSLog.enableLog()
                val stsTokenCredentialProvider =
                    OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken)
                // The client uses the application context rather than the activity.
                val oss = OSSClient(
                    applicationContext,
                    endpoint,
                    stsTokenCredentialProvider,
                    conf
                )

                // The object key is "android/photo/" plus everything after the last slash.
                // "/a/b/IMG_x.png" gives "android/photo/IMG_x.png". A path without a slash gives
                // lastIndexOf −1, so substring(0) keeps the whole path.
                val secondName =
                    "android/photo/" + filePath.substring(
                        filePath.lastIndexOf("/") + 1
                    )
                // 构造上传请求。
                val put = PutObjectRequest(bucketName, secondName, filePath)
                // Returns at once. The worker task finishes here, and the outcome arrives later in
                // one of the two callbacks.
                oss.asyncPutObject(
                    put,
                    object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                        override fun onSuccess(
                            request: PutObjectRequest?,
                            result: PutObjectResult?
                        ) {
                            runOnUiThread {
                                // Rebuilt with the same rule as secondName, so the URL points at
                                // the object just uploaded.
                                val objectKey =
                                    "android/photo/" + filePath.substring(
                                        filePath.lastIndexOf("/") + 1
                                    )
                                // Builds the object's public URL, with no expiring signature. That
                                // URL is what the server stores as the avatar.
                                val url = oss.presignPublicObjectURL(bucketName, objectKey)
                                // The dialog stays open, and updatePhotoUrl closes it once the
                                // server answers.
                                updatePhotoUrl(url)
                            }
                        }

                        // A failed upload ends the chain: the dialog is closed and a toast shown
                        // on the UI thread.
                        override fun onFailure(
                            request: PutObjectRequest?,
                            clientException: ClientException?,
                            serviceException: ServiceException?
                        ) {
                            // 请求异常。
                            clientException?.printStackTrace()
                            runOnUiThread {
                                customeDialog?.dismiss()
                                toast("上传图片失败")
                            }
                            // Service error details are logged from the callback thread. They do
                            // not affect the UI.
                            if (serviceException != null) {
                                // 服务异常。
                                CLog.e("ErrorCode", serviceException.errorCode)
                                CLog.e("RequestId", serviceException.requestId)
                                CLog.e("HostId", serviceException.hostId)
                                CLog.e("RawMessage", serviceException.rawMessage)
                            }
                        }
                    })
            }
        })
    }

    /**
     * Saves the uploaded image URL as the avatar. A null response or non-zero code closes the
     * dialog and shows the server message, or "头像修改失败" when there is none. On success the URL is
     * cached, set on App.instance.user, drawn into headerIv, and the dialog closes.
     */
    internal fun updatePhotoUrl(url: String) {
        RetrofitFactory.getFactory().createService()
            .updatePhotoUrl(url)
            .compose(bindToLifecycle<RespBaseInfo>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(respBaseInfo: RespBaseInfo?) {
                    if (respBaseInfo == null || respBaseInfo.code != 0) {
                        customeDialog?.dismiss()
                        toast(respBaseInfo?.message ?: "头像修改失败")
                        return
                    }
                    toast("头像修改成功")
                    //缓存头像
                    val stringPreference =
                        SPUtils.getStringPreference(App.instance, "jswApp", "user", "")
                    val dataBean: RespUserBean.DataBean? =
                        Gson().fromJson(stringPreference, RespUserBean.DataBean::class.java)
                    // With an empty cache, App.instance.user and the cache stay unchanged, but the
                    // new image is still shown below.
                    if (dataBean != null) {
                        dataBean.photoUrl = url
                        App.instance.user = dataBean
                        SPUtils.setStringPreferences(
                            this@PersonalActivity,
                            "jswApp",
                            "user",
                            Gson().toJson(dataBean)
                        )
                    }
                    // The image is loaded from the same URL just saved on the server, not from the
                    // local file.
                    GlideImageLoader().displayCircleCrop(
                        this@PersonalActivity,
                        url,
                        findViewById(R.id.headerIv)
                    )
                    customeDialog?.dismiss()
                }

                // A request failure closes the dialog without a toast.
                override fun onFail(e: ApiException?) {
                    customeDialog?.dismiss()
                }
            })
    }

    /**
     * 解绑微信
     */
    private fun unBindWechat(token: String) {
        // Sends the current token to unbind WeChat. Failures are silent. Code 0 switches the label
        // to "未绑定", which flips the bindWxRl action back to binding.
        RetrofitFactory.getFactory().createService()
            .unBindWechat(token)
            .compose(bindToLifecycle<RespBaseInfo>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onFail(e: ApiException?) {}
                override fun onSuccess(respBaseInfo: RespBaseInfo?) {
                    if (respBaseInfo != null && respBaseInfo.code == 0) {
                        findViewById<TextView>(R.id.bindWxTv).text = "未绑定"
                    } else if (respBaseInfo != null && respBaseInfo.message != null) {
                        toast(respBaseInfo.message!!)
                    }
                }
            })
    }

    /**
     * 绑定微信
     */
    private fun bindWechat(code: String) {
        // Binds WeChat using the login code from onMessageEvent. It mirrors unBindWechat: code 0
        // sets "已绑定", and failures are silent.
        RetrofitFactory.getFactory().createService()
            .bindWechat(code)
            .compose(bindToLifecycle<RespBaseInfo>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onFail(e: ApiException?) {}
                override fun onSuccess(respBaseInfo: RespBaseInfo?) {
                    if (respBaseInfo != null && respBaseInfo.code == 0) {
                        findViewById<TextView>(R.id.bindWxTv).text = "已绑定"
                    } else if (respBaseInfo != null && respBaseInfo.message != null) {
                        toast(respBaseInfo.message!!)
                    }
                }
            })
    }

    /**
     * Unbind confirmation. The left button only closes the popup. The right one calls unBindWechat
     * with the current token and closes the popup without waiting for the response. Both buttons
     * log an analytics event.
     */
    fun cancelWechatPop(title: String) {
        changePopWindow = ChooseNormalWindow(this,
            title,
            "取消",
            ContextCompat.getColor(
                this,
                R.color.color_666666
            ),
            "解除",
            ContextCompat.getColor(this, R.color.color_FF4E00), false,
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    when (v!!.id) {
                        R.id.leftTv -> {
                            MobclickAgent.onEvent(this@PersonalActivity,"event299")
                            changePopWindow?.dismiss()
                        }
                        R.id.rightTv -> {
                            MobclickAgent.onEvent(this@PersonalActivity,"event300")
                            unBindWechat(App.instance.getToken())
                            changePopWindow?.dismiss()
                        }
                    }
                }
            })
        // The !! holds because changePopWindow was assigned just above.
        changePopWindow!!.showAtLocation(findViewById<View>(R.id.ll_parent), Gravity.CENTER, 0, 0)
    }

    /**
     * Shutting down the executor stops new uploads from queueing. shutdown does not interrupt a
     * task already running. The dialog and popups are closed so no window stays attached to the
     * destroyed activity. Unregistering stops EventBus from delivering to it.
     */
    override fun onDestroy() {
        super.onDestroy()
        mSingleThreadService.shutdown()
        customeDialog?.dismiss()
        if (exitPopWindow != null && exitPopWindow!!.isShowing) {
            exitPopWindow!!.dismiss() // 关闭
        }
        if (choosePhotoPopWindow != null && choosePhotoPopWindow!!.isShowing) {
            choosePhotoPopWindow!!.dismiss() // 关闭
        }
        if (changePopWindow != null && changePopWindow!!.isShowing) {
            changePopWindow!!.dismiss() // 关闭
        }
        //反注册eventbus
        EventBus.getDefault().unregister(this)
    }

    /**
     * 注销账号成功，退出
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountCancelEvent(event: AccountCancelEvent) {
        // Leaves the profile screen once the account is cancelled.
        finish()
    }


    /**
     * Reacts only to type 200 events. Code 201 means data holds a WeChat login code to bind. Any
     * other code shows data itself as a toast. ThreadMode.MAIN lets bindWechat start from the main
     * thread, as the other requests do.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent<String>) {
        if (event.type == 200) {
            val loginCode = event.data
            if (event.code == 201) {
                bindWechat(loginCode)
            } else {
                Toast.makeText(this@PersonalActivity, loginCode, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Reloading the user refreshes the phone text and the cache after a phone change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdatePhoneEvent(event: UpdatePhoneEvent) {
        //修改手机号成功
        loadUser()
    }

    /**
     * Logout confirmation. The right button logs out on the server, clears the session, posts
     * LoginOutEvent, blanks nine preference keys and finishes the activity. The left button only
     * closes the popup.
     */
    fun showExitPop(title: String, isAlone: Boolean) {
        exitPopWindow = ChooseNormalWindow(this,
            title,
            "取消",
            ContextCompat.getColor(this, R.color.color_666666),
            "确定",
            ContextCompat.getColor(this, R.color.color_FF4E00), isAlone,
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    when (v!!.id) {
                        R.id.leftTv -> {
                            //点击取消，关闭弹窗
                            exitPopWindow?.dismiss()
                        }
                        // The order matters: loginOut() is called before the token is cleared.
                        R.id.rightTv -> {
                            MobclickAgent.onEvent(this@PersonalActivity,"event298")
                            //点击按钮退出登录
                            loginOut()
                            // loginOut has already read the token to build its request, so
                            // clearing it here does not empty that request.
                            App.instance.token = ""
                            App.instance.ccToken = ""
                            App.instance.user = null
                            // The cleared session state covers tokens, user and the news praise
                            // list held by App.instance.
                            App.instance.newsPraiseList.clear()
                            //消息更新
                            EventBus.getDefault().post(LoginOutEvent())
                            // Keys are overwritten with "" rather than removed. initData parses ""
                            // as null, so the next visit shows no cached profile until loadUser
                            // succeeds.
                            SPUtils.setStringPreferences(
                                this@PersonalActivity,
                                "jswApp",
                                "user",
                                ""
                            )
                            SPUtils.setStringPreferences(
                                this@PersonalActivity,
                                "jswApp",
                                "token",
                                ""
                            )
                            SPUtils.setStringPreferences(
                                this@PersonalActivity,
                                "jswApp",
                                "ccToken",
                                ""
                            )
                            SPUtils.setStringPreferences(
                                this@PersonalActivity,
                                "jswApp",
                                "guideId",
                                ""
                            )
                            SPUtils.setStringPreferences(
                                this@PersonalActivity,
                                "jswApp",
                                "refreshToken",
                                ""
                            )
                            SPUtils.setStringPreferences(
                                this@PersonalActivity,
                                "jswApp",
                                "exam_subject_id",
                                ""
                            )
                            SPUtils.setStringPreferences(
                                this@PersonalActivity,
                                "jswApp",
                                "exam_subject_name",
                                ""
                            )
                            SPUtils.setStringPreferences(
                                this@PersonalActivity,
                                "jswApp",
                                "interview_time",
                                ""
                            )
                            SPUtils.setStringPreferences(
                                this@PersonalActivity,
                                "jswApp",
                                "userPopList",
                                ""
                            )
                            // The popup is closed before finish so it does not outlive the
                            // activity.
                            exitPopWindow?.dismiss()
                            finish()
                        }
                    }
                }
            })
        exitPopWindow!!.showAtLocation(findViewById<View>(R.id.ll_parent), Gravity.CENTER, 0, 0)
    }

    /**
     * Fire-and-forget logout request carrying the token held at call time. Both callbacks ignore
     * the result, so local logout goes ahead even if the server call fails.
     */
    private fun loginOut() {
        RetrofitFactory.getFactory().createService()
            .loginOut(App.instance.getToken())
            .compose(bindToLifecycle<RespBaseInfo>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onFail(e: ApiException?) {}
                override fun onSuccess(t: RespBaseInfo?) {}
            })
    }

    /**
     * Forwards the system result so MPermissionUtils can call the listener registered in the
     * headerRl branch.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
