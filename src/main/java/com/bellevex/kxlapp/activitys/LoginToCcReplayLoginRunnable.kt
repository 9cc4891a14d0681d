/*
 * Runs on the UI thread after a successful replay login and takes every value from the listener.
 * It records the lesson period (a mock exam's lesson), starts RePlayActivity with teacher,
 * relation, title and exam-type extras plus isMock, and then closes the dialog.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent

class LoginToCcReplayLoginRunnable(
    private val listener: LoginToCcReplayListener
) : Runnable {
    override fun run() {
        if (listener.mockExamId != null) listener.activity.submitUserLespriodRecord(listener.id, listener.mockExamId)
        listener.activity.startActivity(
            Intent(
                listener.activity,
                RePlayActivity::class.java
            )
                .putExtra("teacherId", listener.teacherId)
                .putExtra("isMock", listener.mockExamId != null)
                .putExtra("relationId", listener.relationId)
                .putExtra("title", listener.title)
                .putExtra("examType", listener.examType)
                .putExtra("isPublicClass", listener.isPublic)
                .putExtra("skuId", listener.skuId)
        )
        listener.activity.customeDialog?.dismiss()
    }
}
