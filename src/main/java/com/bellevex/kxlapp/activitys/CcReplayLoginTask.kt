/*
 * Runs on the UI thread after a successful replay login, and reads every value from the listener
 * that posted it.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent

class CcReplayLoginTask(listener: CcReplayLoginListener) : Runnable {

    var listener = listener

    override fun run() {

        // The lesson-period record is submitted before RePlayActivity opens, and the waiting
        // dialog is closed last.
        listener.activity.submitUserLespriodRecord(listener.id, listener.mockExamId)
        listener.activity.startActivity(Intent(listener.activity, RePlayActivity::class.java)
                .putExtra("teacherId", listener.teacherId)
                .putExtra("isMock",true)
                .putExtra("relationId", listener.relationId)
                .putExtra("title", listener.title)
                .putExtra("examType", listener.examType))
        listener.activity.customeDialog?.dismiss()

    }

}
