/*
 * Receives the replay SDK's login result and holds the course values used to open the replay
 * screen. Both callbacks post their work with runOnUiThread, because the runnables touch views and
 * start activities. Success opens RePlayActivity; failure only dismisses the dialog.
 */
package com.bellevex.kxlapp.activitys

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener
import com.bokecc.sdk.mobile.live.replay.pojo.Viewer

/**
 * On replay login opens the replay screen with the course data; results are handled on the UI thread.
 */
class LoginToCcReplayListener(val activity: RePlayRecordingActivity, val teacherId: String,
                              val relationId: String, val title: String, val examType: String,
                              val skuId: String) : DWLiveReplayLoginListener() {
    override fun onException(exception: DWLiveException) {
        activity.runOnUiThread(ReplayLoginExceptionRunnable(this, exception))
    }


    override fun onLogin(templateInfo: TemplateInfo?, p1: Viewer?) {
        activity.runOnUiThread(ReplayLoginSuccessRunnable(this))
    }
}
