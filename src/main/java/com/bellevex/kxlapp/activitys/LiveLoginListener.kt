/*
 * Callback for logging into a live room. On success it opens LiveActivity with the lesson
 * identifiers given at construction, then closes the activity's progress dialog. On failure it
 * closes the dialog and shows the exception message as a toast.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.PublishInfo
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.pojo.Viewer
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.utils.ToastUtil

class LiveLoginListener(
    private val activity: MessageActivity,
    private val teacherId: String,
    private val roomId: String,
    private val userId: String,
    private val lesperiodId: String,
    private val isPublic: Boolean,
    private val isMiniClass: Boolean,
    private val skuId: String
) :
    DWLiveLoginListener {
    override fun onLogin(
        templateInfo: TemplateInfo, viewer: Viewer,
        roomInfo: RoomInfo, publishInfo: PublishInfo
    ) {
        // The extra keys must match what LiveActivity reads. Note that isPublic travels under the
        // key "isPublicClass".
        activity.startActivity(
            Intent(activity, LiveActivity::class.java).putExtra("teacherId", teacherId)
                .putExtra("roomId", roomId).putExtra("userId", userId)
                .putExtra("lesperiodId", lesperiodId)
                .putExtra("isPublicClass", isPublic)
                .putExtra("isMiniClass", isMiniClass)
                .putExtra("skuId", skuId)
        )
        activity.customeDialog?.dismiss()
    }

    override fun onException(e: DWLiveException) {
        // The dialog and toast are reached through runOnUiThread, so this failure callback may
        // arrive on any thread.
        activity.runOnUiThread {
            activity.customeDialog?.dismiss()
            // The toast uses the application instance as its context rather than the activity.
            ToastUtil.showShort(App.instance, e.localizedMessage)
        }
    }

}
