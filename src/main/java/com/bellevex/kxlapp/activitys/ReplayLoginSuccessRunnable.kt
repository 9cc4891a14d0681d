/*
 * Runs on the UI thread after a successful replay login and does nothing if the screen is
 * finishing.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent

class ReplayLoginSuccessRunnable(private val listener: LoginToCcReplayListener?) : Runnable {
    override fun run() {
        if (listener?.activity?.isFinishing!!) {
            return
        }
        // Passes the listener's teacher, relation, title, exam type and sku values to
        // RePlayActivity. Only after that start call are the dialog and the current screen closed.
        listener.activity.startActivity(Intent(listener.activity, RePlayActivity::class.java).putExtra("teacherId", listener.teacherId).putExtra("relationId", listener.relationId).putExtra("title", listener.title).putExtra("examType", listener.examType).putExtra("skuId", listener.skuId))
        val dialog = listener.activity.customeDialog
        dialog?.dismiss()
        listener.activity.finishActivity()
    }
}
