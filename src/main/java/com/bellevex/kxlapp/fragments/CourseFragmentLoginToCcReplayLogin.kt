/*
 * Runnable run on the UI thread after replay login succeeds. It opens RePlayActivity with the
 * listener's stored ids, title and exam type, always marking isPublicClass true.
 */
package com.bellevex.kxlapp.fragments

import android.content.Intent

import com.bellevex.kxlapp.activitys.RePlayActivity

class CourseFragmentLoginToCcReplayLogin(private val listener: CourseFragmentLoginToCcReplayListener) : Runnable {
    override fun run() {
        listener.f.startActivity(Intent(listener.f.activity, RePlayActivity::class.java)
                                                .putExtra( "teacherId",listener.teacherId)
                                                .putExtra( "isPublicClass",true)
                                                .putExtra( "relationId",listener.relationId)
                                                .putExtra( "title",listener.title)
                                                .putExtra( "examType",listener.examType)
                                                .putExtra( "skuId",listener.skuId)
        )
        // The dialog closes once the replay screen has been requested.
        listener.f.customeDialog?.dismiss()

    }

}
