/*
 * Receives teacher info for the replay screen and shows the nickname.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import com.bellevex.kxlapp.entity.RespTeacherBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

/**
 * activity  回放页 获取老师信息
 */

class RePlayActivityGetTeacherInfoById1 (val activity: RePlayActivity,context : Context)
    : BaseObserver<RespTeacherBean>(context) {

        override fun onSuccess(teacherBean: RespTeacherBean?) {
            // The name is shown only when code is 0 and both data and nickname are non-null; it is
            // set through runOnUiThread, and failures change nothing.
            if (teacherBean != null && teacherBean.code == 0 && teacherBean.data != null) {
                if (teacherBean.data.nickname != null) {
                    activity.runOnUiThread(RePlayActivityGetTeacherInfoById1OnSuccess1(this, teacherBean))
                }
            }
        }

        override fun onFail(e: ApiException) {

        }
}
