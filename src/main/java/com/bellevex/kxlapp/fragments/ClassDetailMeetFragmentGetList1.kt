/*
 * Handles the response that loads the fragment's course list, keeping only the first record and
 * showing its lesson periods through classHourAdapter in writtenRv. Every success path ends by
 * dismissing the activity's dialog. The loadingLayout status view shows the content or an empty
 * message, or on failure a no-network state whose retry calls fragment.getList() again.
 */
package com.bellevex.kxlapp.fragments

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.activitys.MyClassDetailActivity
import com.bellevex.kxlapp.entity.ClassCourseBean
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.MultipleStatusView

class ClassDetailMeetFragmentGetList1(
    private val fragment: ClassDetailMeetFragment,
    context: Context?,
) : BaseObserver<ClassCourseBean>(context) {

    override fun onSuccess(t: ClassCourseBean?) {
        t?.let {
            if (t.code == 0) {
                if (t.data != null) {
                    val listData = t.data.records
                    if (listData != null) {
                        if (listData.isNotEmpty()) {
                            // Both lists are cleared only when records are non-empty, so an empty
                            // or missing result keeps the earlier data behind the empty state.
                            fragment.list?.clear()
                            fragment.hourList?.clear()
                            if (listData.isNotEmpty()) {
                                val dataBean = t.data.records[0]
                                fragment.list?.add(dataBean)
                            }
                            // hourList is filled from the first record's listLesperiod, so with
                            // records [A, B] only A's periods are shown.
                            fragment.list!![0]!!.listLesperiod?.let { fragment.hourList!!.addAll(it) }

                            // The adapter is attached on each successful load before refresh hands
                            // it hourList.
                            fragment.view!!.findViewById<RecyclerView>(R.id.writtenRv).adapter =
                                fragment.classHourAdapter
                            fragment.classHourAdapter!!.refresh(fragment.hourList)

                            fragment.view!!.findViewById<MultipleStatusView>(R.id.loadingLayout)
                                .showContent()
                        } else {
                            fragment.view!!.findViewById<MultipleStatusView>(R.id.loadingLayout)
                                .showEmpty("暂时没有课程哦~")
                        }
                    } else {
                        fragment.view!!.findViewById<MultipleStatusView>(R.id.loadingLayout)
                            .showEmpty("暂时没有课程哦~")
                    }
                } else {
                    fragment.view!!
                        .findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂时没有课程哦~")
                }
            } else {
                // A nonzero code shows the server message as a toast when present, then the empty
                // state. A null body skips all view changes and only closes the dialog.
                t.message?.let { ToastUtil.showShort(fragment.activity as Context?, it) }

                fragment.view!!
                    .findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂时没有课程哦~")
            }
        }
        (fragment.activity as MyClassDetailActivity).dismissDialog()
    }

    override fun onFail(e: ApiException?) {
        (fragment.activity as MyClassDetailActivity).dismissDialog()
        fragment.view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).apply {
            showNoNetwork(View.OnClickListener {
                fragment.getList()
            })
        }
    }
}
