/*
 * The replay of a live lesson that the caller logged into (DWLiveReplay): it fetches the teacher
 * and the saved position, plays from there with a seek bar, a time label and a speed choice, shows
 * the recorded questions and chat as the time passes, and saves the position on the server every
 * minute and when the user leaves. A share button sends the replay to WeChat; the points card gives
 * the lesson's watch points once.
 */
package com.bellevex.kxlapp.activitys

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.SpeedBean
import com.bellevex.kxlapp.fragments.LiveMessageFragment
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.views.popwindow.ChooseShareWindow
import com.bellevex.kxlapp.views.popwindow.ChooseSpeedWindow
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay
import com.bokecc.sdk.mobile.live.replay.DWReplayPlayer
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bumptech.glide.Glide
import com.tencent.liteav.demo.play.utils.TCTimeUtils
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_replay.*
import java.util.Timer
import kotlin.jvm.internal.Ref

/**
 * gainWatchPoint and cardSlideToLeft come from LessonPlayerActivity. The player objects stay null
 * until the replay login succeeds and initPlayer runs.
 */
class RePlayActivity : LessonPlayerActivity() {
    var teacherId = ""
    var relationId = ""
    var skuId = ""
    var examType = ""
    /**
     * Both stay null until initPlayer, and onDestroy releases them and sets them back to null.
     */
    var dwLive: DWLiveReplay? = null
    var player: DWReplayPlayer? = null
    var duration = 0L
    var mProgress = 0
    /**
     * true until initPlayer has run once.
     */
    var isFirst = true
    /**
     * The play position in milliseconds, held as a string. For example, "90000" is 90 s.
     * setSeekProgress fills it with the saved position before play, then setCurrentTime keeps it
     * current. initPlayer seeks to it, setChat reads it, and saveProgress falls back to it.
     */
    private var seekProgress = "0"
    /**
     * Runs the once-a-minute progress save on the main thread.
     */
    val handler = Handler(Looper.getMainLooper())
    var runnable: Runnable? = null
    /**
     * Chat messages in order of their time in seconds. chatShown is the index of the next one to
     * show, and setChat stops at the first message that is later than the play position, so the
     * order matters.
     */
    val chatList = ArrayList<ReplayChatMsg>()
    private var chatShown = 0
    /**
     * 1.0x is the speed marked as chosen at start.
     */
    val speedList = arrayListOf(SpeedBean("0.8x", false), SpeedBean("1.0x", true), SpeedBean("1.25x", false), SpeedBean("1.5x", false))
    var speedWindow: ChooseSpeedWindow? = null
    var popWindow: ChooseShareWindow? = null
    var liveQaFragment: LiveMessageFragment? = null
    var livePageInfoFragment: LiveMessageFragment? = null
    var pageInfoWindow: LiveMessageFragment? = null
    var pageInfoList: ArrayList<ReplayPageInfo>? = null
    var currentIndex = 0
    private var timer: Timer? = null

    override fun getContentView(): Int = R.layout.activity_replay

    override fun initView() {
        teacherId = intent.getStringExtra("teacherId") ?: ""
        relationId = intent.getStringExtra("relationId") ?: ""
        skuId = intent.getStringExtra("skuId") ?: ""
        examType = intent.getStringExtra("examType") ?: ""
        setTitle(intent.getStringExtra("title") ?: "")
        // The back arrow goes through onBackPressed, so it also saves the position.
        isVisibleBack(true, 0) { onBackPressed() }
        liveQaFragment = LiveMessageFragment()
        // commitNow attaches the fragment right away, so setChat can add lines through
        // liveQaFragment as soon as chat arrives.
        supportFragmentManager.beginTransaction().add(R.id.replayFl, liveQaFragment!!).commitNow()
    }

    override fun initListener() {
        replaySeekBar.setOnSeekBarChangeListener(RePlayActivityInitListener1(this))
        startIv.setOnClickListener(this)
        speedTv.setOnClickListener(this)
        shareIv.setOnClickListener(this)
        scoreLl.setOnClickListener(this)
    }

