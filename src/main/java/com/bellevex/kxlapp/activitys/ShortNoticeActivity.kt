/*
 * Hosts the public course screen: two tabs of course lists in a pager, a share action that posts a
 * mini program card to WeChat, and the routing that turns one lesson period into the right player.
 * getLesperiod fetches the lesson and, by its type and status, either opens the recorded-video
 * player with the available qualities or hands off to one of three login helpers: loginToCcRoom,
 * loginToCcLive or loginToCcReplay. Each helper shows the shared wait dialog first and dismisses
 * it when its server or SDK callback ends, launching the next activity on success. The share path
 * runs in order: permission request, then image load, then popup.
 */
package com.bellevex.kxlapp.activitys

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.Gravity
import android.view.View

import androidx.fragment.app.Fragment

import classcool_enterprise.zhixing.com.classcool_enterprise.adapter.ClassDetailPagerAdapter

import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.LoginInfo
import com.bokecc.sdk.mobile.live.pojo.PublishInfo
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.pojo.Viewer
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo
import com.bokecc.sdk.mobile.live.replay.pojo.Viewer as ReplayViewer
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.CcSessionBean
import com.bellevex.kxlapp.entity.QualityBean
import com.bellevex.kxlapp.entity.RespCourseLesperiodBean
import com.bellevex.kxlapp.fragments.PublicAllCourseFragment
import com.bellevex.kxlapp.fragments.PublicTodayCourseFragment
import com.bellevex.kxlapp.fragments.dialog.AlertMiniFragment
import com.bellevex.kxlapp.utils.MPermissionUtils
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog
import com.bellevex.kxlapp.views.popwindow.ChooseShareWindow
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.bokecc.sskt.base.bean.CCInteractBean
import com.bokecc.sskt.base.callback.CCAtlasCallBack
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_short_notice.*

class ShortNoticeActivity : BaseActivity()
{
    // Created and registered in initView; the share handler dereferences it with !!, so initView
    // must have run before any share is sent.
    private var msgApi: IWXAPI? = null
    // One wait dialog shared by all three login helpers; each shows it before starting and
    // dismisses it in its callbacks, and onDestroy dismisses it as well so it does not outlive the
    // activity.
    private var customeDialog: CustomWaitDialog? = null
    // Kept so a later image load does not open another popup while one is showing, and so
    // onDestroy can close it.
    private var popWindow: ChooseShareWindow? = null

    override fun getContentView(): Int
    {
        return R.layout.activity_short_notice
    }

    override fun initView()
    {
        // The API object is created with a null app id and registered with the id on the next
        // line; registration has to happen before sendReq in the share handler.
        msgApi = WXAPIFactory.createWXAPI(this, null)
        msgApi?.registerApp("YOUR_WX_APP_ID")
        title = "公开课程"
        isVisibleBack(true, 0)
        customeDialog = CustomWaitDialog(this, false)
        isVisibleRight(false, R.drawable.icon_share, this)

        // Titles and fragments are added in the same order, so tab 0 pairs with the today fragment
        // and tab 1 with the all-courses fragment; the adapter relies on this index pairing.
        tabList.add("今日直播课")
        tabList.add("精品公开课")
        fragmentList.add(PublicTodayCourseFragment().newInstance())
        fragmentList.add(PublicAllCourseFragment().newInstance())
        val adapter = ClassDetailPagerAdapter(supportFragmentManager, fragmentList, tabList)
        // The adapter must be set before setupWithViewPager, since the tab layout builds its tabs
        // from the pager adapter's titles.
        courseVp.adapter = adapter
        //关联
        courseTab.setupWithViewPager(courseVp)
    }

    override fun initListener()
    {
        // Taps on ll_right go to this activity's onClick, which starts the share flow.
        ll_right.setOnClickListener(this)
    }

    override fun initData()
    {

    }

    //tab标题
    private var tabList = mutableListOf<String>()
    //碎片
    private val fragmentList = ArrayList<Fragment>()

