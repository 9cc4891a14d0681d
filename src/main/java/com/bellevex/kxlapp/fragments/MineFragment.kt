/*
 * Builds the profile tab. On each resume it fills the header from the logged-in user held on
 * App.instance, or resets to placeholders when no user is set. For a logged-in user it then fires
 * three independent Retrofit/RxJava requests, for points, check-in status and the latest parcel;
 * each is bound to the fragment lifecycle and delivered on the main thread. Every tappable row
 * goes through one onClick, which first sends logged-out users to SMS login and otherwise opens an
 * activity, an ARouter path, the dialer or the share popup. Sharing loads the logo as a thumbnail,
 * shows ChooseShareWindow and reports outcomes through the UMShareListener callbacks this class
 * implements.
 */
package com.bellevex.kxlapp.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.Gravity
import android.view.View

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.activitys.ChooseOrderAddressActivity
import com.bellevex.kxlapp.activitys.CollectionClassActivity
import com.bellevex.kxlapp.activitys.DownLoadActivity
import com.bellevex.kxlapp.activitys.FeedBackListActivity
import com.bellevex.kxlapp.activitys.GuideMineActivity
import com.bellevex.kxlapp.activitys.LogisticsActivity
import com.bellevex.kxlapp.activitys.MyDiscountCouponActivity
import com.bellevex.kxlapp.activitys.MyOrderListActivity
import com.bellevex.kxlapp.activitys.PersonalActivity
import com.bellevex.kxlapp.activitys.SettingActivity
import com.bellevex.kxlapp.activitys.SmsLoginActivity
import com.bellevex.kxlapp.activitys.WebsInfoActivity
import com.bellevex.kxlapp.activitys.WechatLearningActivity
import com.bellevex.kxlapp.entity.CheckLogRespBean
import com.bellevex.kxlapp.entity.RespNewExpressBean
import com.bellevex.kxlapp.entity.UserPointRespBean
import com.bellevex.kxlapp.entity.requestbean.BaseRequestBean
import com.bellevex.kxlapp.event.MainCheckItemEvent
import com.bellevex.kxlapp.event.MessageEvent
import com.bellevex.kxlapp.utils.MPermissionUtils
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.ApiService
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.popwindow.ChooseShareWindow
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.fragment_mine.*

import org.greenrobot.eventbus.EventBus

/**
 * Serves as the click listener for every row and as the callback passed to each ShareAction, so
 * both roles rely on the fragment still being attached to its activity.
 */
class MineFragment : BaseFragment(), UMShareListener {
    /**
     * Single share popup reused across taps: showPhotoPop returns early while it is showing, and
     * onDestroy dismisses it.
     */
    var popWindow: ChooseShareWindow? = null

    override fun getContentView(): Int {
        return R.layout.fragment_mine
    }

    override fun initView() {}

    /**
     * All rows share one listener, so a new row must be registered here and also given a branch in
     * onClick's when; a registered id with no branch does nothing for a logged-in user.
     */
    override fun initListener() {
        headerLl.setOnClickListener(this)
        voucherRl.setOnClickListener(this)
        myCollectRl.setOnClickListener(this)
        addressRl.setOnClickListener(this)
        myDownloadRl.setOnClickListener(this)
        wxRl.setOnClickListener(this)
        settingLl.setOnClickListener(this)
        myOrderRl.setOnClickListener(this)
        feedbackRl.setOnClickListener(this)
        serviceRl.setOnClickListener(this)
        myStudyRl.setOnClickListener(this)
        shareRl.setOnClickListener(this)
        logisticsLl.setOnClickListener(this)
        studentRl.setOnClickListener(this)
        teacherRl.setOnClickListener(this)
        integralLl.setOnClickListener(this)
        integralMallLl.setOnClickListener(this)
        doCardIv.setOnClickListener(this)
        activityRl.setOnClickListener(this)
    }

    override fun initImmersionBar() {}

    override fun initData() {}

    override fun onStart(platform: SHARE_MEDIA) {}

