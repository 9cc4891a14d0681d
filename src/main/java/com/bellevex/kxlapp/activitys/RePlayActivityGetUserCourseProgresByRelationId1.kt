/*
 * Fetches the saved playback position before playback starts. On any outcome it either starts the
 * player (type 0) or logs into the live replay with the stored ids and token, so the seek position
 * is set first whenever it is available.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import com.bellevex.kxlapp.entity.StudyProgressBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

/**
 * activity  回放页 获取用户播放进度
 */

class RePlayActivityGetUserCourseProgresByRelationId1 (private val activity: RePlayActivity,
                                                       private val type: Int,
                                                       private val userId: String,
                                                       private val roomId: String,
                                                       private val liveId: String,
                                                       private val recordId: String,
                                                       private val viewerToken: String,
                                                       context : Context)
    : BaseObserver<StudyProgressBean>(context) {
    override fun onSuccess(t: StudyProgressBean?) {
        if(t != null && t.code == 0){
            if(t.data != null && t.data.videoCoordinate != null){
                // The stored coordinate is multiplied by 1000 and passed as a string, so 90
                // becomes "90000"; a missing value gives "0".
                activity.setSeekProgress((t.data.videoCoordinate.toLong()*1000).toString())
            }else{
                activity.setSeekProgress("0")
            }
        }
        // The last flag is true only when examType is "2".
        if(type == 0){
            activity.initPlayer()
        }else{
            activity.loginToCcLive(userId,roomId,liveId,recordId,viewerToken, activity.examType == "2")
        }
    }

    /**
     * A failed request skips the seek but still starts playback the same way.
     */
    override fun onFail(e: ApiException) {
        if(type == 0){
            activity.initPlayer()
        }else{
            activity.loginToCcLive(userId,roomId,liveId,recordId,viewerToken, activity.examType == "2")
        }
    }
}
