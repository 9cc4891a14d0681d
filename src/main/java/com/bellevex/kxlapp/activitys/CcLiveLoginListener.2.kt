/*
 * Handles the result of a live-room login. On success it opens LiveActivity, passing the teacher,
 * period, room, user and sku ids through as extras, and then dismisses the activity's dialog. On
 * failure it hands the exception to LoginToCcLiveExceptionRunnable.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent

import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.PublishInfo
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.pojo.Viewer

class CcLiveLoginListener(
    val activity: MySpecialClassDetailActivity, val teacherId :String?,
    val lesperiodId : String?,
    val roomId : String?,
    val userId : String?, val skuId : String?
) : DWLiveLoginListener {

    override fun onLogin(templateInfo: TemplateInfo, viewer: Viewer, roomInfo: RoomInfo, publishInfo: PublishInfo) {
        activity.startActivity(Intent(activity, LiveActivity::class.java)
            .putExtra("teacherId", teacherId)
            .putExtra("lesperiodId", lesperiodId)
            .putExtra("roomId", roomId)
            .putExtra("userId", userId).putExtra("skuId", skuId))

        activity.customeDialog?.dismiss()
    }

    /**
     * Posted through runOnUiThread so the dialog and the toast are touched on the UI thread.
     */
    override fun onException(e: DWLiveException) {
        activity.runOnUiThread(LoginToCcLiveExceptionRunnable(this, e))
    }

}
