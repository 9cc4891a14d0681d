/*
 * Keeps the activity's mProgress in step with the seek bar. When a drag starts, it logs an
 * analytics event carrying the sku and lesson ids. When the drag ends, it hands the seek to
 * SeekStopRunnable on the UI thread.
 */
package com.bellevex.kxlapp.activitys

import android.widget.SeekBar
import com.umeng.analytics.MobclickAgent
import java.util.HashMap

/**
 * Tracks the seek bar position, reports the drag start and seeks when the drag ends.
 */
class SeekProgressListener(val activity: RePlayRecordingActivity?) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // fromUser is not checked, so programmatic changes update mProgress too.
        activity?.mProgress = progress
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        val map = HashMap<String, String?>()
        map["skuid"] = activity!!.skuId
        map["lesperiodId"] = activity.relationId
        MobclickAgent.onEvent(activity, "event238", map)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        activity?.runOnUiThread(SeekStopRunnable(this))
    }
}
