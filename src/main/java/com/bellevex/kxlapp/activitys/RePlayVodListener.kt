/*
 * Reacts to playback events from a TXVodPlayer by updating RePlayRecordingActivity's play button,
 * time label and seek bar. It also writes progress back into the activity's shared fields:
 * seekProgress, allDuration, actionProgress and fastSeekProgress. Four negative codes get a fixed
 * failure toast. Every other negative code stops the player and shows the event's own message.
 */
package com.bellevex.kxlapp.activitys

import android.os.Bundle
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.utils.TimeUtil
import com.bellevex.kxlapp.utils.ToastUtil
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXVodPlayer

class RePlayVodListener(val activity: RePlayRecordingActivity) : ITXVodPlayListener {

    /**
     * The startIv selected state tracks whether the player is running. Each branch below sets it
     * for the event received.
     */
    override fun onPlayEvent(player: TXVodPlayer?, e: Int, data: Bundle?) {
        // Event codes are the Tencent player SDK's
        if (e == 2013) {
            activity.findViewById<ImageView>(R.id.startIv).isSelected = true

        } else if (e == 2003) {
            if(activity.seekProgress != "0"){
                // seekProgress holds milliseconds as a string, so "90500" seeks to 90. It is reset
                // to "0" so the pending seek is applied only once.
                activity.mVodPlayer!!.seek(activity.seekProgress.toInt() / 1000)
                activity.seekProgress = "0"
            }
            activity.findViewById<ImageView>(R.id.startIv).isSelected = true
        } else if (e == 2006) {
            activity.findViewById<ImageView>(R.id.startIv).isSelected = false
        } else if (e == 2005) {
            if (data != null) {
                // Posting to the SeekBar's queue keeps the label and bar updates on the UI thread.
                activity.findViewById<SeekBar>(R.id.replaySeekBar).post(Runnable {
                    // While scrollFlag is set, progress reports are dropped so they do not fight
                    // the user's drag.
                    if (activity.scrollFlag) {
                        return@Runnable
                    }
                    var progress = data.getInt("EVT_PLAY_PROGRESS_MS")
                    activity.allDuration = data.getInt("EVT_PLAY_DURATION_MS")
                    activity.findViewById<TextView>(R.id.timeTv).text = TimeUtil.getFormatTime(progress) + "/" + TimeUtil.getFormatTime(activity.allDuration)
                    activity.actionProgress = progress.toString()
                    activity.fastSeekProgress = progress.toString()
                    if (activity.allDuration > 0) {
                        // The bar works in percent: 30000 ms of 120000 ms gives 25. The
                        // allDuration check above avoids dividing by zero.
                        activity.findViewById<SeekBar>(R.id.replaySeekBar).progress = progress * 100 / activity.allDuration
                    }
                })
            }
        } else if (e == -2310 || e == -2311 || e == -2305 || e == -2301) {
            activity.findViewById<ImageView>(R.id.startIv).isSelected = false
            ToastUtil.showShort(activity,"播放失败")

        }

        // These four codes were already handled above. Any other negative code stops playback and
        // shows the SDK's EVT_MSG text.
        if(e <0
            && e != -2310
            && e != -2305
            && e != -2311
            && e != -2301){

            if (activity.mVodPlayer != null) {
                activity.mVodPlayer!!.stopPlay(true)
                activity.findViewById<ImageView>(R.id.startIv).isSelected = false
            }
            ToastUtil.showShort(activity,data!!.getString("EVT_MSG"))
        }
    }

    override fun onNetStatus(p0: TXVodPlayer?, p1: Bundle?) {
    }

}
