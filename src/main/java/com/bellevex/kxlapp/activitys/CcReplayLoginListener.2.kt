/*
 * Receives replay login results and routes both outcomes to the UI thread. Success posts
 * LoginToCcReplaySuccessRunnable, which reads this listener's stored ids, and failure posts
 * LoginToCcReplayExceptionRunnable.
 */
package com.bellevex.kxlapp.activitys

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener
import com.bokecc.sdk.mobile.live.replay.pojo.Viewer

class CcReplayLoginListener(
    val activity: MySpecialClassDetailActivity,
    val teacherId: String?,
    val title: String?,
    val relationId: String?,
    val skuId: String?
) : DWLiveReplayLoginListener() {
    override fun onException(exception: DWLiveException) {
        activity.runOnUiThread(LoginToCcReplayExceptionRunnable(this, exception))
    }

    override fun onLogin(templateInfo: TemplateInfo?, viewer: Viewer?) {
        activity.runOnUiThread(LoginToCcReplaySuccessRunnable(this))
    }

}
