/*
 * After a replay login, opens RePlayActivity with the teacher, relation, title, exam type and sku
 * values read from the listener, then dismisses the activity's dialog.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent

class MyClassDetailReplayLoginRunnable (
    private val listener: MyClassDetailLoginToCcReplayListener
) : Runnable{
    override fun run() {
        listener.activity.startActivity(
            Intent(listener.activity, RePlayActivity::class.java)
                .putExtra("teacherId", listener.teacherId)
                .putExtra("relationId", listener.relationId)
                .putExtra("title", listener.title)
                .putExtra("examType", listener.examType)
                .putExtra("skuId", listener.skuId)
        )
        // The dialog closes only after the replay screen has been started.
        listener.activity.customeDialog?.dismiss()
    }

}
