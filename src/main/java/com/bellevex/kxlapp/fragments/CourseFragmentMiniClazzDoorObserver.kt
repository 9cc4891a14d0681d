/*
 * Records whether the user has a small-class entrance for list item p. Non-empty data sets its
 * isMiNiClass flag to "1", and anything else sets it to "0".
 */
package com.bellevex.kxlapp.fragments

import android.content.Context

import com.bellevex.kxlapp.entity.ClassDoorBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

/*
  课程 查询用户小班课入口，更新 isMiNiClass
 */
class CourseFragmentMiniClazzDoorObserver(private val f: CourseFragment,
                                          private val p: Int,
                                          context: Context?
) : BaseObserver<ClassDoorBean>(context) {
    override fun onSuccess(result: ClassDoorBean?) {
        // A null result changes nothing.
        if (result != null) {
            if (result!!.code == 0 && result!!.data != null && result!!.data.isNotEmpty()) {
                if (!f.list!!.isNullOrEmpty()) {
                    f.list!![p].isMiNiClass = "1"
                    // Only the "1" case notifies the adapter. A "0" shows up when the row is next
                    // bound.
                    f.adapter?.notifyItemChanged(p)
                }
            }else{
                if(!f.list!!.isNullOrEmpty()){
                    f.list!![p].isMiNiClass = "0"
                }
            }
        }
    }
    /**
     * Failure leaves the flag untouched.
     */
    override fun onFail(e: ApiException?) {
    }
}
