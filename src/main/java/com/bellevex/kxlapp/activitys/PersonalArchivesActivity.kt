/*
 * Lets the user view and edit a personal profile. On load it fetches the user and fills the text
 * views, keeping each choice as a numeric string code. Meanwhile a background thread parses the
 * province/city/district tree from an assets JSON file for the address picker. Single-choice
 * popups, a date picker and a three-level wheel each write the shown label, and the popups also
 * store the code. Choosing a photo runs a permission check and the picture selector, then
 * onActivityResult fetches temporary OSS credentials and uploads the compressed file on the same
 * single-thread executor, keeping the public URL in electPhoto. Confirming sends every field to
 * the server; on success the user is reloaded, saved to preferences and the screen closes.
 */
package com.bellevex.kxlapp.activitys

import android.Manifest
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.AdapterView

import androidx.core.content.ContextCompat

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.Glide.GlideEngine
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.AddressBean
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.entity.RespOssTokenBean
import com.bellevex.kxlapp.entity.RespUserBean
import com.bellevex.kxlapp.entity.UserAddressBean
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
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.style.PictureCropParameterStyle

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Executors

import kotlinx.android.synthetic.main.activity_personal_archives.*

class PersonalArchivesActivity : BaseActivity() {
    // URL of the profile photo, set either from the fetched user in setUser or from the public
    // object URL after an upload, and sent as-is by putData; it stays empty until one of those
    // runs.
    var electPhoto: String = ""
    // Wait dialog shown by onActivityResult when a picked photo starts its upload, and dismissed
    // on token failure, on upload success or failure, and in onDestroy.
    var customeDialog: CustomWaitDialog? =
        null //自定义一个加载动画
    // Popup reused by showPop for all five single-choice fields; a new one is only built when the
    // previous one is not showing.
    private var popWindow: ChoosePersonalWindow? = null
    private var choosePhotoPopWindow: ChoosePhotoPopWindow? = null

    // Option labels for showPop; a label's index plus one is the code stored, so the order here
    // must match the code-to-label mappings in setUser (index 1 of educationList stores "2").
    private val sexList = arrayListOf("男", "女")
    private val educationList = arrayListOf("高中及以下", "大专", "本科", "硕士", "博士", "其他")
    private val maritalList = arrayListOf("未婚", "已婚未育", "已婚已育", "保密")
    private val workList = arrayListOf("在职", "学生", "全职妈妈", "目前无工作")
    private val courseList = arrayListOf("零基础", "有所接触", "师范专业")
    // Codes sent by putData: each holds a one-based list index as a string, or the server's value
    // copied in setUser, and stays empty if neither has set it.
    private var sex: String = ""
    private var education: String = ""
    private var maritalStatus: String = ""
    private var workStatus: String = ""
    private var courseBase: String = ""

    /**
     * 解析省市区的联动数据
     */
    private var provincePosition: Int = 0
    // Current wheel positions: read when the address picker opens and rewritten by its change
    // listener, so reopening the picker starts where the user last scrolled.
    private var cityPosition: Int = 0
    private var districtPosition: Int = 0
    // Assigned in showWheelView before show(), and its change listener refers back to it to reload
    // the dependent columns.
    lateinit var pvOptions: OptionsPickerView<AddressBean>//条件选择器
    // Written on the executor thread by getAddress and read on the main thread; volatile makes the
    // parsed list visible across threads, and while it is still empty showWheelView does nothing.
    @Volatile
    var provinceList: List<AddressBean> = ArrayList()
    // One worker runs the address parsing and every OSS upload setup in submission order; it is
    // shut down in onDestroy.
    private val mSingleThreadService =
        Executors.newSingleThreadExecutor() //单个线程池 串行执行任务


    // The right title button gets this activity as its click listener, next to the rows registered
    // in initListener.
    override fun initView() {
        setTitle("个人档案")
        isVisibleBack(true, 0)
        isVisibleRight(true, "确定", this)
        customeDialog = CustomWaitDialog(this)
    }

    // Every row routes to onClick, which picks the popup or picker by view id.
    override fun initListener() {
        sexRl.setOnClickListener(this)
        dateRl.setOnClickListener(this)
        educationRl.setOnClickListener(this)
        addressRl.setOnClickListener(this)
        workRl.setOnClickListener(this)
        marriageRl.setOnClickListener(this)
        baseCourseRl.setOnClickListener(this)
        addIv.setOnClickListener(this)
    }

