/*
 * Handles a tap in the speed list: it shows the chosen title, applies the speed on the UI thread
 * when a player exists, marks the tapped entry as checked, then refreshes and closes the speed
 * popup.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import com.bellevex.kxlapp.R

class RePlaySpeedItemClick(private val activity: RePlayActivity) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        activity.findViewById<TextView>(R.id.speedTv).text = activity.speedList[position].title
        if (activity.player != null)
            activity.runOnUiThread(RePlaySpeedApply(activity, position))
        // Exactly one SpeedBean ends checked: the one at position.
        for (i in 0 until activity.speedList.size) {
            activity.speedList[i].setCheck(i == position)
        }
        activity.speedWindow?.refreshData()
        activity.speedWindow?.dismiss()
    }
}
