/*
 * Forwards a click on the "more" area to the fragment's clickMore with the row position.
 */
package com.bellevex.kxlapp.fragments

import android.view.View

class ClassDetailMeetClickMoreListener(private val adapter: ClassDetailMeetAdapter, private val position:Int): View.OnClickListener {
    override fun onClick(view: View?) {
        adapter.fragment.clickMore(0,position)
    }

}