    /**
     * Order id from the most recent parcel reply, read by the logisticsLl click; it stays empty
     * until getNewExpressDetails succeeds with data, and keeps an earlier value if a later reply
     * has no data.
     */
    private var orderId = ""
    /**
     * Runs on every return to the fragment, so the header reflects login or profile changes made
     * in other activities; the logged-out branch also resets values that earlier network callbacks
     * may have set.
     */
    override fun onResume() {
        super.onResume()

        if (App.instance.user != null) {
            // Tracks whether a custom avatar was loaded, so the default image is used both when
            // photoUrl is null and when it is an empty string.
            var havePhoto = false
            //设置头像
            if (App.instance.user?.photoUrl != null) {
                if (App.instance.user!!.photoUrl.length > 0) {
                    GlideImageLoader().displayCircleCrop(
                        activity as Context, App
                            .instance.user?.photoUrl, headerIv
                    )
                    havePhoto = true
                }
            }
            if (!havePhoto) {
                //设置默认头像
                GlideImageLoader().displayCircleCrop(
                    activity as Context,
                    R.drawable.icon_user_default, headerIv
                )
            }
            //设置姓名
            nameTv.text = App.instance.user?.nickname
            // Only registerDays is checked for null. insertDate is parsed and re-formatted with
            // yyyy-MM-dd, and parse reads only the leading date, so a value carrying a trailing
            // time is shown as just its date part, followed by registerDays as the day count.
            if (App.instance.user?.registerDays != null) {
                timeTv.text = "从" + SimpleDateFormat("yyyy-MM-dd").format(
                    SimpleDateFormat("yyyy-MM-dd")
                        .parse(App.instance.user?.insertDate)
                ) + "，" + "我们认识" + App.instance.user?.registerDays + "天了"
            }
            // The teacher and student rows are shown only for userType 2 or 4; every other value,
            // including null, hides both rows.
            val isGone =
                (App.instance.user == null
                        || (App.instance.user?.userType != 2
                        && App.instance.user?.userType != 4))
            teacherRl.setVisibility(if (isGone) View.GONE else View.VISIBLE)
            studentRl.setVisibility(if (isGone) View.GONE else View.VISIBLE)
            // The requests below run concurrently and each updates its own views, so the order in
            // which they complete does not matter.
            getAppUserPointInfo()
            getJfscCheckinLog()
            // Posts MessageEvent 52 only while this tab is the visible page; onHiddenChanged posts
            // the same event when the tab is shown again.
            if (userVisibleHint) {
                EventBus.getDefault().post(MessageEvent(52, 1, null))
            }
            initData()
            getNewExpressDetails()
        } else {
            nameTv.text = "未登录"
            timeTv.text = ""
            scoreTv.text = "0"
            doCardIv.setImageResource(R.drawable.icon_docard_mine)
            GlideImageLoader().displayCircleCrop(
                activity as Context,
                R.drawable.icon_user_default, headerIv
            )
        }
    }


