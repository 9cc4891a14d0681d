/*
 * Fills the teacher header from a teacher-info reply. The name and avatar update only when the
 * reply is non-null, has code 0 and carries data with a non-null nickname, and the view work is
 * posted with runOnUiThread.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RespTeacherBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

class LiveActivityTeacherInfoObserver(
    private val activity:LiveActivity,
    context: Context,
    ) : BaseObserver<RespTeacherBean>(context) {

    override fun onSuccess(teacherBean: RespTeacherBean?) {
        if(teacherBean!=null&&teacherBean.code==0&&null!=teacherBean.data){
            if(null!=teacherBean.data.nickname){
                activity.runOnUiThread {
                    activity.findViewById<TextView>(R.id.teacherNameTv).text = teacherBean.data.nickname
                    // The avatar is loaded whenever the nickname is present, whatever photoUrl
                    // holds, with border width 1 and colour #ffffff into headerIv.
                    GlideImageLoader().displayCropCircleWithBorderTransformation(activity,teacherBean.data.photoUrl,1,Color.parseColor("#ffffff"),activity.findViewById(R.id.headerIv))
                }


            }

        }

    }

    override fun onFail(e: ApiException?) {

    }
}
