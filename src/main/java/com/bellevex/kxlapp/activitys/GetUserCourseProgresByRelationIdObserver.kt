/*
 * Restores a lesson's saved position and then starts playback according to type. For type 0,
 * success or failure, it creates the player and picks the source from the launching intent: the
 * first quality entry when a "url" extra exists, otherwise the "filePath" extra. Failure skips the
 * seek, and for other types it starts nothing.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.QualityBean
import com.bellevex.kxlapp.entity.StudyProgressBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException
import kotlin.text.replace

/**
 * Restores the saved position (seconds, turned into milliseconds) and starts playback.
 * Type 0 sets the player up first; any other type plays the given video url.
 */
class GetUserCourseProgresByRelationIdObserver (private val activity: RePlayRecordingActivity,
                                                private val type: Int, private val videoUrl: String, context: Context) : BaseObserver<StudyProgressBean>(context) {
    override fun onSuccess(t: StudyProgressBean?) {
        if (t != null && t.code == 0) {
            if (t.data?.videoCoordinate != null) {
                val videoCoordinate = t.data?.videoCoordinate
                // A coordinate of 95 is passed on as "95000".
                activity.setSeekProgress("${videoCoordinate!!.toLong() * 1000}")
            }
        }
        // This runs even when the reply was null or had a non-zero code, so playback then starts
        // without a restored position.
        if (type == 0) {
            val start_iv = activity.findViewById<ImageView>(R.id.startIv)
            start_iv.isSelected = true

            activity.initVodPlayer(activity)
            // If initVodPlayer leaves mVodPlayer null, nothing is played and playType stays
            // unchanged.
            if (activity.mVodPlayer != null) {
                if (activity.intent.hasExtra("url")) {
                    // playType records the branch taken: 0 for the quality list, 1 for the file
                    // path.
                    activity.playType = 0
                    activity.qualityList = activity.intent.getParcelableArrayListExtra<QualityBean>("url")
                    // A missing or empty list leaves the player idle. Otherwise entry 0 gives both
                    // the label and the url.
                    if (activity.qualityList != null && activity.qualityList!!.isNotEmpty()) {
                        val qualityTv = activity.findViewById<TextView>(R.id.qualityTv)
                        qualityTv.text = activity.qualityList!![0].title
                        // A fixed host prefix is swapped for another. Urls without it pass through
                        // unchanged.
                        activity.mVodPlayer!!.startPlay(activity.qualityList!![0].url.replace("https://media-source.example", "http://media-proxy.example"))
                    }
                } else {
                    activity.playType = 1
                    activity.mVodPlayer!!.startPlay(activity.intent.getStringExtra("filePath"))
                }
            }
        } else {
            // Other types dereference mVodPlayer with !!, so it must already exist.
            activity.mVodPlayer!!.startPlay(videoUrl.replace("https://media-source.example", "http://media-proxy.example"))
        }
    }

    override fun onFail(e: ApiException?) {
        if (type == 0) {
            val start_iv = activity.findViewById<ImageView>(R.id.startIv)
            start_iv.isSelected = true

            activity.initVodPlayer(activity)
            if (activity.mVodPlayer != null) {
                if (activity.intent.hasExtra("url")) {
                    activity.playType = 0
                    activity.qualityList = activity.intent.getParcelableArrayListExtra<QualityBean>("url")
                    if (activity.qualityList != null && activity.qualityList!!.isNotEmpty()) {
                        val qualityTv = activity.findViewById<TextView>(R.id.qualityTv)
                        qualityTv.text = activity.qualityList!![0].title
                        activity.mVodPlayer!!.startPlay(activity.qualityList!![0].url.replace("https://media-source.example", "http://media-proxy.example"))
                    }
                } else {
                    activity.playType = 1
                    activity.mVodPlayer!!.startPlay(activity.intent.getStringExtra("filePath"))
                }
            }
        }
    }
}
