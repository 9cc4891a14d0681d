/*
 * Handles the reply to the course action log request sent by the replay screen. When isFinish is
 * false the reply is ignored. When it is true, success and failure run the same teardown: duration
 * is reset, queued handler work is dropped, the player is detached and stopped, and the screen is
 * closed.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

/**
 * When the log call was made on leaving, stops playback and closes the screen
 * whether the call succeeded or not.
 */
class AddUserCourseActionLogObserver(private val activity: RePlayRecordingActivity?, private val isFinish: Boolean, context: Context) : BaseObserver<RespBaseInfo>(context) {


    override fun onSuccess(t: RespBaseInfo?) {
        if (isFinish) {
            activity?.duration = 0
            // The null check smart-casts activity, so handler is reached without safe calls. Only
            // the runnable and messages 1, 2 and 3 are removed.
            if (activity?.runnable != null) {
                activity.handler.removeCallbacks(activity.runnable)
                activity.handler.removeMessages(1)
                activity.handler.removeMessages(2)
                activity.handler.removeMessages(3)
            }
            if (activity?.mVodPlayer != null) {
                activity.mVodPlayer!!.setVodListener(null)
                activity.mVodPlayer!!.stopPlay(false)
            }
            activity?.finish()
        }
    }

    /**
     * Mirrors onSuccess, so a failed log request still lets the screen close.
     */
    override fun onFail(e: ApiException?) {
        if (isFinish) {
            activity?.duration = 0
            if (activity?.runnable != null) {
                activity.handler.removeCallbacks(activity.runnable)
                activity.handler.removeMessages(1)
                activity.handler.removeMessages(2)
                activity.handler.removeMessages(3)
            }
            if (activity?.mVodPlayer != null) {
                activity.mVodPlayer!!.setVodListener(null)
                activity.mVodPlayer!!.stopPlay(false)
            }
            activity?.finish()
        }
    }
}
