/*
 * Handles the server reply that carries a session for a classroom, keeping the room, account and
 * screen values that JoinCcRoomRunnable reads back when it joins.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import com.bellevex.kxlapp.entity.CcSessionBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

class LoginToCcRoomObserver(
    val activity: MockExamSignActivity,
    val roomId: String,
    val userAcount: String,
    val id: String,
    val mockExamId: String,
    val teacherId: String,
    val classTitle: String,
    val lesperiodId: String,
    context: Context
) :
    BaseObserver<CcSessionBean>(context) {

    /**
     * Only code 0 with non-null data goes on to the join. Any other reply does nothing here, so
     * the dialog stays open; only onFail closes it.
     */
    override fun onSuccess(t: CcSessionBean?) {
        if (t?.code == 0) {
            if (t.data != null) {
                activity.runOnUiThread(JoinCcRoomRunnable(this, t))
            }
        }
    }

    override fun onFail(e: ApiException?) {
        activity.customeDialog?.dismiss()
    }
}
