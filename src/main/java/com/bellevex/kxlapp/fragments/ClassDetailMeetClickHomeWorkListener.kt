/*
 * Forwards a homework click to the fragment's clickHomeWork with the bound row position.
 */
package com.bellevex.kxlapp.fragments

import android.view.View

class ClassDetailMeetClickHomeWorkListener(private val adapter: ClassDetailMeetAdapter, private val position: Int): View.OnClickListener {
    override fun onClick(view: View?) {
        adapter.fragment.clickHomeWork(0,position)
    }
}
