/*
 * Retry click listener that reruns the list request of the outer ClassDetailMeetListObserver's
 * fragment.
 */
package com.bellevex.kxlapp.fragments

import android.view.View

class ClassDetailMeetFragmentGetList2OnFail1(private val outer:ClassDetailMeetListObserver): View.OnClickListener {
    override fun onClick(v: View?) {
        this.let {
            outer.fragment.getList()
        }
    }
}
