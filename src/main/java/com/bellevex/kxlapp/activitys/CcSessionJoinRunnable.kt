/*
 * Joins the CC interactive room on the UI thread, using the room id and user account kept by
 * LoginToCcRoomObserver and the session id from the server response. On success it records the
 * lesson period (a mock exam's lesson) and opens ClassRoomActivity with teacher, title, lesson
 * period and SKU extras plus isMock, then closes the activity's dialog. On failure it closes the
 * dialog and toasts the SDK's error message when there is one. If mCCAtlasClient is null, the
 * join call is skipped.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import com.bokecc.sskt.base.bean.CCInteractBean
import com.bokecc.sskt.base.callback.CCAtlasCallBack
import com.bellevex.kxlapp.entity.CcSessionBean

class CcSessionJoinRunnable(val observer: LoginToCcRoomObserver,val t: CcSessionBean) : Runnable{
    override fun run(){
        observer.activity.mCCAtlasClient?.join(observer.roomId, t.data.sessionid, observer.userAcount, "HB", false, object : CCAtlasCallBack<CCInteractBean> {
            override fun onSuccess(ccInteractBean: CCInteractBean?) {
                if (observer.mockExamId != null) observer.activity.submitUserLespriodRecord(observer.id, observer.mockExamId)
                observer.activity.startActivity(Intent(observer.activity,ClassRoomActivity::class.java).putExtra("teacherId", observer.teacherId).putExtra("classTitle", observer.classTitle).putExtra("lesperiodId", observer.lesperiodId).putExtra("skuId", observer.skuId).putExtra("isMock", observer.mockExamId != null))
                if(observer.activity.customeDialog!=null){
                    observer.activity.customeDialog?.dismiss()
                }
            }

            override fun onFailure(errCode: Int, errMsg: String?) {
                if(observer.activity.customeDialog!=null){
                    observer.activity.customeDialog?.dismiss()
                }
                if(errMsg!=null){
                    observer.activity.toast(errMsg)
                }
            }
        })
    }
}