    override fun onClick(v: View?)
    {
        when (v?.id)
        {
            R.id.ll_right ->
            {
                // The analytics event is logged before any permission check, so the tap is counted
                // even if permission is then denied.
                MobclickAgent.onEvent(this, "event065")
                // Request code 13 ties this request to the result that onRequestPermissionsResult
                // forwards to MPermissionUtils. The share popup flow starts only when the storage
                // permissions are granted; otherwise a tips dialog is shown.
                MPermissionUtils.requestPermissionsResult(this, 13, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), object : MPermissionUtils.OnPermissionListener
                {
                    override fun onPermissionGranted()
                    {
                        showSharePop()
                    }

                    override fun onPermissionDenied()
                    {
                        MPermissionUtils.showTipsDialog(this@ShortNoticeActivity, "开启相机、获取手机信息、读写手机存储")
                    }
                })
            }
        }
    }

    /**
     * 获取课程信息
     */
    fun getLesperiod(id: String, skuId: String)
    {
        // The request is bound to the activity lifecycle and runs on an io thread, with results
        // delivered on the main thread, so onSuccess can start activities and show toasts
        // directly. skuId is not sent to the server; it is only passed on to whichever screen is
        // launched.
        RetrofitFactory.getFactory().createService().getLesperiod(id).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespCourseLesperiodBean>(this)
                {
                    override fun onSuccess(t: RespCourseLesperiodBean?)
                    {
                        // Only a response with code 0 and non-null data is routed; anything else
                        // ends silently here. Routing then splits on data.type: "2" goes to the
                        // recorded player, "1", "5", "4" and "6" go through the status switch, and
                        // any other type does nothing.
                        if (t != null && t.code == 0 && t.data != null)
                        {
                            //录播课
                            if (t.data?.type == "2")
                            {
                                // Adds one entry per non-empty video URL in a fixed order:
                                // standard, then high, then source quality. For example, a lesson
                                // with only urlVideoHd and urlVideoSource set yields two entries,
                                // with high quality first.
                                val list = arrayListOf<QualityBean>()
                                if (t.data?.urlVideoBd != null && t.data!!.urlVideoBd?.isNotEmpty() == true)
                                {
                                    list.add(QualityBean().apply {
                                        url = t.data?.urlVideoBd
                                        title = "标清"
                                    })
                                }
                                if (t.data?.urlVideoHd != null && t.data!!.urlVideoHd?.isNotEmpty() == true)
                                {
                                    list.add(QualityBean().apply {
                                        url = t.data?.urlVideoHd
                                        title = "高清"
                                    })
                                }
                                if (t.data?.urlVideoSource != null && t.data!!.urlVideoSource?.isNotEmpty() == true)
                                {
                                    list.add(QualityBean().apply {
                                        url = t.data?.urlVideoSource
                                        title = "原画"
                                    })
                                }
                                // With no playable URL at all, nothing is launched.
                                if (list.isEmpty()) return
                                // The whole quality list goes to the player as the url extra, with
                                // examType fixed at "1" and isPublicClass set to true.
                                startActivity(Intent(this@ShortNoticeActivity, RePlayRecordingActivity::class.java).putExtra("url", list).putExtra("relationId", t.data?.id).putExtra("title", t.data?.name)
                                        .putExtra("examType", "1").putExtra("isPublicClass", true).putExtra("skuId", skuId))
                            } else if (t.data?.type == "1" || t.data?.type == "5" || t.data?.type == "4" || t.data?.type == "6")
                            {
                                // For live sessions, the room and user ids are read as the roomid
                                // and userid query parameters of urlLiveStudent; a missing
                                // parameter becomes an empty string rather than null.
                                val userParse = Uri.parse(t.data?.urlLiveStudent)
                                // status selects the action: "20" means live now, "30" means the
                                // replay is not ready yet, "40" means the replay is available, and
                                // any other value shows the not-started toast.
                                when (t.data?.status)
                                {
                                //直播
                                    "20" ->
                                    {
                                        // Types 4 and 6 have three outcomes. Role "1" joins the
                                        // interactive room, watchType "2" shows the
                                        // AlertMiniFragment dialog instead of playing, and
                                        // everything else enters live viewing with isMiniClass
                                        // true.
                                        if (t.data?.type == "4" || t.data?.type == "6")
                                        {
                                            if (t.data?.role == "1")
                                            {
                                                val roomId = userParse.getQueryParameter("roomid") ?: ""
                                                val userId = userParse.getQueryParameter("userid") ?: ""
                                                val teacherId = t.data?.teacherId ?: ""
                                                val id = t.data.id
                                                val name = t.data.name
                                                // The return keeps the watchType check and the
                                                // viewer login below from also running after the
                                                // room join starts.
                                                loginToCcRoom(roomId, userId, teacherId, id, name, skuId)
                                                return
                                            }
                                            if (t.data?.watchType != null && t.data?.watchType == "2")
                                            {
                                                // The dialog is shown and the method stops, so no
                                                // login happens for this watch type.
                                                val fragment = AlertMiniFragment().newInstance()!!
                                                fragment.show(supportFragmentManager!!, "AlertMiniFragment")
                                                return
                                            }
                                            val roomId = userParse.getQueryParameter("roomid") ?: ""
                                            val userId = userParse.getQueryParameter("userid") ?: ""
                                            // The viewer token is the app-wide ccToken, or an
                                            // empty string if none is stored.
                                            val viewerToken = App.instance.ccToken ?: ""
                                            val teacherId = t.data?.teacherId ?: ""
                                            val id = t.data.id
                                            loginToCcLive(roomId, userId, viewerToken, teacherId, id, skuId, true, true)
                                        } else
                                        {
                                            // Types 1 and 5 always go to live viewing with
                                            // isMiniClass false; role and watchType are not
                                            // checked for them.
                                            val roomId = userParse.getQueryParameter("roomid") ?: ""
                                            val userId = userParse.getQueryParameter("userid") ?: ""
                                            val viewerToken = App.instance.ccToken ?: ""
                                            val teacherId = t.data?.teacherId ?: ""
                                            val id = t.data.id
                                            loginToCcLive(roomId, userId, viewerToken, teacherId, id, skuId, true, false)
                                        }
                                    }
                                //回放生成中
                                    "30" ->
                                    {
                                        ToastUtil.showShort(this@ShortNoticeActivity, "回放生成中,请稍后重试")
                                    }
                                //回放查看
                                    "40" ->
                                    {
                                        // A null or empty playback URL is treated the same as a
                                        // replay that is still being generated.
                                        if (t.data?.urlLivePlayback == null || t.data!!.urlLivePlayback?.isEmpty() == true)
                                        {
                                            ToastUtil.showShort(this@ShortNoticeActivity, "回放生成中")
                                            return
                                        }
                                        //判断账号是否登录
                                        if (App.instance.user == null)
                                        {
                                            // Without a logged-in user, loginType is set to 1
                                            // before opening SMS login, and the replay is not
                                            // started; the user has to open the lesson again after
                                            // logging in.
                                            App.instance.loginType = 1
                                            startActivity(Intent(this@ShortNoticeActivity, SmsLoginActivity::class.java))
                                            return
                                        }
                                        // The playback URL carries all four replay ids as query
                                        // parameters: userid, roomid, liveid and recordid. Each
                                        // one that is missing becomes an empty string.
                                        val liveIdUrl = Uri.parse(t.data?.urlLivePlayback)
                                        val userId = liveIdUrl.getQueryParameter("userid") ?: ""
                                        val roomId = liveIdUrl.getQueryParameter("roomid") ?: ""
                                        val liveId = liveIdUrl.getQueryParameter("liveid") ?: ""
                                        val recordId = liveIdUrl.getQueryParameter("recordid") ?: ""
                                        val token = App.instance.ccToken ?: ""
                                        val teacherId = t.data?.teacherId ?: ""
                                        val relationId = t.data.id
                                        val title = t.data.name
                                        // examType is mapped from the lesson type: "1" or "5"
                                        // gives "1", and "4" or "6" (the only other types that
                                        // reach this branch) give "2". So a type 6 lesson opens
                                        // the replay with examType "2".
                                        val type = if (t.data?.type == "1")
                                        {
                                            "1"
                                        } else if (t.data?.type == "5")
                                        {
                                            "1"
                                        } else
                                        {
                                            "2"
                                        }
                                        loginToCcReplay(userId, roomId, liveId, recordId, token, teacherId, relationId, skuId, title, type)
                                    }
                                    else -> ToastUtil.showShort(this@ShortNoticeActivity, "老师还未开课，请等待")
                                }
                            }
                        }
                    }

                    override fun onFail(e: ApiException?)
                    {
                    }

                })
    }

    /**
     * 获取CC直播加入房间用的session
     */
    fun loginToCcRoom(roomId: String, userAcount: String, teacherId: String, lesperiodId: String, classTitle: String, skuId: String)
    {
        // Shown before the session request; it is dismissed when the room join succeeds or fails,
        // or when the request itself fails.
        customeDialog?.show()
        // Asks the server for a session id for this room, sending the user's nickname (empty if
        // not logged in) and the stored ccToken; the literal "1" arguments are passed as they
        // stand.
        RetrofitFactory.getFactory().createService().yunCreateSessionid(
                "1",
                App.instance.user?.nickname ?: "",
                App.instance.ccToken,
                "1",
                roomId).compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<CcSessionBean>(this)
                {
                    override fun onSuccess(t: CcSessionBean?)
                    {
                        if (t != null && t.code == 0 && t.data != null)
                        {
                            // onSuccess already runs on the main thread because of observeOn, so
                            // runOnUiThread executes this block right away.
                            runOnUiThread {
                                val cCAtlasClient = mCCAtlasClient
                                // Joins the room with the returned session id and the userid taken
                                // from urlLiveStudent. ClassRoomActivity is opened only after the
                                // join succeeds, carrying the teacher, title, lesson and sku ids.
                                cCAtlasClient?.join(roomId, t.data?.sessionid, userAcount, "HB", false, object : CCAtlasCallBack<CCInteractBean>
                                {
                                    override fun onSuccess(ccInteractBean: CCInteractBean?)
                                    {
                                        startActivity(Intent(this@ShortNoticeActivity, ClassRoomActivity::class.java).putExtra("teacherId", teacherId).putExtra("classTitle", classTitle).putExtra("lesperiodId", lesperiodId)
                                                .putExtra("skuId", skuId))
                                        customeDialog?.dismiss()
                                    }

                                    override fun onFailure(errCode: Int, errMsg: String?)
                                    {
                                        customeDialog?.dismiss()
                                        if (errMsg != null)
                                        {
                                            // On failure, a toast is shown only when the SDK
                                            // supplies a message.
                                            toast(errMsg)
                                        }
                                    }
                                })
                            }
                        } else
                        {
                            customeDialog?.dismiss()
                        }
                    }

                    override fun onFail(e: ApiException?)
                    {
                        customeDialog?.dismiss()
                    }
                })
    }

    /**
     * 直播登录=> 进入直播
     */
    private fun loginToCcLive(roomId: String, userId: String, viewerToken: String, teacherId: String, lesperiodId: String, skuId: String, isPublic: Boolean, isMiniClass: Boolean)
    {
        customeDialog?.show()
        // The login info combines the room and user from the lesson URL with the current nickname
        // and the token; DWLive reports the result through the listener below.
        val loginInfo = LoginInfo()
        loginInfo.setRoomId(roomId)
        loginInfo.setUserId(userId)
        loginInfo.setViewerName(App.instance.user?.nickname ?: "")
        loginInfo.setViewerToken(viewerToken)
        DWLive.getInstance().startLogin(loginInfo, object : DWLiveLoginListener
        {
            override fun onLogin(templateInfo: TemplateInfo, viewer: Viewer, roomInfo: RoomInfo, publishInfo: PublishInfo)
            {
                // All lesson and room ids are passed as extras, with isPublicClass and isMiniClass
                // taken from the caller, so LiveActivity can tell a mini class from a plain live
                // lesson.
                startActivity(Intent(this@ShortNoticeActivity, LiveActivity::class.java).putExtra("teacherId", teacherId).putExtra("roomId", roomId).putExtra("userId", userId).putExtra("lesperiodId", lesperiodId)
                        .putExtra("isPublicClass", isPublic).putExtra("isMiniClass", isMiniClass).putExtra("skuId", skuId))
                customeDialog?.dismiss()
            }

            override fun onException(e: DWLiveException)
            {
                // Error handling is posted to the UI thread before the dialog and toast are
                // touched.
                runOnUiThread {
                    customeDialog?.dismiss()
                    // The toast uses the application context, so it does not depend on this
                    // activity still being shown.
                    ToastUtil.showShort(App.instance, e.localizedMessage)
                }
            }
        })
    }

    /**
     * CC视频回放登录
     * userId：用户id
     * roomId：房间id
     * liveId：直播id
     * recordId：回放id
     * token：观看令牌
     */
    internal fun loginToCcReplay(userId: String, roomId: String, liveId: String, recordId: String, token: String, teacherId: String, relationId: String, skuId: String, title: String, examType: String)
    {
        customeDialog?.show()
        // Builds the replay login info from the four ids parsed from the playback URL, plus the
        // token and nickname; DWLiveReplay reports success or failure through the listener.
        val info = ReplayLoginInfo()
        info.userId = userId
        info.roomId = roomId
        info.liveId = liveId
        info.recordId = recordId
        info.viewerToken = token
        info.viewerName = App.instance.user?.nickname ?: ""
        DWLiveReplay.getInstance().startLogin(info, object : DWLiveReplayLoginListener()
        {
            override fun onLogin(templateInfo: TemplateInfo?, viewer: ReplayViewer?)
            {
                // Both callbacks post to the UI thread before starting RePlayActivity or touching
                // the dialog.
                runOnUiThread {
                    // isPublicClass is always true here, and examType is the value mapped in
                    // getLesperiod, either "1" or "2".
                    startActivity(Intent(this@ShortNoticeActivity, RePlayActivity::class.java).putExtra("teacherId", teacherId).putExtra("isPublicClass", true).putExtra("relationId", relationId).putExtra("examType", examType)
                            .putExtra("title", title).putExtra("skuId", skuId))
                    customeDialog?.dismiss()
                }
            }

            override fun onException(exception: DWLiveException)
            {
                runOnUiThread {
                    customeDialog?.dismiss()
                    exception.printStackTrace()
                    ToastUtil.showShort(this@ShortNoticeActivity, exception.message)
                }
            }

        })
    }

    private fun showSharePop()
    {
        // SIZE_ORIGINAL asks Glide for the drawable at its full size. The popup is built only once
        // the bitmap is ready, because that bitmap becomes the share card's thumbnail.
        val target = object : SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?)
            {
                // A repeated tap while the popup is open leaves the existing window in place
                // instead of opening a second one.
                if (popWindow != null && popWindow!!.isShowing) return

                popWindow = ChooseShareWindow(this@ShortNoticeActivity, object : View.OnClickListener
                {
                    override fun onClick(v: View)
                    {
                        when (v.id)
                        {
                            // Only the WeChat friend option sends anything; this option and the
                            // moments option just close the popup.
                            R.id.ll_microblog ->
                            {
                                popWindow?.dismiss()
                            }

                            R.id.ll_sendWxFriend ->
                            {
                                val miniProgramObj = WXMiniProgramObject()
                                //兼容低版本的网页链接
                                miniProgramObj.webpageUrl = "https://share.example/common/download/index.html"
                                //正式版:0，测试版:1，体验版:2
                                miniProgramObj.miniprogramType = 2
                                //小程序原始id
                                miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID"
                                // 小程序页面路径；
                                miniProgramObj.path = "/pages/publiclist/PublicList"
                                val msg = WXMediaMessage(miniProgramObj)
                                msg.title = "这些课很不错呢，进来听听吧～" // 小程序消息title
                                msg.description = "" // 小程序消息desc
                                val thumbBmp = resource// 小程序消息封面图片
                                // The loaded bitmap is converted to bytes by ToolUtils with the
                                // argument 32 and used as the card's thumbnail.
                                msg.thumbData = ToolUtils.bitmap2Bytes(thumbBmp, 32)

                                val req = SendMessageToWX.Req()
                                req.transaction = "miniProgram" + System.currentTimeMillis()// transaction字段用于唯一标识一个请求
                                req.message = msg
                                // WXSceneSession sends the card to a single chat rather than
                                // posting it to moments.
                                req.scene = SendMessageToWX.Req.WXSceneSession
                                // This depends on msgApi having been set in initView; the popup
                                // closes once the request has been handed to WeChat.
                                msgApi!!.sendReq(req)
                                popWindow?.dismiss()
                            }

                            R.id.ll_wxCircleFriends ->
                            {
                                popWindow?.dismiss()
                            }

                        }
                    }
                })

                // The popup is centered on ll_parent and lifted by the navigation bar height when
                // the bar takes up room. For example, a 96 px bar gives a y offset of -96.
                popWindow?.showAtLocation(ll_parent, Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(this@ShortNoticeActivity))
            }
        }
        // Starts the load. Everything in the target above runs only when Glide delivers the
        // bitmap, and Glide.with(this) ties the request to this activity's lifecycle.
        Glide.with(this)
                .asBitmap()
                .load(R.drawable.icon_share_two)
                .into(target)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result so MPermissionUtils can answer the request made in onClick with code
        // 13.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDestroy()
    {
        // Closes the shared wait dialog and any open share popup before teardown, since a login
        // still in progress can leave the dialog showing.
        customeDialog?.dismiss()
        if (popWindow != null && popWindow!!.isShowing)
        {
            popWindow?.dismiss()
        }
        super.onDestroy()
    }
}
