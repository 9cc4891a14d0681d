/*
 * Handles the reply to the course action log upload from the replay screen; only when built with
 * isFinish true does it tear down playback and close the screen, and that teardown runs the same
 * way whether the request succeeded or failed.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

/**
 * activity  回放页上传课程行为记录的回调，isFinish 时释放播放器并关闭页面
 */
class RePlayActivityAddUserCourseActionLog1 (private val activity: RePlayActivity,
                                             private val isFinish: Boolean,
                                             context: Context
) : BaseObserver<RespBaseInfo>(context) {

    /**
     * On success with isFinish set, resets duration, drops the handler's pending runnable and
     * messages 1 to 3, releases the player and shuts down dwLive, stops the timer task, then
     * finishes the activity.
     */
    override fun onSuccess(info: RespBaseInfo?) {
        if (isFinish) {
            activity.duration = 0
            // Handler callbacks are cleared before the activity finishes so no queued progress
            // work runs against a closed screen.
            if (activity.runnable != null) {
                activity.handler.removeCallbacks(activity.runnable)
                activity.handler.removeMessages(1)
                activity.handler.removeMessages(2)
                activity.handler.removeMessages(3)
            }
            if (activity.dwLive != null) {
                if (activity.player != null) {
                    activity.player!!.release()
                }
                if (activity.dwLive != null) {
                    activity.dwLive!!.pause()
                }
                if (activity.dwLive != null) {
                    activity.dwLive!!.stop()
                }
                if (activity.dwLive != null) {
                    activity.dwLive!!.onDestroy()
                }
            }
            activity.stopTimerTask()
            activity.finish()
        }
    }

    /**
     * Failure runs the same teardown as onSuccess, so leaving the screen does not depend on the
     * log request succeeding.
     */
    override fun onFail(e: ApiException) {
        if (isFinish) {
            activity.duration = 0
            if (activity.runnable != null) {
                activity.handler.removeCallbacks(activity.runnable)
                activity.handler.removeMessages(1)
                activity.handler.removeMessages(2)
                activity.handler.removeMessages(3)
            }
            if (activity.dwLive != null) {
                if (activity.player != null) {
                    activity.player!!.release()
                }
                if (activity.dwLive != null) {
                    activity.dwLive!!.pause()
                }
                if (activity.dwLive != null) {
                    activity.dwLive!!.stop()
                }
                if (activity.dwLive != null) {
                    activity.dwLive!!.onDestroy()
                }
            }
            activity.stopTimerTask()
            activity.finish()
        }
    }

}
