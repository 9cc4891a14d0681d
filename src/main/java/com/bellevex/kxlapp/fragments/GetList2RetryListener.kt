/*
 * Retry click handler that calls getList again on the fragment held by the given CourseListObserver.
 */
package com.bellevex.kxlapp.fragments

import android.view.View

/**
 * 点击重试，重新获取课程列表
 */
class GetList2RetryListener(private val observer: CourseListObserver) : View.OnClickListener {
    override fun onClick(view: View) {
        observer.fragment.getList()
    }
}
