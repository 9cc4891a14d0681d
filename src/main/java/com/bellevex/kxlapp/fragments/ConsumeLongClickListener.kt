/*
 * Long-click listener that returns true, marking every long press consumed.
 */
package com.bellevex.kxlapp.fragments

import android.view.View

internal object ConsumeLongClickListener : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        return true
    }
}