    /**
     * Covers show/hide switching between tabs, which does not pass through onResume, so the
     * visibility event would otherwise not be posted in that case.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && userVisibleHint) {
            EventBus.getDefault().post(MessageEvent(52, 1, null))
        }
    }

    /**
     * Login gate for every row: with no user it sets login type 1 and opens SMS login, whichever
     * view was tapped; the when below runs only for a logged-in user.
     */
    override fun onClick(v: View?) {
        if (App.instance.user == null) {
            App.instance.setLoginType(1)
            val intent =
                Intent(activity as Context, SmsLoginActivity::class.java)
            startActivity(intent)
            return
        }
        when (v?.id) {
            // The token is read at click time and placed in the query string of webUrl, so the
            // page always receives the current session's value.
            R.id.activityRl -> startActivity(
                Intent(
                    activity as Context,
                    WebsInfoActivity::class.java
                ).putExtra(
                    "webUrl", "https://sgi-h5.vendor.example/?token="
                            + App.instance.token + "&url=https://api.backend.example/&trace_cid_header=12"
                )
            )
            // The check-in image and the points row open the same screen; these destinations are
            // resolved at runtime by ARouter path string rather than by class reference.
            R.id.doCardIv, R.id.integralLl -> {
                ARouter.getInstance().build("/app/integral/IntegralCenterActivity").navigation()
            }
            R.id.integralMallLl -> {
                ARouter.getInstance().build("/app/integral/IntegralExChangeActivity").navigation()
            }
            // Opens nothing itself: it posts MainCheckItemEvent(2) on EventBus for its subscriber
            // to act on.
            R.id.myStudyRl -> {
                MobclickAgent.onEvent(activity as Context, "event288")
                EventBus.getDefault().post(MainCheckItemEvent(2))
            }
            R.id.headerLl -> {
                // Each tracked row sends its own analytics event id before navigating, so the ids
                // stay tied to the rows they belong to.
                MobclickAgent.onEvent(activity as Context, "event284")
                startActivity(
                    Intent(activity as Context, PersonalActivity::class.java)
                )
            }
            R.id.myOrderRl -> {
                MobclickAgent.onEvent(activity as Context, "event285")
                startActivity(Intent(activity as Context, MyOrderListActivity::class.java))
            }
            R.id.voucherRl -> {
                MobclickAgent.onEvent(activity as Context, "event290")
                startActivity(Intent(activity as Context, MyDiscountCouponActivity::class.java))
            }
            R.id.myCollectRl -> {
                MobclickAgent.onEvent(activity as Context, "event286")
                startActivity(Intent(activity as Context, CollectionClassActivity::class.java))
            }
            R.id.addressRl -> {
                MobclickAgent.onEvent(activity as Context, "event291")
                startActivity(Intent(activity as Context, ChooseOrderAddressActivity::class.java))
            }
            R.id.myDownloadRl -> {
                MobclickAgent.onEvent(activity as Context, "event287")
                startActivity(Intent(activity as Context, DownLoadActivity::class.java))
            }
            R.id.wxRl -> {
                MobclickAgent.onEvent(activity as Context, "event292")
                startActivity(Intent(activity as Context, WechatLearningActivity::class.java))
            }
            R.id.settingLl -> {
                MobclickAgent.onEvent(activity as Context, "event294")
                startActivity(Intent(activity as Context, SettingActivity::class.java))
            }
            R.id.feedbackRl -> {
                startActivity(
                    Intent(activity as Context, FeedBackListActivity::class.java)
                )
            }
            // The dialed number is whatever text phoneTv currently shows; ACTION_DIAL only
            // pre-fills the dialer, so no call permission is needed.
            R.id.serviceRl -> {
                val phoneStr = phoneTv.text.toString()
                val uri = Uri.parse("tel:$phoneStr")
                val intent = Intent(Intent.ACTION_DIAL, uri)
                startActivity(intent)
            }
            // The extra carries the latest orderId, which is an empty string until
            // getNewExpressDetails has succeeded with data.
            R.id.logisticsLl -> {
                MobclickAgent.onEvent(activity as Context, "event289")
                if (orderId != null) {
                    startActivity(
                        Intent(activity as Context, LogisticsActivity::class.java).putExtra(
                            "orderId",
                            orderId
                        )
                    )
                }
            }
            // This row and the teacher row are hidden unless userType is 2 or 4, so these paths
            // can only be reached by those users.
            R.id.studentRl -> {
                ARouter.getInstance().build("/app/gather/AskStudentHallActivity").navigation()
            }
            R.id.teacherRl -> {
                ARouter.getInstance().build("/app/gather/AskStudentRecordActivity").navigation()
            }
            // Requests both storage permissions under request code 3 before sharing; the answer
            // arrives in onRequestPermissionsResult, which must forward it to MPermissionUtils for
            // this listener to fire.
            R.id.shareRl -> {
                MobclickAgent.onEvent(activity as Context, "event293")
                MPermissionUtils.requestPermissionsResult(
                    this, 3,
                    arrayOf(
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"
                    ),
                    object : MPermissionUtils.OnPermissionListener {
                        // Permission granted: build and show the share popup.
                        override fun onPermissionGranted() {
                            showPhotoPop()
                        }

                        // Permission denied: no popup; a tips dialog describes the permissions
                        // instead.
                        override fun onPermissionDenied() {
                            MPermissionUtils.showTipsDialog(
                                activity as Context,
                                "开启相机、获取手机信息、读写手机存储"
                            )
                        }
                    })
            }
        }
    }

