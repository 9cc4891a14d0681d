/*
 * Handles the result of logging in to a live class. On success it opens LiveActivity with the
 * lesson's identifiers and flags as intent extras, then closes the fragment's progress dialog.
 * Login errors are handed, together with this listener, to a
 * MainFragmentLoginToCcLiveExceptionRunnable and run on the host activity's UI thread.
 */
package com.bellevex.kxlapp.fragments

import android.content.Intent
import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.PublishInfo
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.pojo.Viewer
import com.bellevex.kxlapp.activitys.LiveActivity

class MainFragmentLoginToCcLiveListener(
    val fragment: MainFragment,
    private val teacherId: String,
    private val roomId: String,
    private val userId: String,
    private val lesperiodId: String,
    private val isMiniClass: Boolean,
    private val isPublic: Boolean,
    private val skuId: String
) : DWLiveLoginListener {
    override fun onLogin(
        templateInfo: TemplateInfo, viewer: Viewer,
        roomInfo: RoomInfo, publishInfo: PublishInfo
    ) {
        // isPublic is stored under the key isPublicClass, not isPublic, so anything reading it
        // must use that name.
        if (fragment.activity == null) return
        fragment.startActivity(Intent(fragment.activity, LiveActivity::class.java)
            .putExtra("teacherId", teacherId)
            .putExtra("roomId", roomId)
            .putExtra("userId", userId)
            .putExtra("lesperiodId", lesperiodId)
            .putExtra("isMiniClass", isMiniClass)
            .putExtra("isPublicClass", isPublic)
            .putExtra("skuId", skuId)
        )
        fragment.customeDialog?.dismiss()
    }

    override fun onException(e: DWLiveException) {
        // A detached fragment has no activity to post to, so the error is dropped without any
        // feedback.
        if (fragment.activity == null) return
        fragment.activity!!.runOnUiThread(MainFragmentLoginToCcLiveExceptionRunnable(this,e))
    }
}
