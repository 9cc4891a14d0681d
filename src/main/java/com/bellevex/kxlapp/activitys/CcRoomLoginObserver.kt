/*
 * Handles the server reply that supplies a session for a class room. A reply with code 0 and
 * non-null data is handed to CcRoomJoinTask on the UI thread, which joins the room with the
 * returned sessionid. A failed request dismisses the activity's waiting dialog.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context

import com.bellevex.kxlapp.entity.CcSessionBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

class CcRoomLoginObserver(activity: MockExamListActivity,
                          roomId: String,
                          userAcount: String,
                          id: String,
                          mockExamId: String,
                          teacherId: String,
                          classTitle: String,
                          lesperiodId: String,
                          context: Context ):BaseObserver<CcSessionBean>(context) {

    var activity = activity
    var roomId = roomId
    var userAcount = userAcount

    var id = id
    var mockExamId = mockExamId
    var teacherId = teacherId
    var classTitle = classTitle
    var lesperiodId = lesperiodId

    override fun onSuccess(t: CcSessionBean?) {

        // A null reply, a non-zero code or missing data dismisses
        // customeDialog.
        if (t != null && t.code == 0 && t.data != null) {
                activity.runOnUiThread(CcRoomJoinTask(this, t))
        } else {
                activity.runOnUiThread { activity.customeDialog?.dismiss() }
        }

    }

    override fun onFail(e: ApiException?) {

        activity.customeDialog?.dismiss()

    }

}
