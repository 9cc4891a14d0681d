/*
 * Loads a class's course list into the fragment: a result with code 0 and non-empty records
 * replaces the contents of the fragment's list, refreshes its groupAdapter and shows the content
 * view. Empty records or a non-zero code show the empty state. A non-zero code also shows a toast
 * when a message is present. A null result changes nothing. All view lookups need the fragment's
 * view to exist, since view is forced non-null.
 */
package com.bellevex.kxlapp.fragments

import android.content.Context
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.ClassCourseBean
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.MultipleStatusView

class ClassDetailMeetListObserver(val fragment: ClassDetailMeetFragment,context: Context):
    BaseObserver<ClassCourseBean>(context) {
    override fun onSuccess(t: ClassCourseBean?) {
        if (t != null){
            if (t.code == 0){
                if (t.data != null && t.data.records != null && t.data.records.isNotEmpty()){
                    //更新
                    fragment.list?.clear()
                    fragment.list?.addAll(t.data.records)
                    fragment.groupAdapter!!.notifyDataSetChanged()
                    fragment.view!!.findViewById<MultipleStatusView>(R.id.loadingLayout)
                        .showContent()
                }else{
                    fragment.view!!.findViewById<MultipleStatusView>(R.id.loadingLayout)
                        .showEmpty("暂时没有课程哦~")
                }
            }else{
                // The empty state below is shown whether or not a message was toasted.
                if (t.message != null){
                    ToastUtil.showShort(fragment.activity,t.message)
                }
                fragment.view!!.findViewById<MultipleStatusView>(R.id.loadingLayout)
                    .showEmpty("暂时没有课程哦~")
            }

        }
    }

    override fun onFail(e: ApiException?) {
        // On a network or API failure the no-network view is shown, with a retry listener built
        // around this observer.
        fragment.view!!.findViewById<MultipleStatusView>(R.id.loadingLayout)
            .showNoNetwork(ClassDetailMeetFragmentGetList2OnFail1(this))
    }
}
