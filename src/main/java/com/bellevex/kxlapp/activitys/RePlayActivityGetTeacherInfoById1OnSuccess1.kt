/*
 * Runnable run on the UI thread that writes the teacher's nickname into teacherNameTv; the caller
 * has already checked that data and nickname are non-null.
 */
package com.bellevex.kxlapp.activitys

import android.widget.TextView
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RespTeacherBean

class RePlayActivityGetTeacherInfoById1OnSuccess1 (private val outer: RePlayActivityGetTeacherInfoById1,
                                                   private val teacherBean : RespTeacherBean
                                                   )
    : Runnable {

    override fun run() {

        outer.activity.findViewById<TextView>(R.id.teacherNameTv).text = teacherBean.data.nickname
    }

}
