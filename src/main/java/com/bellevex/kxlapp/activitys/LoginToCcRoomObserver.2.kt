/*
 * Handles the HTTP result of a CC session request. Only a response with code 0 and non-null data
 * goes on: it is handed to CcSessionJoinRunnable on the UI thread, which joins the room with the
 * fields kept here. Any other successful response dismisses the activity's dialog.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import com.bellevex.kxlapp.entity.CcSessionBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

class LoginToCcRoomObserver(val activity: MyClassDetailActivity, val roomId:String, val userAcount:String, val teacherId:String, val classTitle:String, val lesperiodId:String,context: Context) : BaseObserver<CcSessionBean>(context) {
    override fun onSuccess(t: CcSessionBean?) {
        if(t!=null && t.code==0 && t.data!=null){
            activity.runOnUiThread(CcSessionJoinRunnable(this,t))
        }else{
            activity.customeDialog?.dismiss()
        }
    }
    /**
     * A failed request only dismisses the activity's dialog; no message is shown.
     */
    override fun onFail(e: ApiException?) {
        if(activity.customeDialog!=null){
            activity.customeDialog?.dismiss()
        }
    }
}
