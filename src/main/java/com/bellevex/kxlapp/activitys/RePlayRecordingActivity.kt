/*
 * A recorded lesson: it fetches the saved position and plays the lesson's first quality (or a
 * downloaded file) in the LiteAV player from there, with a seek bar and time label
 * (RePlayVodListener), and saves the position on the server every minute and when the user
 * leaves. A share button sends the lesson to WeChat; the points card gives the watch points once.
 */
package com.bellevex.kxlapp.activitys

import android.os.Handler
import android.os.Looper
import android.view.View
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.QualityBean
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.views.popwindow.ChooseShareWindow
import com.bumptech.glide.Glide
import com.tencent.rtmp.TXVodPlayer
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_replay_recording.*
import kotlin.jvm.internal.Ref

/**
 * Runs three jobs on the main thread: the progress fetch, the minute save and the player
 * callbacks. It reaches the player only through mVodPlayer, which stays null until initVodPlayer
 * is called.
 */
class RePlayRecordingActivity : LessonPlayerActivity() {
    var relationId = ""
    var skuId = ""
    var mVodPlayer: TXVodPlayer? = null
    var qualityList: ArrayList<QualityBean>? = null
    var playType = 0
    /**
     * actionProgress holds milliseconds as a decimal string. saveProgress parses it with toLong,
     * so it must stay numeric, and "0" is what gets saved before any value arrives.
     */
    var seekProgress = "0"
    var actionProgress = "0"
    var fastSeekProgress = "0"
    var allDuration = 0
    var duration = 0
    var mProgress = 0
    var scrollFlag = false
    /**
     * The handler is bound to the main looper, so the minute save is posted on the UI thread.
     * onDestroy removes it from this same handler.
     */
    val handler = Handler(Looper.getMainLooper())
    var runnable: Runnable? = null
    var popWindow: ChooseShareWindow? = null

    override fun getContentView(): Int = R.layout.activity_replay_recording

    override fun initView() {
        // Missing extras become empty strings, so the progress request, the share link and the
        // saves then carry an empty id rather than null.
        relationId = intent.getStringExtra("relationId") ?: ""
        skuId = intent.getStringExtra("skuId") ?: ""
        setTitle(intent.getStringExtra("title") ?: "")
        // The back arrow goes through onBackPressed, so leaving by the arrow saves the position
        // just as the system back key does.
        isVisibleBack(true, 0) { onBackPressed() }
    }

    override fun initListener() {
        replaySeekBar.setOnSeekBarChangeListener(SeekProgressListener(this))
        startIv.setOnClickListener(this)
        shareIv.setOnClickListener(this)
        scoreLl.setOnClickListener(this)
    }

    override fun initData() {
        // bindToLifecycle ties this request to the activity's lifecycle. The observer gets the
        // result on the main thread.
        RetrofitFactory.getFactory().createService().getUserCourseProgresByRelationId(relationId)
            .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(GetUserCourseProgresByRelationIdObserver(this, 0, "", this))
        // The animation is posted to the card's own queue, so it runs after the current layout
        // pass rather than inside initView's setup.
        scoreLl.post { cardSlideToLeft(scoreLl, CardSlideToLeftListener(this, doScare, scoreLl)) }
        // The runnable re-posts itself after each save, which keeps a chain going. Its first save
        // comes 60000 ms after initData, not at once, and the chain ends only when removeCallbacks
        // drops the pending post.
        runnable = object : Runnable {
            override fun run() {
                saveProgress(false)
                handler.postDelayed(this, 60000)
            }
        }
        handler.postDelayed(runnable!!, 60000)
    }

    @JvmName("applySeekProgress")
    fun setSeekProgress(progress: String) {
        seekProgress = progress
    }

    /**
     * The player is bound to videoView, and its events go to a RePlayVodListener on the given
     * activity. Before this runs, taps on the start button do nothing.
     */
    fun initVodPlayer(activity: RePlayRecordingActivity) {
        mVodPlayer = TXVodPlayer(activity)
        mVodPlayer!!.setPlayerView(videoView)
        mVodPlayer!!.setVodListener(RePlayVodListener(activity))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.startIv -> if (mVodPlayer != null) {
                if (mVodPlayer!!.isPlaying) mVodPlayer!!.pause() else mVodPlayer!!.resume()
                // The button's selected state is read after pause or resume, so it shows the state
                // the player is now in.
                startIv.isSelected = mVodPlayer!!.isPlaying
            }
            R.id.shareIv -> {
                // The link is held in a Ref.ObjectRef so that SharePopTarget shares the same UMWeb
                // holder. An empty UMImage holder goes with it.
                val web = Ref.ObjectRef<UMWeb>()
                web.element = UMWeb("https://share.example/#/recording?relationId=$relationId")
                web.element.setTitle(intent.getStringExtra("title") ?: "")
                // The share icon is decoded as a 120 by 120 bitmap and handed to SharePopTarget.
                Glide.with(this).asBitmap().load(R.drawable.icon_share).into(SharePopTarget(this, Ref.ObjectRef<UMImage>(), web, 120, 120))
            }
            R.id.scoreLl -> gainWatchPoint(relationId, skuId, GainAppWatchPointObserver(this, this))
        }
    }

    /**
     * Integer division turns milliseconds into whole seconds, dropping the rest. For example,
     * "125999" is sent as "125". Unlike initData, this call is not bound to the lifecycle.
     * isFinish is true only on the back path and false for the minute save.
     */
    private fun saveProgress(isFinish: Boolean) {
        RetrofitFactory.getFactory().createService()
            .addUserCourseActionLog(relationId, skuId, (actionProgress.toLong() / 1000).toString())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(AddUserCourseActionLogObserver(this, isFinish, this))
    }

    /**
     * Back does not run the default behaviour here. It only starts a save flagged isFinish true.
     */
    override fun onBackPressed() {
        saveProgress(true)
    }

    override fun onDestroy() {
        // The pending minute save is removed before the player stops, so no further save is posted
        // after destroy.
        runnable?.let { handler.removeCallbacks(it) }
        mVodPlayer?.stopPlay(true)
        super.onDestroy()
    }
}
