/*
 * Retry click handler that calls getList again on the fragment held by the given GetListObserver.
 */
package com.bellevex.kxlapp.fragments

import android.view.View

/**
 * 点击重试，重新获取课程列表
 */
class GetListRetryListener(private val observer: GetListObserver) : View.OnClickListener {
    override fun onClick(view: View) {
        observer.fragment.getList()
    }
}