    /**
     * 分享弹窗
     */
    private fun showPhotoPop() {
        // Builds the shared web card first and then waits for the logo bitmap; the popup is
        // created only inside onResourceReady, so nothing appears until Glide delivers the image.
        val web =
            UMWeb("https://mkxl.vendor.example/static/li/index.html")
        web.setTitle("直播课程、录播课程、历年真题、预测考点、专业资料,你想要的我们都有～")
        web.setDescription("示例班主任带您一起学习，在职场道路一起飞～")
        // Glide.with(this) ties the load to the fragment's lifecycle, and SIZE_ORIGINAL decodes
        // the logo at full size before it is turned into thumbnail bytes.
        Glide.with(this)
            .asBitmap()
            .load(R.mipmap.icon_logo)
            .into(object : SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // The thumbnail is set on the one web object that every branch shares, so all
                    // four platforms send the same card.
                    val thumb = UMImage(activity,
                        ToolUtils.bitmap2Bytes(resource, 32)
                    )
                    web.setThumb(thumb)
                    // Returns early while a popup is already showing, so repeated taps don't stack
                    // windows; a popup that has been dismissed is replaced by a new instance.
                    if (popWindow != null) {
                        if (popWindow!!.isShowing) return
                    }
                    popWindow = ChooseShareWindow(
                        activity as Activity,
                        object : View.OnClickListener {
                            override fun onClick(v: View) {
                                // Each branch shares the same UMWeb to one platform with this
                                // fragment as callback, then dismisses the popup at once without
                                // waiting for the share to finish.
                                when (v.id) {
                                    R.id.ll_QQFriend -> {
                                        ShareAction(activity as Activity)
                                            .setPlatform(SHARE_MEDIA.QQ).withMedia(web)
                                            .setCallback(this@MineFragment)
                                            .share()
                                        popWindow?.dismiss()
                                    }
                                    R.id.ll_microblog -> {
                                        ShareAction(activity as Activity)
                                            .setPlatform(SHARE_MEDIA.SINA).withMedia(web)
                                            .setCallback(this@MineFragment)
                                            .share()
                                        popWindow?.dismiss()
                                    }
                                    R.id.ll_sendWxFriend -> {
                                        ShareAction(activity as Activity)
                                            .setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web)
                                            .setCallback(this@MineFragment)
                                            .share()
                                        popWindow?.dismiss()
                                    }
                                    R.id.ll_wxCircleFriends -> {
                                        ShareAction(activity as Activity)
                                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web)
                                            .setCallback(this@MineFragment)
                                            .share()
                                        popWindow?.dismiss()
                                    }
                                }
                            }
                        }
                    )
                    // Centered over ll_parent, with the y offset moved up by the height from
                    // getNavigationBarHeightIfRoom.
                    popWindow?.showAtLocation(
                        ll_parent, Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(
                            activity as Activity
                        )
                    )
                }
            })
    }

    /**
     * 获取最新物流信息
     */
    private fun getNewExpressDetails() {
        // Fetches the latest parcel. A reply with code 0 and data shows the logistics row and
        // fills its image, message and status; code 0 without data hides the row; any other code
        // only toasts the server message.
        val apiService: ApiService = RetrofitFactory.getFactory().createService()
        val observable = apiService.getNewExpressDetails()
        observable.compose(bindToLifecycle<RespNewExpressBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespNewExpressBean?>(activity as Context) {
                override fun onSuccess(bean: RespNewExpressBean?) {
                    if (bean != null) {
                        if (bean.code == 0) {
                            //最新物流数据
                            if (bean.data != null) {
                                val data = bean.data
                                // Kept for the logisticsLl click, so the tracking screen opens for
                                // this same order.
                                orderId =
                                    data.orderId
                                logisticsLineView.visibility = View.VISIBLE
                                logisticsLl.visibility = View.VISIBLE
                                // The guide screen opens on every successful reply with data until
                                // the beginners_guide_mine flag in jswApp reads true; this code
                                // only reads that flag and never sets it.
                                if (!SPUtils.getBooleanPreference(
                                        activity!!, "jswApp",
                                        "beginners_guide_mine", false
                                    )
                                ) {
                                    startActivity(
                                        Intent(
                                            activity as Context,
                                            GuideMineActivity::class.java
                                        )
                                    )
                                }
                                //设置商品图片
                                var havePhoto = false
                                // Uses the first order item's picture. A null order, a null or
                                // empty item list, or a null first item falls back to the default
                                // loading drawable; both cases use radius 5f on all corners.
                                if (data.order != null) {
                                    if (data.order.orderItemList != null) {
                                        if (!data.order.orderItemList.isEmpty()) {
                                            if (data.order.orderItemList[0] != null) {
                                                GlideImageLoader().displayRoundedCornersTransformation(
                                                    activity as Context, logisticsIv,
                                                    data.order.orderItemList[0].productSkuPicture, 5f, RoundedCornersTransformation.CornerType.ALL
                                                )
                                                havePhoto = true
                                            }
                                        }
                                    }

                                }
                                if (!havePhoto) {
                                    GlideImageLoader().displayRoundedCornersTransformation(
                                        activity as Context, logisticsIv,
                                        R.drawable.icon_defoult_lodding, 5f, RoundedCornersTransformation.CornerType.ALL
                                    )
                                }
                                //物流信息
                                infoTv.text =
                                    if (data.expressMsg != null) data.expressMsg else ""
                                //物流状态
                                if (data.expressStatus != null) {
                                    // Maps status codes "0" through "7" to fixed labels; any other
                                    // code, or a null status, leaves statusTv showing its previous
                                    // text.
                                    when (data.expressStatus) {
                                        "0" -> statusTv.text = "包裹已打包"
                                        "1" -> statusTv.text = "已收件"
                                        "2" -> statusTv.text = "派送中"
                                        "3" -> statusTv.text = "签收成功"
                                        "4" -> statusTv.text = "签收失败"
                                        "5" -> statusTv.text = "揽收失败"
                                        "6" -> statusTv.text = "不需要快递"
                                        "7" -> statusTv.text = "等待快递公司揽收"
                                    }
                                }
                            } else {
                                logisticsLineView.visibility = View.GONE
                                logisticsLl.visibility = View.GONE
                            }
                        } else {
                            // A non-zero code toasts only when a message is present, and leaves
                            // the logistics row's visibility as it was.
                            if (bean.message != null) {
                                ToastUtil.showShort(activity as Context, bean.message)
                            }
                        }
                    }
                }

                // Failures leave the logistics views and orderId unchanged.
                override fun onFail(e: ApiException) {}
            })
    }


    /**
     * Fetches the point balance with an empty BaseRequestBean body. Values above 99999 are capped
     * in the display, so 100000 shows as 99999+ while 99999 shows as is. A reply with no data
     * shows 0, and a non-zero code leaves the text unchanged.
     */
    private fun getAppUserPointInfo() {
        val apiService: ApiService = RetrofitFactory.getFactory().createService()
        apiService.getAppUserPointInfo(
            RetrofitFactory.getBody(
                BaseRequestBean("")
            )
        ).compose(bindToLifecycle<UserPointRespBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<UserPointRespBean?>(activity as Context) {
                override fun onSuccess(bean: UserPointRespBean?) {
                    if (bean != null) {
                        if (bean.code == 0) {
                            if (bean.data != null) {
                                if (bean.data.pointNum > 99999) scoreTv.text =
                                    "99999+" else scoreTv.text =
                                    bean.data.pointNum.toString()
                            } else {
                                scoreTv.text = "0"
                            }
                        }
                    }
                }

                // A failed request keeps whatever scoreTv already shows.
                override fun onFail(e: ApiException) {}
            })
    }

    /**
     * Picks the check-in icon from isContinuous: "1" or "2" gives icon_has_do_card, any other
     * non-blank value gives icon_card_bg, and a null or blank value keeps the current image, which
     * after a logout is icon_docard_mine.
     */
    private fun getJfscCheckinLog() {
        val apiService: ApiService = RetrofitFactory
            .getFactory().createService()
        apiService.getJfscCheckinLog().compose(bindToLifecycle<CheckLogRespBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CheckLogRespBean?>(activity as Context) {
                override fun onSuccess(bean: CheckLogRespBean?) {
                    if (bean != null) {
                        if (bean.code == 0 && bean.data != null) {
                            if (bean.data.isContinuous != null && !bean.data.isContinuous.isBlank()) {
                                if (bean.data.isContinuous == "1" || bean.data.isContinuous == "2") {
                                    doCardIv.setImageResource(R.drawable.icon_has_do_card)
                                } else {
                                    doCardIv.setImageResource(R.drawable.icon_card_bg)
                                }
                            }
                        }
                    }
                }

                override fun onFail(e: ApiException) {}
            })
    }

    /**
     * Called when a share started from the popup succeeds; it shows a success toast only.
     */
    override fun onResult(platform: SHARE_MEDIA) {
        ToastUtil.showShort(activity as Context, "分享成功")
    }

    /**
     * Cancel and error hide the soft keyboard through ll_parent before showing their toast;
     * success does not do this.
     */
    override fun onCancel(platform: SHARE_MEDIA) { //关闭软键盘
        ToolUtils.HideKeyboard(ll_parent)
        ToastUtil.showShort(activity as Context, "取消了分享")
    }

    override fun onError(platform: SHARE_MEDIA, t: Throwable) {
        ToolUtils.HideKeyboard(ll_parent)
        ToastUtil.showShort(activity as Context, "分享失败")
    }

    /**
     * Forwarding to MPermissionUtils is what triggers the share row's granted or denied callback;
     * without it, tapping share would get no response after the permission dialog.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Hands activity results to UMShareAPI, so share flows started from this fragment can receive
     * their result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(activity as Context).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Dismisses a popup that is still showing, so its window is not left attached after the
     * fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (popWindow != null) {
            if (popWindow!!.isShowing) popWindow?.dismiss()
        }
    }

}
