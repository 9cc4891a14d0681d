/*
 * Handles the result of a live-room login for a mock exam. On success it records the user's
 * lesson-period entry through the activity, then opens LiveActivity with room, teacher, user and
 * lesson-period extras plus an isMock flag, and finally closes the activity's waiting dialog. On
 * failure it hands the exception to CcLiveExceptionTask, which runs on the UI thread and reads the
 * activity back from this listener.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.pojo.PublishInfo
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.pojo.Viewer

class CcLiveLoginListener(activity: MockExamListActivity,
                          id: String,
                          mockExamId: String,
                          teacherId: String,
                          roomId: String,
                          userId: String,
                          lesperiodId: String,
                          isMiniClass: Boolean): DWLiveLoginListener {

    var activity = activity
    var id = id
    var mockExamId = mockExamId
    var teacherId = teacherId
    var roomId = roomId
    var userId = userId
    var lesperiodId = lesperiodId
    /**
     * Forwarded unchanged as the isMiniClass extra.
     */
    var isMiniClass = isMiniClass

    override fun onLogin(templateInfo: TemplateInfo,
                         viewer: Viewer ,
                         roomInfo: RoomInfo,
                         publishInfo: PublishInfo) {

        // The record is submitted before the new screen starts, using the id and mockExamId given
        // at construction.
        activity.submitUserLespriodRecord(id, mockExamId)
        activity.startActivity(Intent(activity, LiveActivity::class.java)
                .putExtra("teacherId", teacherId)
                .putExtra("roomId", roomId)
                .putExtra("userId", userId)
                .putExtra("lesperiodId", lesperiodId)
                .putExtra("isMiniClass", isMiniClass)
                .putExtra("isMock",true))

        activity.customeDialog?.dismiss()

    }

    override fun onException(e: DWLiveException) {

        // The dialog and toast work is posted through runOnUiThread instead of running directly in
        // this callback.
        activity.runOnUiThread(CcLiveExceptionTask(this, e))

    }

}
