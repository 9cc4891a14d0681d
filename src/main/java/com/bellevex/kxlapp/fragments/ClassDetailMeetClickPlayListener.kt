/*
 * Forwards a row click to the fragment's clickPlay with the bound row position.
 */
package com.bellevex.kxlapp.fragments

import android.view.View

class ClassDetailMeetClickPlayListener(private val adapter: ClassDetailMeetAdapter, private val position: Int): View.OnClickListener {
    override fun onClick(view: View?) {
        adapter.fragment.clickPlay(0,position)
    }
}
