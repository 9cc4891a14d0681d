/*
 * Joins a classroom through the CCAtlasClient singleton, using the room id and account held by
 * LoginToCcRoomObserver and the session id from the server reply. If the join succeeds, it records
 * the lesson period, opens ClassRoomActivity with teacher, title and lesson-period extras plus
 * isMock, and closes the dialog. If the join fails, it only closes the dialog.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import com.bokecc.sskt.base.CCAtlasClient
import com.bokecc.sskt.base.bean.CCInteractBean
import com.bokecc.sskt.base.callback.CCAtlasCallBack
import com.bellevex.kxlapp.entity.CcSessionBean

class JoinCcRoomRunnable(
    private val observer: LoginToCcRoomObserver,
    private val bean: CcSessionBean
) : Runnable {

    override fun run() {
        // bean.data is read without a null check; LoginToCcRoomObserver posts this runnable only
        // after it has seen non-null data.
        CCAtlasClient.getInstance().join(observer.roomId, bean.data.sessionid, observer.userAcount, "HB", false, object :
            CCAtlasCallBack<CCInteractBean> {
            override fun onSuccess(t: CCInteractBean?) {
                observer.activity.submitUserLespriodRecord(observer.id, observer.mockExamId)
                observer.activity.startActivity(
                    Intent(
                        observer.activity,
                        ClassRoomActivity::class.java
                    )
                        .putExtra("teacherId", observer.teacherId)
                        .putExtra("classTitle", observer.classTitle)
                        .putExtra("isMock", true)
                        .putExtra("lesperiodId", observer.lesperiodId)
                )
                observer.activity.customeDialog?.dismiss()
            }

            override fun onFailure(errCode: Int, errMsg: String?) {
                observer.activity.customeDialog?.dismiss()
            }
        })
    }

}
