/*
 * Handles the result of a live-room login. On success it records the user's lesson period through
 * the activity, opens LiveActivity with the room, user, teacher and lesson-period values as extras
 * plus isMock, and closes the activity's dialog. On failure it passes the exception to
 * LoginToCcLiveExceptionRunnable.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.PublishInfo
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.pojo.Viewer

class LoginToCcLiveListener(
    val activity: MockExamSignActivity,
    val id: String,
    val mockExamId: String,
    val teacherId: String,
    val roomId: String,
    val userId: String,
    val lesperiodId: String,
    val isMiniClass: Boolean
) :
    DWLiveLoginListener {
    /**
     * onLogin works on the activity from whatever thread the SDK calls back on; only the failure
     * path is posted to the UI thread.
     */
    override fun onLogin(templateInfo: TemplateInfo, viewer: Viewer, roomInfo: RoomInfo, publishInfo: PublishInfo) {
        activity.submitUserLespriodRecord(id, mockExamId)
        activity.startActivity(
            Intent(
                activity,
                LiveActivity::class.java
            )
                .putExtra("teacherId", teacherId)
                .putExtra("roomId", roomId)
                .putExtra("userId", userId)
                .putExtra("lesperiodId", lesperiodId)
                .putExtra("isMiniClass", isMiniClass)
                .putExtra("isMock", true)
        )
        activity.customeDialog?.dismiss()
    }

    override fun onException(e: DWLiveException) {
        activity.runOnUiThread(LoginToCcLiveExceptionRunnable(this, e))
    }
}
