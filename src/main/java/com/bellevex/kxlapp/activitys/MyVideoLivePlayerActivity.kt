/*
 * The mock exam's small-class video lesson: the live lesson screen (LiveActivity) as a small
 * class, opened with the lesson, teacher, room, account, class title and exam ids once the caller
 * has logged into the room with its MyVideoLivePlayerLoginListener.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.os.Handler
import com.bellevex.kxlapp.utils.ToastUtil
import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.PublishInfo
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.pojo.Viewer

object MyVideoLivePlayerActivity {
    /** Both outcomes go to the caller's thread through its handler, and close its wait dialog. */
    class MyVideoLivePlayerLoginListener(private val activity: CcLoginActivity, private val handler: Handler,
                                         private val lesperiodId: String, private val teacherId: String,
                                         private val roomId: String, private val userAcount: String,
                                         private val classTitle: String, private val id: String,
                                         private val mockExamId: String) : DWLiveLoginListener {
        override fun onLogin(templateInfo: TemplateInfo?, viewer: Viewer?, roomInfo: RoomInfo?, publishInfo: PublishInfo?) {
            handler.post {
                activity.customeDialog?.dismiss()
                activity.startActivity(Intent(activity, LiveActivity::class.java).putExtra("lesperiodId", lesperiodId)
                    .putExtra("teacherId", teacherId).putExtra("roomId", roomId).putExtra("userId", userAcount)
                    .putExtra("title", classTitle).putExtra("id", id).putExtra("mockExamId", mockExamId)
                    .putExtra("isMiniClass", true).putExtra("isMock", true))
            }
        }

        override fun onException(e: DWLiveException?) {
            handler.post {
                activity.customeDialog?.dismiss()
                ToastUtil.showShort(activity, e?.localizedMessage)
            }
        }
    }
}
