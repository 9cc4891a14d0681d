/*
 * Handles the server reply that carries a session for a classroom, keeping the room, account and
 * screen values that CcSessionJoinRunnable reads back when it joins.
 * One observer for every screen that joins a classroom; CcRoomLoginObserver, CcRoomObserver,
 * CcSessionObserver and RoomSessionObserver are its other names, and each constructor takes one
 * screen's arguments (a mock exam's ids, or the class's sku, which the class detail keeps itself).
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import com.bellevex.kxlapp.entity.CcSessionBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

typealias CcRoomLoginObserver = LoginToCcRoomObserver
typealias CcRoomObserver = LoginToCcRoomObserver
typealias CcSessionObserver = LoginToCcRoomObserver
typealias RoomSessionObserver = LoginToCcRoomObserver

class LoginToCcRoomObserver(
    val activity: CcLoginActivity,
    val roomId: String,
    val userAcount: String,
    val id: String?,
    val mockExamId: String?,
    val teacherId: String,
    val classTitle: String,
    val lesperiodId: String,
    context: Context?,
    val skuId: String = activity.skuId
) :
    BaseObserver<CcSessionBean>(context) {
    /** The class detail's. */
    constructor(activity: CcLoginActivity, roomId: String, userAcount: String, teacherId: String, classTitle: String, lesperiodId: String, context: Context?) :
            this(activity, roomId, userAcount, null, null, teacherId, classTitle, lesperiodId, context)

    /** The messages': the lesson's sku goes on to the classroom. */
    constructor(activity: CcLoginActivity, roomId: String, userAcount: String, teacherId: String, classTitle: String, lesperiodId: String, skuId: String, context: Context?) :
            this(activity, roomId, userAcount, null, null, teacherId, classTitle, lesperiodId, context, skuId)

    /**
     * Only code 0 with non-null data goes on to the join. Any other reply closes the dialog, as
     * onFail does.
     */
    override fun onSuccess(t: CcSessionBean?) {
        if (t?.code == 0) {
            if (t.data != null) {
                activity.runOnUiThread(CcSessionJoinRunnable(this, t))
                return
            }
        }
        activity.customeDialog?.dismiss()
    }

    override fun onFail(e: ApiException?) {
        activity.customeDialog?.dismiss()
    }
}
