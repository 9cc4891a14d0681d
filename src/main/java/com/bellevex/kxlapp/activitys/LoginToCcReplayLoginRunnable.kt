/*
 * Runs on the UI thread after a successful replay login and takes every value from the listener.
 * It records the lesson period, starts RePlayActivity with teacher, relation, title and exam-type
 * extras plus isMock, and then closes the dialog.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent

class LoginToCcReplayLoginRunnable(
    private val listener: LoginToCcReplayListener
) : Runnable {
    override fun run() {
        listener.activity.submitUserLespriodRecord(listener.id, listener.mockExamId)
        listener.activity.startActivity(
            Intent(
                listener.activity,
                RePlayActivity::class.java
            )
                .putExtra("teacherId", listener.teacherId)
                .putExtra("isMock", true)
                .putExtra("relationId", listener.relationId)
                .putExtra("title", listener.title)
                .putExtra("examType", listener.examType)
        )
        listener.activity.customeDialog?.dismiss()
    }
}
