/*
 * Handles the reply to a course-list request for a ClassDetailWrittenFragment. A success reply
 * with code 0 and non-empty records replaces the fragment's list contents, refreshes its
 * groupAdapter and shows the loading layout's content. Every other success outcome shows the same
 * empty message, toasting the server message first when the code is non-zero. Success (even with a
 * null reply) and failure both dismiss the host's dialog, so the fragment's activity must be a
 * MyClassDetailActivity and its view must exist when the reply arrives.
 */
package com.bellevex.kxlapp.fragments

import android.content.Context

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.activitys.MyClassDetailActivity
import com.bellevex.kxlapp.entity.ClassCourseBean
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.MultipleStatusView

class CourseListObserver(val fragment: ClassDetailWrittenFragment, context: Context) :
    BaseObserver<ClassCourseBean>(
        context
    ) {
    override fun onSuccess(t: ClassCourseBean?) {
        if (t != null) {
            if (t.code == 0) {
                if (t.data != null && t.data.records != null) {
                    if (t.data.records.isNotEmpty()) {
                        // Clearing before adding makes each reply replace the previous rows rather
                        // than append to them; if list is null, both calls are skipped.
                        fragment.list?.clear()
                        fragment.list?.addAll(t.data.records)

                        // The adapter is told only after the list is refilled, so it redraws from
                        // the new rows.
                        fragment.groupAdapter!!.notifyDataSetChanged()
                        fragment.view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                    } else {
                        // Null data, null records and an empty record list all end in this same
                        // empty state.
                        fragment.view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂时没有课程哦~")
                    }
                } else {
                    fragment.view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂时没有课程哦~")
                }
            } else {
                if (t.message != null) {
                    ToastUtil.showShort(fragment.activity, t.message)
                }

                fragment.view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂时没有课程哦~")
            }
        }
        (fragment.activity as MyClassDetailActivity).dismissDialog()
    }

    override fun onFail(e: ApiException?) {
        (fragment.activity as MyClassDetailActivity).dismissDialog()

        // The no-network view gets a GetList2RetryListener built from this observer.
        fragment.view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showNoNetwork(GetList2RetryListener(this))

    }
}
