/*
 * Forwards a courseware click to the fragment's clickCourseware with the bound row position.
 */
package com.bellevex.kxlapp.fragments

import android.view.View

class ClassDetailMeetClickCoursewareListener(private val adapter: ClassDetailMeetAdapter, private val position: Int): View.OnClickListener {
    override fun onClick(view: View?) {
        adapter.fragment.clickCourseware(0,position)
    }
}
