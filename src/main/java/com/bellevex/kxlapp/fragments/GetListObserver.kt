/*
 * Handles the course-list reply for ClassDetailWrittenFragment. A code-0 reply with records keeps
 * only the first record in list, copies its lessons into hourList, attaches classHourAdapter to
 * the written RecyclerView and shows the content. An empty or non-zero reply shows the empty
 * state, toasting any message first, and a failure shows the no-network state with a retry that
 * calls getList again.
 */
package com.bellevex.kxlapp.fragments

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.activitys.MyClassDetailActivity
import com.bellevex.kxlapp.entity.ClassCourseBean
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.MultipleStatusView

/**
 * 获取课程列表
 */
class GetListObserver(val fragment: ClassDetailWrittenFragment, context: Context) : BaseObserver<ClassCourseBean>(context) {
    override fun onSuccess(t: ClassCourseBean?) {
        if (t != null) {
            if (t.code == 0) {
                if (t.data != null && t.data.records != null && t.data.records.isNotEmpty()) {
                    // Both lists are cleared first so a retry replaces rather than appends; list
                    // then holds just the first record, which index 0 below reads.
                    fragment.list?.clear()
                    fragment.hourList?.clear()
                    if (t.data.records.isNotEmpty()) {
                        fragment.list?.add(t.data.records[0])
                    }
                    fragment.list!![0]!!.listLesperiod?.let { fragment.hourList!!.addAll(it) }
                    fragment.view!!.findViewById<RecyclerView>(R.id.writtenRv).adapter = fragment.classHourAdapter
                    fragment.classHourAdapter!!.refresh(fragment.hourList)
                    fragment.view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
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

    override fun onFail(e: ApiException) {
        (fragment.activity as MyClassDetailActivity).dismissDialog()
        fragment.view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showNoNetwork(GetListRetryListener(this))
    }
}
