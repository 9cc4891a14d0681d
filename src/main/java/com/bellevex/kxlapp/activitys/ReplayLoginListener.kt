/*
 * Callback for logging into a lesson replay. A successful login opens RePlayActivity with the
 * identifiers given at construction. A failed login prints the stack trace and toasts the message.
 * Both paths post their work to the UI thread and close the activity's progress dialog.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener
import com.bokecc.sdk.mobile.live.replay.pojo.Viewer
import com.bellevex.kxlapp.utils.ToastUtil

class ReplayLoginListener(
    private val activity: MessageActivity,
    private val teacherId: String, private val isPublic: Boolean,
    private val relationId: String, private val examType: String, private val title: String,
    private val skuId: String
) :
    DWLiveReplayLoginListener() {
    /**
     * 回放登录异常，通过 exception 获取异常信息
     */
    override fun onException(exception: DWLiveException) {
        // The work is posted to the UI thread because the dialog and toast must not be touched
        // from the callback's own thread.
        activity.runOnUiThread {
            activity.customeDialog?.dismiss()
            exception.printStackTrace()
            ToastUtil.showShort(activity, exception.message)
        }
    }

    /**
     * 回放登录成功后进入回放页面
     */
    override fun onLogin(
        templateInfo: TemplateInfo?, viewer: Viewer?
    ) {
        // The replay screen is started before the dialog is dismissed. Extra keys must match what
        // RePlayActivity reads, for example isPublic under "isPublicClass".
        activity.runOnUiThread {
            //进入回放页面
            activity.startActivity(
                Intent(activity, RePlayActivity::class.java)
                    .putExtra("teacherId", teacherId)
                    .putExtra("isPublicClass", isPublic)
                    .putExtra("relationId", relationId)
                    .putExtra("examType", examType)
                    .putExtra("title", title)
                    .putExtra("skuId", skuId)
            )
            activity.customeDialog?.dismiss()
        }

    }
}
