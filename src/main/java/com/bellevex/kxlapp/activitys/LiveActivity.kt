/*
 * The live lesson: the room that the caller logged into (DWLive) plays into liveTextureView with
 * its teacher, title and viewer count above, the chat and questions below (LiveMessageFragment)
 * and the line and video/audio choice (LiveSettingFragment) behind the 线路 button. The room's
 * events come in through LiveActivityDwLiveListener. On a small class (isMiniClass) a free place
 * can be taken (userRob), which moves the user into the interactive classroom. The points card
 * gives the lesson's watch points once.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.CcSessionBean
import com.bellevex.kxlapp.entity.LiveQualityBean
import com.bellevex.kxlapp.fragments.LiveMessageFragment
import com.bellevex.kxlapp.fragments.LiveSettingFragment
import com.bellevex.kxlapp.fragments.dialog.BaseSureAndCancelTimerFragment
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.DWLivePlayer
import com.bokecc.sdk.mobile.live.pojo.ChatMessage
import com.bokecc.sskt.base.bean.CCInteractBean
import com.bokecc.sskt.base.callback.CCAtlasCallBack
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_live.*

class LiveActivity : LessonPlayerActivity(), TextureView.SurfaceTextureListener {
    /** A lecture the room names, with the signature of its speaker. */
    class Lecture(val signature: Signature?) {
        class Signature(val uid: String?)
    }

    // These ids and isMiniClass are read from the starting intent in initView; each is empty or
    // false when the extra is absent.
    var teacherId = ""
    var roomId = ""
    var lesperiodId = ""
    private var userId = ""
    private var skuId = ""
    private var isMiniClass = false
    var onlineBaseNum = 0
    var freeForAllExamSuccess = false
    // Created in initData and handed to DWLive together with the room listener before start is
    // called.
    var player: DWLivePlayer? = null
    var mSurface: Surface? = null
    var mSurfaceTexture: SurfaceTexture? = null
    var liveFragment: LiveMessageFragment? = null
    var bottomWindow: LiveMessageFragment? = null
    var currentLecture: Lecture? = null
    var startQueuingDialogFragment: BaseSureAndCancelTimerFragment? = null
    // Built with the activity, so initView can add it and initData can fill it with the room's
    // lines.
    private val settingFragment = LiveSettingFragment()
    private var rotate: RotateAnimation? = null

    override fun getContentView(): Int = R.layout.activity_live

    override fun initView() {
        teacherId = intent.getStringExtra("teacherId") ?: ""
        roomId = intent.getStringExtra("roomId") ?: ""
        userId = intent.getStringExtra("userId") ?: ""
        lesperiodId = intent.getStringExtra("lesperiodId") ?: ""
        skuId = intent.getStringExtra("skuId") ?: ""
        isMiniClass = intent.getBooleanExtra("isMiniClass", false)
        setTitle("直播")
        isVisibleBack(true)
        titleTv.text = intent.getStringExtra("title") ?: ""
        // The chat fragment gets a "live" argument of true; bottomWindow refers to this same
        // instance.
        liveFragment = LiveMessageFragment().apply { arguments = android.os.Bundle().apply { putBoolean("live", true) } }
        bottomWindow = liveFragment
        // commitNow attaches both fragments before initView returns instead of queueing the
        // transaction, so they are in place by the time initData runs.
        supportFragmentManager.beginTransaction().add(R.id.liveFl, liveFragment!!).add(R.id.settingFl, settingFragment).commitNow()
    }

    override fun initListener() {
        liveTextureView.surfaceTextureListener = this
        settingTv.setOnClickListener(this)
        scoreLl.setOnClickListener(this)
        robTv.setOnClickListener(this)
    }

    override fun initData() {
        RetrofitFactory.getFactory().createService().getTeacherInfoById(teacherId)
            .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(LiveActivityTeacherInfoObserver(this, this))
        // The play params, which hold the room listener and this player, are set before start is
        // called.
        player = DWLivePlayer(this)
        DWLive.getInstance().setDWLivePlayParams(LiveActivityDwLiveListener(this), this, player)
        DWLive.getInstance().start()
        settingFragment.setData(DWLive.getInstance().lines.map { LiveQualityBean(it.desc, it.quality, it.quality == DWLive.getInstance().line) })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The 线路 button only shows or hides the settings panel.
            R.id.settingTv -> settingFl.visibility = if (settingFl.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            // Once doScare is set, gainWatchPoint returns at once, so a further tap on the card
            // sends nothing.
            R.id.scoreLl -> gainWatchPoint(lesperiodId, skuId, LiveActivityGainAppWatchPointObserver(this, this))
            R.id.robTv -> RetrofitFactory.getFactory().createService().userRob(lesperiodId)
                .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(LiveActivityUserRobObserver(this, this))
        }
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // The new texture is handed to LiveActivitySurfaceTextureTask, which runs on the main
        // thread.
        runOnUiThread(LiveActivitySurfaceTextureTask(this, surface))
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
    }

    // Returning true lets TextureView release the texture. While mSurfaceTexture holds one, false
    // leaves the releasing to the code that holds it.
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = mSurfaceTexture == null

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }

    // Returns the userId from the starting intent, or an empty string if it was absent.
    fun getUserId_2(): String = userId

    fun addMessage(message: ChatMessage?) {
        // Null messages are dropped; any other message is added as name：text.
        if (message != null) liveFragment?.addLine("${message.userName}：${message.message}")
    }

    fun addBroadCastMsg(message: String?) {
        // Broadcasts are added with a 广播 prefix, and null is dropped.
        if (message != null) liveFragment?.addLine("广播：$message")
    }

    fun startRotate() {
        // Built once and then reused: a full turn about liveIv's centre every 3 seconds, repeated
        // forever, at even speed.
        if (rotate == null) {
            rotate = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            rotate!!.duration = 3000
            rotate!!.repeatCount = Animation.INFINITE
            rotate!!.interpolator = LinearInterpolator()
        }
        liveIv.startAnimation(rotate)
    }

    fun stopRotate() {
        // clearAnimation stops the turn, and startRotate restarts it with the same animation
        // object.
        liveIv.clearAnimation()
    }

    /** The mock-exam bar shows only while the lesson waits for its stream. */
    fun hindExamLayout() {
        examTv.visibility = View.GONE
    }

    /** On a small class, once the stream plays, a viewer may queue for a free place. */
    fun showCancelQueuingDialog() {
        // On any other lesson this does nothing, and robTv keeps whatever visibility it already
        // had.
        if (isMiniClass) robTv.visibility = View.VISIBLE
    }

    fun setVideo() {
        // setAudio makes the video view INVISIBLE rather than GONE, so it keeps its place in the
        // layout while only sound plays.
        DWLive.getInstance().changePlayMode(DWLive.PlayMode.VIDEO)
        liveTextureView.visibility = View.VISIBLE
        audioTv.visibility = View.GONE
    }

    fun setAudio() {
        DWLive.getInstance().changePlayMode(DWLive.PlayMode.SOUND)
        liveTextureView.visibility = View.INVISIBLE
        audioTv.visibility = View.VISIBLE
    }

    /** Takes the place won in the small class: joins its classroom session and leaves the live lesson. */
    fun loginToCcRoom(roomId: String, userAcount: String, teacherId: String, lesperiodId: String, classTitle: String) {
        // A classroom session id is asked for first; the nickname falls back to an empty string
        // when no user is stored.
        RetrofitFactory.getFactory().createService()
            .yunCreateSessionid("1", App.getInstance().user?.nickname ?: "", App.getInstance().ccToken, "1", roomId)
            .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CcSessionBean>(this) {
                override fun onSuccess(t: CcSessionBean?) {
                    // Without a session there is no join and no message, and the user stays in the
                    // live lesson.
                    if (t == null || t.code != 0 || t.data == null) return
                    mCCAtlasClient.join(roomId, t.data.sessionid, userAcount, "HB", false, object : CCAtlasCallBack<CCInteractBean> {
                        override fun onSuccess(bean: CCInteractBean?) {
                            // The classroom gets this screen's own skuId, and the live screen
                            // closes only after the join succeeds.
                            startActivity(Intent(this@LiveActivity, ClassRoomActivity::class.java).putExtra("teacherId", teacherId)
                                .putExtra("classTitle", classTitle).putExtra("lesperiodId", lesperiodId).putExtra("skuId", skuId))
                            finish()
                        }

                        override fun onFailure(errCode: Int, errMsg: String?) {
                            // On a failed join the live lesson stays open, and an error message is
                            // shown only when one is given.
                            if (errMsg != null) toast(errMsg)
                        }
                    })
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    override fun onDestroy() {
        // The room is stopped and destroyed before the activity's own teardown runs.
        DWLive.getInstance().stop()
        DWLive.getInstance().onDestroy()
        super.onDestroy()
    }
}
