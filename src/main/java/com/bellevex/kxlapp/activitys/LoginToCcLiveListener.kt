/*
 * Handles the result of a live-room login. On success it records the user's lesson period through
 * the activity (a mock exam's lesson), opens LiveActivity with the room, user, teacher and
 * lesson-period values as extras plus isMock, and closes the activity's dialog. On failure it
 * passes the exception to LoginToCcLiveExceptionRunnable.
 * One listener for every screen that logs in to a live room; CcLiveLoginListener and
 * LiveLoginListener are its other names, and each constructor takes one screen's arguments.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.PublishInfo
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.pojo.Viewer

typealias CcLiveLoginListener = LoginToCcLiveListener
typealias LiveLoginListener = LoginToCcLiveListener

class LoginToCcLiveListener(
    val activity: CcLoginActivity,
    val id: String?,
    val mockExamId: String?,
    val teacherId: String?,
    val roomId: String?,
    val userId: String?,
    val lesperiodId: String?,
    val isMiniClass: Boolean,
    val skuId: String? = null,
    val isPublic: Boolean = false
) :
    DWLiveLoginListener {
    /** The class detail's: its lesson's sku goes on to the live room. */
    constructor(activity: CcLoginActivity, teacherId: String, roomId: String, userId: String, lesperiodId: String, isMiniClass: Boolean, skuId: String) :
            this(activity, null, null, teacherId, roomId, userId, lesperiodId, isMiniClass, skuId)

    /** The special class detail's. */
    constructor(activity: CcLoginActivity, teacherId: String?, lesperiodId: String?, roomId: String?, userId: String?, skuId: String?) :
            this(activity, null, null, teacherId, roomId, userId, lesperiodId, false, skuId)

    /** The messages': a public lesson says so to the live room. */
    constructor(activity: CcLoginActivity, teacherId: String, roomId: String, userId: String, lesperiodId: String, isPublic: Boolean, isMiniClass: Boolean, skuId: String) :
            this(activity, null, null, teacherId, roomId, userId, lesperiodId, isMiniClass, skuId, isPublic)

    /**
     * onLogin works on the activity from whatever thread the SDK calls back on; only the failure
     * path is posted to the UI thread.
     */
    override fun onLogin(templateInfo: TemplateInfo, viewer: Viewer, roomInfo: RoomInfo, publishInfo: PublishInfo) {
        if (mockExamId != null) activity.submitUserLespriodRecord(id, mockExamId)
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
                .putExtra("isMock", mockExamId != null)
                .putExtra("isPublicClass", isPublic)
                .putExtra("skuId", skuId)
        )
        activity.customeDialog?.dismiss()
    }

    override fun onException(e: DWLiveException) {
        activity.runOnUiThread(LoginToCcLiveExceptionRunnable(this, e))
    }
}
