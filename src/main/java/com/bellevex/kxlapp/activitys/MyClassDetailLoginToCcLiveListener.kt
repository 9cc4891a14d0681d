/*
 * Handles the live SDK's login result for a lesson. On success it opens LiveActivity with the
 * lesson identifiers captured in the constructor and closes the activity's dialog. On failure it
 * closes the dialog and toasts the exception message.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent

import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.PublishInfo
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.pojo.Viewer

class MyClassDetailLoginToCcLiveListener (
    private val activity: MyClassDetailActivity, private val teacherId: String, private val roomId: String,
    private val userId: String, private val lesperiodId: String,
    private val isMiniClass: Boolean, private val skuId: String
) : DWLiveLoginListener{
    override fun onLogin(templateInfo: TemplateInfo, viewer: Viewer, roomInfo: RoomInfo, publishInfo: PublishInfo) {
        // The live screen is started before the dialog is dismissed; the null-safe call does
        // nothing when no dialog exists.
        activity.startActivity(Intent(activity,LiveActivity::class.java)
            .putExtra("teacherId", teacherId)
            .putExtra("roomId", roomId)
            .putExtra("userId", userId)
            .putExtra("lesperiodId", lesperiodId)
            .putExtra("isMiniClass", isMiniClass)
            .putExtra("skuId",skuId)
        )
        activity.customeDialog?.dismiss()
    }

    override fun onException(e: DWLiveException) {
        // Dismissing the dialog and showing the toast both run through runOnUiThread, unlike
        // onLogin.
        activity.runOnUiThread {
            activity.customeDialog?.dismiss()
            val errorMsg = e.localizedMessage
            activity.toast(errorMsg)
        }
    }

}
