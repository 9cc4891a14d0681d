/*
 * Takes the session response from the HTTP layer and uses it to join an interactive classroom. A
 * response is used only if it is non-null, has code 0 and carries data. Its sessionid, with the
 * room id and user account, goes to CCAtlasClient.join on the UI thread. When the join succeeds,
 * ClassRoomActivity is opened with the teacher, class title, lesson period and SKU as extras. The
 * progress dialog is closed on join success, on join failure, on any other response and on HTTP
 * failure alike.
 */
package com.bellevex.kxlapp.fragments

import android.content.Context
import android.content.Intent
import com.bokecc.sskt.base.CCAtlasClient
import com.bokecc.sskt.base.bean.CCInteractBean
import com.bokecc.sskt.base.callback.CCAtlasCallBack
import com.bellevex.kxlapp.activitys.ClassRoomActivity
import com.bellevex.kxlapp.entity.CcSessionBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

class MainFragmentLoginToCcRoomCallback(
    private val fragment: MainFragment,
    private val roomId: String,
    private val userAcount: String,
    private val teacherId: String,
    private val classTitle: String,
    private val lesperiodId: String,
    private val skuId: String,
    context: Context
) : BaseObserver<CcSessionBean>(context) {
    override fun onSuccess(t: CcSessionBean?) {
        if (t != null&&t.code==0&&t.data!=null){
            // Without an attached activity there is no UI thread to post to and no context for the
            // intent, so nothing happens.
            if (fragment.activity==null)return
            fragment.activity!!.runOnUiThread(object: Runnable {
                override fun run() {
                    CCAtlasClient.getInstance().join(roomId, t.data.sessionid,
                        userAcount, "HB", false,object:CCAtlasCallBack<CCInteractBean>{
                            override fun onSuccess(ccatlasBean: CCInteractBean?) {
                                fragment.startActivity(Intent(fragment.activity, ClassRoomActivity::class.java)
                                    .putExtra("teacherId",teacherId)
                                    .putExtra("classTitle",classTitle)
                                    .putExtra("lesperiodId",lesperiodId)
                                    .putExtra("skuId",skuId)
                                )
                                fragment.customeDialog?.dismiss()
                            }
                            // errCode and errMsg are not shown anywhere; the user only sees the
                            // dialog close.
                            override fun onFailure(errCode: Int, errMsg: String?) {
                                fragment.customeDialog?.dismiss()
                            }

                        })
                }
            })
        } else {
            fragment.customeDialog?.dismiss()
        }
    }

    override fun onFail(e: ApiException?) {
        fragment.customeDialog?.dismiss()
    }

}
