/*
 * Runs on the UI thread after a replay login succeeds. It opens RePlayActivity with the listener's
 * teacher id, title, relation id and sku id, then dismisses the activity's dialog.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent

class LoginToCcReplaySuccessRunnable(private val outer: CcReplayLoginListener) : Runnable {
    override fun run() {
        outer.activity.startActivity(
            Intent(
                outer.activity,
                RePlayActivity::class.java
            ).putExtra("teacherId", outer.teacherId).putExtra("title", outer.title)
                .putExtra("relationId", outer.relationId).putExtra("skuId", outer.skuId)
        )

        outer.activity.customeDialog?.dismiss()
    }
}