    override fun initData() {
        RetrofitFactory.getFactory().createService().getTeacherInfoById(teacherId)
            .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(RePlayActivityGetTeacherInfoById1(this, this))
        // The login mode is 1 when a "recordId" extra was given and 0 otherwise. The user id,
        // room, live and record ids and the ccToken go with it for the later replay login.
        RetrofitFactory.getFactory().createService().getUserCourseProgresByRelationId(relationId)
            .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(RePlayActivityGetUserCourseProgresByRelationId1(this, if (intent.hasExtra("recordId")) 1 else 0,
                App.getInstance().user?.id ?: "", intent.getStringExtra("roomId") ?: "", intent.getStringExtra("liveId") ?: "",
                intent.getStringExtra("recordId") ?: "", App.getInstance().ccToken, this))
        // Posting waits until scoreLl has been laid out before it slides.
        scoreLl.post { cardSlideToLeft(scoreLl, RePlayActivityCardSlideToLeft1(this, doScare, scoreLl)) }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The tap does nothing until initPlayer has made a player. After the toggle, the
            // button's selected state follows isPlaying.
            R.id.startIv -> if (player != null) {
                if (player!!.isPlaying()) player!!.pause() else player!!.start()
                startIv.isSelected = player!!.isPlaying()
            }
            R.id.speedTv -> {
                // A new window is built on each tap, listing speedList.
                speedWindow = ChooseSpeedWindow(this, speedList, RePlaySpeedItemClick(this))
                speedWindow!!.showAsDropDown(speedTv)
            }
            R.id.shareIv -> {
                // Both holders go to RePlayShareTarget with a 120 by 120 size. umImage is left
                // empty here, and only the link and its title are set.
                val umImage = Ref.ObjectRef<UMImage>()
                val web = Ref.ObjectRef<UMWeb>()
                web.element = UMWeb("https://share.example/#/replay?relationId=$relationId")
                web.element.setTitle(intent.getStringExtra("title") ?: "")
                Glide.with(this).asBitmap().load(R.drawable.icon_share).into(RePlayShareTarget(this, umImage, web, 120, 120))
            }
            R.id.scoreLl -> gainWatchPoint(relationId, skuId, RePlayActivityGainAppWatchPoint1(this, this))
        }
    }

    fun setSeekProgress(progress: String) {
        seekProgress = progress
    }

    /** Plays the replay the caller logged into, from the saved position. */
    fun initPlayer() {
        // The replay parameters are set before start, and the seek to the saved position comes
        // after start.
        player = DWReplayPlayer(this)
        dwLive = DWLiveReplay.getInstance()
        dwLive!!.setReplayParams(RePlayActivityDwLiveReplayListener1(this), this, player)
        dwLive!!.start()
        player!!.seekTo(seekProgress.toLong())
        isFirst = false
        // The runnable posts itself again after each save, so the position is saved every 60000
        // ms, with the first save one minute after play begins. onDestroy removes it.
        runnable = object : Runnable {
            override fun run() {
                saveProgress(false)
                handler.postDelayed(this, 60000)
            }
        }
        handler.postDelayed(runnable!!, 60000)
    }

    /** Logs into the replay with its ids (when opened with them) and then plays it. */
    fun loginToCcLive(userId: String, roomId: String, liveId: String, recordId: String, viewerToken: String, isInterview: Boolean) {
        val info = ReplayLoginInfo()
        info.userId = userId
        info.roomId = roomId
        info.liveId = liveId
        info.recordId = recordId
        info.viewerToken = viewerToken
        info.viewerName = App.getInstance().user?.nickname ?: ""
        DWLiveReplay.getInstance().startLogin(info, object : DWLiveReplayLoginListener() {
            override fun onLogin(templateInfo: TemplateInfo?) {
                // The login answer may arrive off the main thread, so the player is built on the
                // UI thread, and only if the screen is not already finishing.
                runOnUiThread { if (!isFinishing) initPlayer() }
            }

            override fun onException(exception: DWLiveException) {
                runOnUiThread { toast(exception.message ?: "") }
            }
        })
    }

    fun startTimerTask() {
        // Any earlier timer is cancelled first, so only one RePlayTimerTask runs, starting at once
        // and then every 1000 ms.
        stopTimerTask()
        timer = Timer()
        timer!!.schedule(RePlayTimerTask(this), 0, 1000)
    }

    fun stopTimerTask() {
        // Safe to call when no timer is running. Setting it to null lets startTimerTask make a new
        // one.
        timer?.cancel()
        timer = null
    }

    fun setCurrentTime(time: Long) {
        // Called from the timer's background thread, so the view work is moved to the UI thread.
        runOnUiThread {
            if (player == null || isFinishing) return@runOnUiThread
            seekProgress = time.toString()
            timeTv.text = TCTimeUtils.formattedTime(time / 1000) + "/" + TCTimeUtils.formattedTime(player!!.duration / 1000)
            // The bar runs from 0 to 100. For example, 90000 ms of a 360000 ms replay gives
            // 90000*100/360000 = 25. A zero duration is skipped to avoid dividing by zero.
            if (player!!.duration > 0) replaySeekBar.progress = (time * 100 / player!!.duration).toInt()
        }
    }

    /** Shows the recorded chat up to the time played. */
    fun setChat() {
        runOnUiThread {
            val now = seekProgress.toLong() / 1000
            // For example, with chat times of 10, 20 and 95 s and a position of 90 s, the first
            // two lines are shown, chatShown becomes 2, and the 95 s line waits. chatShown only
            // grows, so seeking back leaves the shown lines in place.
            while (chatShown < chatList.size && chatList[chatShown].time <= now) {
                liveQaFragment?.addLine("${chatList[chatShown].userName}：${chatList[chatShown].content}")
                chatShown++
            }
        }
    }

    private fun saveProgress(isFinish: Boolean) {
        RetrofitFactory.getFactory().createService()
            .addUserCourseActionLog(relationId, skuId, ((player?.currentPosition ?: seekProgress.toLong()) / 1000).toString())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(RePlayActivityAddUserCourseActionLog1(this, isFinish, this))
    }

    override fun onBackPressed() {
        // Back only saves the position and does not call super. true tells
        // RePlayActivityAddUserCourseActionLog1 that this save comes from leaving.
        saveProgress(true)
    }

    override fun onDestroy() {
        // The timer and the minute save are stopped first, so neither one uses the player after it
        // is released below.
        stopTimerTask()
        runnable?.let { handler.removeCallbacks(it) }
        player?.release()
        player = null
        dwLive?.onDestroy()
        dwLive = null
        super.onDestroy()
    }
}
