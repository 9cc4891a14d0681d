/*
 * Observer for the teacher-info request. When the response has code 0 and non-null data, it loads
 * the teacher's photo into the header image as a circular crop. Null responses, other codes,
 * missing data and failures leave the header unchanged.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import android.widget.ImageView
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RespTeacherBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

class TeacherInfoObserver(private val activity:ClassRoomActivity,context: Context?) : BaseObserver<RespTeacherBean>(context){

    override fun onSuccess(teacherBean: RespTeacherBean?) {
        if(teacherBean!=null){
            if(teacherBean.code==0){
                teacherBean.data?.let {
                    val data = it
                    // The nickname check only decides whether the load happens; just photoUrl is
                    // passed to the loader.
                    if(data.nickname!=null){
                        // Posting with runOnUiThread keeps the view lookup and image load on the
                        // UI thread, whatever thread delivers onSuccess.
                        activity.runOnUiThread(object :Runnable{
                            override fun run() {
                                GlideImageLoader().displayCircleCrop(activity,data.photoUrl,activity.findViewById<ImageView>(R.id.headerIv))
                            }

                        })
                    }
                }

            }
        }
    }

    override fun onFail(e: ApiException?) {
    }
}
