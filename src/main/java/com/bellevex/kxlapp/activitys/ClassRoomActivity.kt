/*
 * The interactive small-class classroom that the caller joined (CCAtlasClient): it subscribes to
 * the room's streams and shows each in the video row (the teacher's first), the document area
 * (CCDocViewManager) and the teacher's photo. Leaving releases the document and leaves the room
 * (ExitCallback), or only leaves it when there is no document (ExitWithoutDocCallback). The points
 * card gives the lesson's watch points once.
 */
package com.bellevex.kxlapp.activitys

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bokecc.ccdocview.CCDocViewManager
import com.bokecc.sskt.base.bean.SubscribeRemoteStream
import com.bokecc.sskt.base.callback.CCAtlasCallBack
import com.bokecc.stream.bean.CCStream
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_class_room.*

class ClassRoomActivity : LessonPlayerActivity() {
    /** One subscribed stream of the room and the surface it draws on. */
    class VideoStreamView(val stream: SubscribeRemoteStream) {
        /**
         * Null until the stream is drawn; while it is null onBindViewHolder leaves the cell's
         * frame empty.
         */
        var surfaceViewList: View? = null
    }

    /** Puts a subscribed stream into the video row, or logs why it could not be subscribed. */
    class SubCallBack(val activity: ClassRoomActivity, var videoStreamView: VideoStreamView?) : CCAtlasCallBack<CCStream> {
        /**
         * Both outcomes go through runOnUiThread, so the handling runs on the main thread whatever
         * thread the client answers on.
         */
        override fun onSuccess(stream: CCStream?) {
            activity.runOnUiThread(SubCallBackSuccessUpdater(this, stream))
        }

        override fun onFailure(errCode: Int, errMsg: String?) {
            // A null error message becomes an empty string.
            activity.runOnUiThread(SubCallBackFailureLogger(errMsg ?: ""))
        }
    }

    // Set in initData; exit() checks it to choose how to leave the room.
    var mCCDocViewManager: CCDocViewManager? = null
    // Rows of the video list: onBindViewHolder reads them by position and getItemCount returns
    // their count.
    val mVideoStreamViews = ArrayList<VideoStreamView>()
    var videoAdapter: RecyclerView.Adapter<SmartViewHolder>? = null
    private var lesperiodId = ""
    private var skuId = ""

    override fun getContentView(): Int = R.layout.activity_class_room

    override fun initView() {
        // Missing extras fall back to empty strings, which onClick later sends with the points
        // request.
        lesperiodId = intent.getStringExtra("lesperiodId") ?: ""
        skuId = intent.getStringExtra("skuId") ?: ""
        setTitle(intent.getStringExtra("classTitle") ?: "")
        // The back arrow calls exit() and does not close the screen directly; exitTv and
        // onBackPressed go the same way.
        isVisibleBack(true, 0) { exit() }
        videoRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        videoAdapter = object : RecyclerView.Adapter<SmartViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                SmartViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_class_room_video, parent, false), null)

            override fun onBindViewHolder(holder: SmartViewHolder, position: Int) {
                val item = mVideoStreamViews[position]
                val fl = holder.findViewById<FrameLayout>(R.id.videoFl)
                // A recycled cell may still hold another stream's surface, so the frame is emptied
                // first.
                fl.removeAllViews()
                item.surfaceViewList?.let {
                    (it.parent as? ViewGroup)?.removeView(it)
                    fl.addView(it)
                }
                // A stream with userRole 0 is labelled as the teacher; any other role shows the
                // stream's user id.
                holder.text(R.id.videoNameTv, if (item.stream.userRole == 0) "老师" else item.stream.remoteStream.userid)
            }

            override fun getItemCount() = mVideoStreamViews.size
        }
        videoRv.adapter = videoAdapter
    }

    override fun initListener() {
        exitTv.setOnClickListener(this)
        scoreLl.setOnClickListener(this)
    }

    override fun initData() {
        // The teacher's details are requested with the teacherId extra, or "" when it is missing.
        RetrofitFactory.getFactory().createService().getTeacherInfoById(intent.getStringExtra("teacherId") ?: "")
            .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(TeacherInfoObserver(this, this))
        mCCDocViewManager = CCDocViewManager.getInstance()
        // Documents are drawn into docFl.
        mCCDocViewManager!!.setDocView(docFl)
        mCCDocViewManager!!.setOnTalkerAuthDocListener(TalkerAuthDocListener())
        // Subscribes to each remote stream the client lists at this moment, each with its own
        // VideoStreamView and callback.
        for (stream in mCCAtlasClient.subscribeRemoteStreams) {
            mCCAtlasClient.subscribe(this, stream.remoteStream, SubCallBack(this, VideoStreamView(stream)))
        }
        // post runs the slide after the current pass, once scoreLl has been laid out and its size
        // is known.
        scoreLl.post { cardSlideToLeft(scoreLl, CardSlideToLeftListener(this, doScare, scoreLl)) }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.exitTv -> exit()
            // Asks for this lesson's watch points, using the lesson and sku ids read from the
            // intent.
            R.id.scoreLl -> gainWatchPoint(lesperiodId, skuId, GainAppWatchPointObserver(this, this))
        }
    }

    private fun exit() {
        // With a document manager the stream is unpublished through ExitCallback; otherwise the
        // client leaves at once through ExitWithoutDocCallback.
        if (mCCDocViewManager != null) {
            mCCAtlasClient.unpublish(ExitCallback(this))
        } else {
            mCCAtlasClient.leave(ExitWithoutDocCallback(this))
        }
    }

    // super is not called, so the system back key alone never finishes the screen; it goes through
    // exit() like the other ways out.
    override fun onBackPressed() {
        exit()
    }
}