    override fun getContentView(): Int {
        return R.layout.activity_personal_archives
    }

    // The user request and the address parsing start together and finish independently; the wheel
    // only opens once provinceList has been filled.
    override fun initData() {
        setUser()
        getAddress()
    }


    // Hides the keyboard first so popups and pickers are not covered by it. The photo button asks
    // for camera and storage permissions with request code 16, opens the photo dialog from the
    // granted callback and shows a tips dialog from the denied one.
    override fun onClick(view: View?) {
        ToolUtils.HideKeyboard(view)
        when (view?.id) {
            // Type numbers 0 to 4 tell showPop which code field and label to fill.
            R.id.sexRl -> showPop(sexList, 0)
            R.id.dateRl -> showTimePickerView()
            R.id.educationRl -> showPop(educationList, 1)
            R.id.addressRl -> showWheelView()
            R.id.workRl -> showPop(workList, 2)
            R.id.marriageRl -> showPop(maritalList, 3)
            R.id.baseCourseRl -> showPop(courseList, 4)
            R.id.baseRightTv -> {
                // Sends the whole form; there is no check here that any field has been filled.
                putData()
            }
            R.id.addIv -> {
                MPermissionUtils.requestPermissionsResult(this, 16, arrayOf(
                        Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), object : MPermissionUtils.OnPermissionListener {
                    override fun onPermissionGranted() {
                        showPhotoDialog()
                    }

                    override fun onPermissionDenied() {
                        MPermissionUtils.showTipsDialog(
                            this@PersonalArchivesActivity, "开启相机、获取手机信息、读写手机存储"
                        )
                    }

                })

            }
        }
    }

