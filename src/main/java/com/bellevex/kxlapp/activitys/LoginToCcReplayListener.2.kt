/*
 * Forwards the replay SDK's login callbacks to the activity's UI thread. Each callback is wrapped
 * in a runnable that holds this listener, so the runnable can read the activity and the teacher,
 * relation, title, exam type and SKU values stored here.
 */
package com.bellevex.kxlapp.activitys

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener
import com.bokecc.sdk.mobile.live.replay.pojo.Viewer

class LoginToCcReplayListener(val activity: MyClassDetailActivity,val teacherId:String,val relationId:String,val title:String,val examType:String,val skuId:String) : DWLiveReplayLoginListener() {

    override fun onException(exception: DWLiveException) {
        activity.runOnUiThread(LoginToCcReplayExceptionRunnable(this,exception))
    }
    override fun onLogin(templateInfo: TemplateInfo?, viewer: Viewer?) {
        activity.runOnUiThread(LoginToCcReplayLoginRunnable(this))
    }
}
