/*
 * Receives the result of a replay login and moves both outcomes onto the activity's UI thread.
 * Success goes to LoginToCcReplayLoginRunnable, which reads this listener's fields to open the
 * replay screen. Failure goes to LoginToCcReplayExceptionRunnable.
 */
package com.bellevex.kxlapp.activitys

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener
import com.bokecc.sdk.mobile.live.replay.pojo.Viewer

class LoginToCcReplayListener(
    val activity: MockExamSignActivity,
    val id: String,
    val mockExamId: String,
    val teacherId: String,
    val relationId: String,
    val title: String,
    val examType: String
) :
    DWLiveReplayLoginListener() {
    override fun onException(exception: DWLiveException) {
        activity.runOnUiThread(LoginToCcReplayExceptionRunnable(this, exception))
    }

    override fun onLogin(templateInfo: TemplateInfo?, viewer: Viewer?) {
        activity.runOnUiThread(LoginToCcReplayLoginRunnable(this))
    }
}