    /**
     * 读取assets中省市区的Json数据
     */
    private fun getAddress() {
        // The work runs on the executor so reading and decoding the JSON stays off the main
        // thread; the nested loops then match a saved address's province, city and area codes
        // against the tree's value codes to preset the three wheel positions.
        var addressBean: UserAddressBean? = null
        mSingleThreadService.execute {
            val json = ToolUtils.getFromAssets(this, "addressCode.json")
            // The TypeToken keeps the generic element type so Gson builds AddressBean objects;
            // each carries a label, a value code and children for the next level.
            provinceList = Gson().fromJson(json, object : TypeToken<List<AddressBean?>?>() {}.type)
            addressBean?.let {
                for (i in provinceList.indices) {
                    if (provinceList[i].value == addressBean!!.provinceCode) {
                        provincePosition = i
                        for (j in provinceList[i].children.indices) {
                            if (provinceList[i].children[j].value == addressBean!!.cityCode) {
                                cityPosition = j
                                for (k in provinceList[i].children[j].children.indices) {
                                    // No break follows a match, so if codes repeat at one level
                                    // the last matching index wins.
                                    if (provinceList[i].children[j].children[k].value == addressBean!!.areaCode) {
                                        districtPosition = k
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    private fun showWheelView() {
        // Returns early while the tree has not been parsed, so a tap before loading ends simply
        // does nothing.
        if (provinceList.isEmpty()) {
            return
        }
        pvOptions = OptionsPickerBuilder(
                this, object : OnOptionsSelectListener {
            // Joins the three labels with no separator and shows the result; only the text is
            // kept, no codes, and putData sends that text.
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                //返回的分别是三个级别的选中位置
                val content = provinceList[options1].label + provinceList[options1].children[options2].label +
                        provinceList[options1].children[options2].children[options3].label
                addressTv.text = content
            }
        })
                .setOptionsSelectChangeListener { province, city, area ->
                    if (provincePosition == province && cityPosition == city) {
                        provincePosition = province
                        cityPosition = city
                        districtPosition = area
                    } else if (provincePosition == province) {
                        provincePosition = province
                        cityPosition = city
                        districtPosition = 0
                    } else {
                        provincePosition = province
                        cityPosition = 0
                        districtPosition = 0
                    }
                    // The city and district columns are rebuilt from the new positions so the
                    // lower wheels list the children of the chosen province and city; the resets
                    // to 0 above keep these indexes inside the new lists.
                    val cityList = provinceList[provincePosition].children
                    val districtList = provinceList[provincePosition].children[cityPosition].children
                    pvOptions.setNPicker(provinceList, cityList, districtList)
                    pvOptions.setSelectOptions(provincePosition, cityPosition, districtPosition)
                }
                .setTitleText("选择地区")
                .setCyclic(false, false, false)
                .build()
        // Opens on the stored positions; they index provinceList directly, so they must be valid
        // for the loaded tree.
        val cityList = provinceList[provincePosition].children
        val districtList = provinceList[provincePosition].children[cityPosition].children
        pvOptions.setNPicker(provinceList, cityList, districtList)
        pvOptions.setSelectOptions(provincePosition, cityPosition, districtPosition)
        pvOptions.show()
    }

    // Builds a new picker on each tap; the chosen date is formatted by ToolUtils.dateToStrLong
    // into dateTv, whose text putData sends.
    private fun showTimePickerView() {
        val pvAge = TimePickerBuilder(this, OnTimeSelectListener { date, v -> //选中事件回调
            dateTv.text = ToolUtils.dateToStrLong(date)
        }).build()
        pvAge.show()
    }

    // A second tap while the popup is open is ignored. Otherwise a new window is built for the
    // given list, and its item handler stores position+1 as the code for the field chosen by type
    // (0 sex, 1 education, 2 work, 3 marital, 4 course base) and shows the label; type 3 with
    // position 0 stores "1" in maritalStatus.
    private fun showPop(list: List<String>, type: Int) {
        if (popWindow?.isShowing == true) {
            return
        } else {
            popWindow = ChoosePersonalWindow(this, list, AdapterView.OnItemClickListener { _, _, position, _ ->
                when (type) {
                    0 -> {
                        sex = (position + 1).toString()
                        sexTv.text = list[position]
                    }
                    1 -> {
                        education = (position + 1).toString()
                        educationTv.text = list[position]
                    }
                    2 -> {
                        workStatus = (position + 1).toString()
                        workTv.text = list[position]
                    }
                    3 -> {
                        maritalStatus = (position + 1).toString()
                        marriageTv.text = list[position]
                    }
                    4 -> {
                        courseBase = (position + 1).toString()
                        baseCourseTv.text = list[position]
                    }
                }
                // Dismissing here lets the next showPop call open a fresh window.
                popWindow!!.dismiss()
            })
            popWindow?.showAtLocation(ll_parent, Gravity.CENTER, 0, 0)
        }
    }

    // Sends the text of the date, address and name views plus the stored codes and photo URL, in
    // the order updateUserInfo takes them. A zero response code leads to loadUser, which refreshes
    // the cached user and closes the screen; any other code with a message shows that message as a
    // toast and the screen stays open.
    private fun putData() {
        val apiService = RetrofitFactory.getFactory().createService()
        apiService.updateUserInfo(
                dateTv.text.toString(), addressTv.text.toString(), courseBase,
                education,
                electPhoto, maritalStatus, nameTv.text.toString(), sex,
                workStatus
        ).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onFail(e: ApiException?) {
                    }

                    override fun onSuccess(respBaseInfo: RespBaseInfo?) {
                        if (respBaseInfo != null && respBaseInfo.code == 0) {
                            loadUser()
                        } else if (respBaseInfo != null && respBaseInfo.message != null) {
                            val message = respBaseInfo.message
                            toast((message)!!)
                        }
                    }
                })
    }

    // Caches the fetched user in App.instance, then fills each field that is not null; coded
    // fields also copy the code, so a field the user leaves alone is sent back unchanged by
    // putData. A code outside the mapped ones is still kept, but its label view is left as it was.
    private fun setUser() {
        val apiService = RetrofitFactory.getFactory().createService()
        apiService.user
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespUserBean>(this) {
                    override fun onFail(e: ApiException?) {
                    }

                    override fun onSuccess(respUserBean: RespUserBean?) {
                        if (respUserBean != null && 0 == respUserBean.code) {
                            App.instance.user = respUserBean.data

                            val userBean = App.instance.user

                            if (userBean!!.birthday != null) {
                                dateTv.text = userBean.birthday
                            }

                            if (userBean!!.city != null) {
                                addressTv.text = userBean.city
                            }

                            // Code-to-label mappings mirror the list order: code "n" is entry n-1
                            // of courseList, educationList, maritalList, sexList and workList
                            // respectively.
                            if (userBean.courseBase != null) {
                                courseBase = userBean.courseBase
                                when (userBean.courseBase) {
                                    "1" -> baseCourseTv.text = "零基础"
                                    "2" -> baseCourseTv.text = "有所接触"
                                    "3" -> baseCourseTv.text = "师范专业"
                                }
                            }

                            if (userBean.education != null) {
                                education = userBean.education
                                when (userBean.education) {
                                    "1" -> educationTv.text = "高中及以下"
                                    "2" -> educationTv.text = "大专"
                                    "3" -> educationTv.text = "本科"
                                    "4" -> educationTv.text = "硕士"
                                    "5" -> educationTv.text = "博士"
                                    "6" -> educationTv.text = "其他"
                                }
                            }

                            if (userBean.maritalStatus != null) {
                                maritalStatus = userBean.maritalStatus
                                when (userBean.maritalStatus) {
                                    "1" -> marriageTv.text = "未婚"
                                    "2" -> marriageTv.text = "已婚未育"
                                    "3" -> marriageTv.text = "已婚已育"
                                    "4" -> marriageTv.text = "保密"
                                }
                            }

                            if (userBean.realname != null) {
                                nameTv.setText(userBean.realname)
                            }

                            if (userBean.sex != null) {
                                sex = userBean.sex
                                when (userBean.sex) {
                                    "1" -> sexTv.text = "男"
                                    "2" -> sexTv.text = "女"
                                }
                            }

                            if (userBean.workStatus != null) {
                                workStatus = userBean.workStatus
                                when (userBean.workStatus) {
                                    "1" -> workTv.text = "在职"
                                    "2" -> workTv.text = "学生"
                                    "3" -> workTv.text = "全职妈妈"
                                    "4" -> workTv.text = "目前无工作"
                                }
                            }

                            // A saved photo is shown in addIv and its URL kept, so confirming
                            // without a new upload sends the same photo back.
                            if (userBean.electPhoto != null) {
                                electPhoto = userBean.electPhoto
                                GlideImageLoader().displayImageView(
                                    this@PersonalArchivesActivity,
                                    userBean.electPhoto,
                                    addIv
                                )
                            }
                        }
                    }
                })
    }

    /**
     * 添加完数据重新获取用户数据
     */
    private fun loadUser() {
        // Runs only after a successful update: the fresh user replaces the cached one and is saved
        // as JSON under the "user" key of the "jswApp" preferences, then the activity finishes; if
        // the response code is not zero the screen stays open.
        val apiService = RetrofitFactory.getFactory().createService()
        apiService.user
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespUserBean>(this) {
                    override fun onFail(e: ApiException?) {
                    }

                    override fun onSuccess(respUserBean: RespUserBean?) {
                        if (respUserBean != null && 0 == respUserBean.code) {
                            App.instance.user = respUserBean.data

                            SPUtils.setStringPreferences(
                                    this@PersonalArchivesActivity,
                                    "jswApp", "user", Gson().toJson(respUserBean.data).toString()
                                    )
                            finish()
                        }
                    }
                })
    }


    /**
     * 显示上传图片功能按钮
     */
    private fun showPhotoDialog() {
        // Both buttons dismiss the popup and open the picture selector for a single image with a
        // 1:1 crop and compression (files under 300 KB are left uncompressed); both return through
        // onActivityResult with request code 188.
        choosePhotoPopWindow = ChoosePhotoPopWindow(this, View.OnClickListener { view ->
            when (view.id) {
                // The compressed file is named "IMG_" + cached user id + current milliseconds +
                // ".png", with an empty id when no user is cached, so names from one user differ
                // only by time.
                R.id.btn_pickphoto -> {
                    choosePhotoPopWindow?.dismiss()
                    // 进入相册
                    PictureSelector.create(this@PersonalArchivesActivity)
                            .openGallery(PictureMimeType.ofImage()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                            .selectionMode(PictureConfig.SINGLE) //多选 or 单选
                            .isCamera(true)  // 是否显示拍照按钮
                            .isGif(true) // 是否显示gif图片
                            .imageEngine(GlideEngine.createGlideEngine() as ImageEngine?)
                            .withAspectRatio(1, 1) // 裁剪比例 如16:9 4:3 1:1 可自定义
                            .freeStyleCropEnabled(false) // 裁剪框是否可拖拽
                            .isPreviewImage(false) // 是否可预览
                            .isSingleDirectReturn(true)
                            .showCropFrame(true) // 是否显示裁剪框
                            .rotateEnabled(true) // 裁剪是否可旋转图片
                            .isEnableCrop(true) // 裁剪是否可用
                            .isDragFrame(true)// 是否可拖动裁剪框(固定)
                            .isCompress(true)// 是否压缩
                            .minimumCompressSize(300)//小于300kb的图片不压缩
                            .scaleEnabled(true) // 裁剪是否可放大缩小图片
                            .renameCompressFile(
                                    "IMG_" + (App.instance.user?.id ?: "") + System.currentTimeMillis() + ".png"
                                    )
                           .forResult(188)
                }
                // Same crop and compression options as the gallery branch, plus a crop style built
                // from app colors.
                R.id.btn_takephoto -> {
                    choosePhotoPopWindow?.dismiss()
                    // 跳转到拍照页面
                    PictureSelector.create(this@PersonalArchivesActivity)
                            .openCamera(PictureMimeType.ofImage()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                            .selectionMode(PictureConfig.SINGLE) //多选 or 单选
                            .isCamera(true)  // 是否显示拍照按钮
                            .isGif(true) // 是否显示gif图片
                            .setPictureCropStyle(
                                    PictureCropParameterStyle(
                                            ContextCompat.getColor(
                                                    this@PersonalArchivesActivity,
                                                    R.color.color_393a3e
                                                    ),
                                            ContextCompat.getColor(
                                                    this@PersonalArchivesActivity,
                                                    R.color.color_393a3e
                                                    ),
                                            ContextCompat.getColor(
                                                    this@PersonalArchivesActivity, R.color.color_393a3e
                                                    ),
                                            ContextCompat.getColor(
                                                    this@PersonalArchivesActivity,
                                                    R.color.white
                                                    ),
                                            true
                                            )
                                                  )
                            .isPreviewImage(false) // 是否可预览
                            .isSingleDirectReturn(true)
                            .imageEngine(GlideEngine.createGlideEngine() as ImageEngine?)
                            .withAspectRatio(1, 1) // 裁剪比例 如16:9 4:3 1:1 可自定义
                            .freeStyleCropEnabled(false) // 裁剪框是否可拖拽
                            .showCropFrame(true) // 是否显示裁剪框
                            .rotateEnabled(true) // 裁剪是否可旋转图片
                            .isEnableCrop(true) // 裁剪是否可用
                            .isDragFrame(true)// 是否可拖动裁剪框(固定)
                            .isCompress(true)//是否压缩
                            .minimumCompressSize(300)//小于300kb的图片不压缩
                            .scaleEnabled(true) // 裁剪是否可放大缩小图片
                            .renameCompressFile(
                                    "IMG_" + (App.instance.user?.id ?: "") + System.currentTimeMillis() + ".png"
                                    )
                            .forResult(188)
                }
                else -> {
                }
            }
        })


        // The centered popup is offset upward by the height ToolUtils.getNavigationBarHeightIfRoom
        // returns.
        choosePhotoPopWindow?.showAtLocation(
            this@PersonalArchivesActivity.ll_parent,
            Gravity.CENTER, 0,
            -ToolUtils.getNavigationBarHeightIfRoom(this)
        )
    }

    // Second step of a photo upload: fetches temporary credentials, bucket name and endpoint and
    // passes them to uploadPhoto. On a failed call or a non-zero code it toasts and dismisses the
    // wait dialog shown by onActivityResult, and the upload stops there.
    private fun ossTokenGet(filePath: String) {
        val apiService =
            RetrofitFactory.getFactory().createService()
        apiService.ossTokenGet(
            "0"
        )
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespOssTokenBean>(this) {
                override fun onFail(e: ApiException?) {
                    toast("获取上传信息失败")
                    customeDialog?.dismiss()
                }

                override fun onSuccess(boBean: RespOssTokenBean?) {
                    if (boBean != null && boBean.code == 0) {
                        val data = boBean.data
                        uploadPhoto(
                            filePath, data.accessKeyId, data.accessKeySecret,
                            data.securityToken, data.bucketName, data.endpoint
                        )
                    } else {
                        toast("获取上传信息失败")
                        customeDialog?.dismiss()
                    }
                }
            })
    }

    // Builds an OSS client on the executor thread with STS credentials and starts an asynchronous
    // put; the callbacks may arrive off the main thread, so every UI change goes through
    // runOnUiThread.
    fun uploadPhoto(
        filePath: String, AccessKeyId: String,
        AccessKeySecret: String,
        SecurityToken: String, bucketName: String, endpoint: String
    ) {
        mSingleThreadService.execute {
            val conf =
                ClientConfiguration()
            // Timeouts are in milliseconds, so 60 * 1000 is one minute.
            conf.connectionTimeout = 60 * 1000 // 连接超时
            conf.socketTimeout = 60 * 1000 // socket超时
            conf.maxConcurrentRequest = 5 // 最大并发请求数
            conf.maxErrorRetry = 2 // 失败后最大重试次数
            OSSLog.enableLog()
            //采用STS的模式 直接使用阿里的STS服务
            val provider: OSSStsTokenCredentialProvider = OSSStsTokenCredentialProvider(
                    AccessKeyId,
                    AccessKeySecret,
                    SecurityToken
                    )
            val oss = OSSClient(
                    applicationContext, endpoint, provider, conf
                    )

            // Keeps only the file name after the last slash: "/a/b/IMG_1.png" becomes
            // "android/personal/IMG_1.png"; a path without a slash gives lastIndexOf -1, so the
            // whole path is used.
            val objectKey = "android/personal/" + filePath.substring(filePath.lastIndexOf("/") + 1)
            val put =
                PutObjectRequest(
                        bucketName, objectKey, filePath
                        )
            oss.asyncPutObject(
                    put,
                    object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                        override fun onSuccess(
                                request: PutObjectRequest?,
                                result: PutObjectResult?
                                              ) {
                            runOnUiThread {
                                customeDialog?.dismiss()
                                // The public URL of the uploaded object replaces electPhoto, so
                                // the next putData sends the new photo; the profile itself only
                                // changes once the confirm button is pressed.
                                electPhoto = oss.presignPublicObjectURL(bucketName, objectKey)
                                GlideImageLoader().displayImageView(
                                    this@PersonalArchivesActivity,
                                    electPhoto,
                                    addIv
                                )
                            }
                        }

                        override fun onFailure(
                                request: PutObjectRequest?,
                                clientException: ClientException?,
                                serviceException:
                                ServiceException?
                                              ) {
                            // Client errors only print a stack trace while service errors log
                            // their code, ids and raw message; in both cases the user sees a
                            // single toast and the dialog closes.
                            clientException?.printStackTrace()
                            runOnUiThread {
                                customeDialog?.dismiss()
                                toast(
                                    "上传图片失败"
                                )
                            }

                            // 服务异常
                            serviceException?.let {
                                CLog.e("ErrorCode", it.errorCode)
                                CLog.e("RequestId", it.requestId)
                                CLog.e("HostId", it.hostId)
                                CLog.e("RawMessage", it.rawMessage)
                            }
                        }
                    }
                                   )
        }
    }

    // Only successful results with request code 188 or 909 are handled. The first selected item's
    // compressPath is uploaded, which relies on the selector having compression turned on. The
    // wait dialog is shown here and dismissed later by the token or upload callbacks.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                188, 909 -> {
                    val list: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    customeDialog?.show()
                    val filePath = list[0].compressPath
                    ossTokenGet(filePath)

                }
            }
        }
    }

    // The photo's permission answer goes on to MPermissionUtils, whose listener opens the picker.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    // Closes any open windows and the dialog before the activity goes away, then shuts the
    // executor down: a task already running finishes, but no new task is accepted.
    override fun onDestroy() {
        customeDialog?.dismiss()
        if (popWindow != null) {
            if (popWindow?.isShowing!!) {
                popWindow?.dismiss()
            }
        }
        if (choosePhotoPopWindow != null) {
            if (choosePhotoPopWindow?.isShowing!!) {
                choosePhotoPopWindow?.dismiss()
            }
        }
        mSingleThreadService.shutdown()
        super.onDestroy()
    }

}
