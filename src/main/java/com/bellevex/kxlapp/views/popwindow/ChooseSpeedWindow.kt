/* The replay's speed list: one row a speed, the chosen one marked; a tap goes to the listener. */
package com.bellevex.kxlapp.views.popwindow

import android.app.Activity
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import com.bellevex.kxlapp.entity.SpeedBean

/**
 * The window's content is a ListView built right here, so the casts of contentView in init always
 * hold; rows come from the adapter, and the listener gets each row's position, which is the same
 * as its index in speeds.
 */
class ChooseSpeedWindow(activity: Activity, private val speeds: List<SpeedBean>, listener: AdapterView.OnItemClickListener) :
    PopupWindow(ListView(activity), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {
    private val adapter = ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1)

    init {
        (contentView as ListView).adapter = adapter
        (contentView as ListView).onItemClickListener = listener
        refreshData()
    }

    /**
     * Rebuilds every row from speeds, so call it after changing which SpeedBean is checked to move
     * the tick: a checked speed titled T shows as "✓ T" and the others show their bare titles.
     */
    fun refreshData() {
        adapter.clear()
        adapter.addAll(speeds.map { if (it.isCheck()) "✓ ${it.title}" else it.title })
    }
}
