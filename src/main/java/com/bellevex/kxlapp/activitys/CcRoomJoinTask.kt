/*
 * Joins a class room through CCAtlasClient, using the session id from the server reply and the
 * room and account held by the observer that posted this task. When the join succeeds, it submits
 * the lesson-period record, opens ClassRoomActivity with teacher, title and lesson-period extras
 * plus isMock, and dismisses the waiting dialog. A failed join only dismisses the dialog.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent

import com.bokecc.sskt.base.CCAtlasClient
import com.bokecc.sskt.base.bean.CCInteractBean
import com.bokecc.sskt.base.callback.CCAtlasCallBack
import com.bellevex.kxlapp.entity.CcSessionBean

class CcRoomJoinTask(listener: CcRoomLoginObserver, t: CcSessionBean) : Runnable {

    var listener = listener

    var t = t

    override fun run() {

        // t.data is read without a null check, because CcRoomLoginObserver posts this task only
        // after checking that data is non-null.
        CCAtlasClient.getInstance().join(listener?.roomId,
                t.data.sessionid,
                listener?.userAcount,
                "HB", false, object : CCAtlasCallBack<CCInteractBean> {
            override fun onSuccess(ccInteractBean: CCInteractBean?) {

                listener.activity.submitUserLespriodRecord(listener.id, listener.mockExamId)

                listener.activity.startActivity(Intent(listener.activity, ClassRoomActivity::class.java)
                        .putExtra("teacherId", listener.teacherId)
                        .putExtra("classTitle", listener.classTitle)
                        .putExtra("isMock",true)
                        .putExtra("lesperiodId", listener.lesperiodId))
                listener.activity.customeDialog?.dismiss()

            }

            override fun onFailure(errCode: Int, errMsg: String?) {
                listener.activity.customeDialog?.dismiss()
            }
        })

    }

}
