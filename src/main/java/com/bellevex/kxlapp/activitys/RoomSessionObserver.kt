/*
 * Second step of entering an interactive classroom. The HTTP response supplies a session id, which
 * is then used to join the room through the activity's mCCAtlasClient. Only a successful join
 * opens ClassRoomActivity, carrying the identifiers given at construction. Join failures and HTTP
 * failures dismiss the activity's progress dialog, and a join failure also toasts its message.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import android.content.Intent
import com.bokecc.sskt.base.bean.CCInteractBean
import com.bokecc.sskt.base.callback.CCAtlasCallBack
import com.bellevex.kxlapp.entity.CcSessionBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

class RoomSessionObserver(
    private val activity: MessageActivity,
    private val roomId: String,
    private val userAcount: String,
    private val teacherId: String,
    private val classTitle: String,
    private val lesperiodId: String,
    private val skuId: String,
    context: Context?
) :
    BaseObserver<CcSessionBean?>(context) {
    override fun onSuccess(t: CcSessionBean?) {
        // Both conditions are required: a response code of 0 and non-null data. If mCCAtlasClient
        // is null, the safe call skips the join entirely.
        if (t?.code == 0 && t.data != null) {
            activity.runOnUiThread {
                // The join takes the room id, the session id from the response, the user account,
                // the fixed string "HB" and false, in that order.
                activity.mCCAtlasClient?.join(
                    roomId,
                    t.data.sessionid,
                    userAcount,
                    "HB",
                    false,
                    object : CCAtlasCallBack<CCInteractBean?> {
                        // The classroom screen only opens once the join itself succeeds, not when
                        // the session request does.
                        override fun onSuccess(ccInteractBean: CCInteractBean?) {
                            activity.startActivity(
                                Intent(
                                    activity,
                                    ClassRoomActivity::class.java
                                ).putExtra("teacherId", teacherId).putExtra("classTitle", classTitle)
                                    .putExtra("lesperiodId", lesperiodId).putExtra("skuId", skuId)
                            )
                            activity.customeDialog?.dismiss()
                        }

                        // errcode is ignored. The message is toasted only when it is non-null.
                        override fun onFailure(errcode: Int, errmsg: String?) {
                            activity.customeDialog?.dismiss()
                            if (errmsg != null) {
                                activity.toast(errmsg)
                            }
                        }
                    })
            }
        } else {
            activity.runOnUiThread { activity.customeDialog?.dismiss() }
        }
    }

    /**
     * A failed session request only closes the dialog, and no message is shown.
     */
    override fun onFail(e: ApiException?) {
        activity.customeDialog?.dismiss()
    }

}
