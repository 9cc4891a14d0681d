/*
 * Handles the reply to a CC room session request. A reply with code 0 and data holds a session id,
 * which is used to join the room through CCAtlasClient. Only after the join succeeds is
 * ClassRoomActivity opened, with the teacher, title, lesson period and SKU ids held by this
 * observer. The fragment's customeDialog is closed when the request fails, when the reply holds
 * no session, when the join fails, or after the classroom is started.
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

class CourseLoginToCcRoomObserver(
    private val fragment: CourseFragment,
    private val roomId: String,
    private val userAcount: String,
    private val teacherId: String,
    private val classTitle: String,
    private val lesperiodId: String,
    private val skuId: String,
    context: Context?
) : BaseObserver<CcSessionBean>(context) {
    override fun onFail(e: ApiException?) {
        fragment.customeDialog?.dismiss()
    }

    override fun onSuccess(t: CcSessionBean?) {
        if (t != null && t.code == 0 && t.data != null) {
            // The join call and the startActivity in its callback are posted to the host
            // activity's UI thread through runOnUiThread.
            fragment.activity!!.runOnUiThread(object : Runnable {
                override fun run() {
                    // Join the CC room with the obtained session, then open the classroom
                    CCAtlasClient.getInstance().join(
                        roomId,
                        t.data.sessionid,
                        userAcount,
                        "HB",
                        false,
                        object : CCAtlasCallBack<CCInteractBean?> {
                            override fun onSuccess(ccInteractBean: CCInteractBean?) {

                                // The room id and session are not passed on, so ClassRoomActivity
                                // gets only these four extras, all taken from constructor values.
                                fragment.startActivity(
                                    Intent(fragment.activity, ClassRoomActivity::class.java)
                                        .putExtra("teacherId", teacherId)
                                        .putExtra("classTitle", classTitle)
                                        .putExtra("lesperiodId", lesperiodId)
                                        .putExtra("skuId", skuId)
                                )
                                fragment.customeDialog?.dismiss()
                            }

                            // errCode and errMsg are not used, so a failed join only closes the
                            // dialog.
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
}
