/*
 * Handles the result of logging in to a replay. On success it opens RePlayActivity with the course
 * identifiers as extras. On failure it prints the exception and shows its message as a short
 * toast. Both paths switch to the host activity's UI thread and close the fragment's progress
 * dialog. Both do nothing at all when the fragment is no longer attached to an activity.
 */
package com.bellevex.kxlapp.fragments

import android.content.Intent
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener
import com.bokecc.sdk.mobile.live.replay.pojo.Viewer
import com.bellevex.kxlapp.activitys.RePlayActivity
import com.bellevex.kxlapp.utils.ToastUtil

class MainFragmentLoginToCcReplayListener(
    private val fragment: MainFragment,
    private val teacherId: String,
    private val isPublic: Boolean,
    private val relationId: String,
    private val title: String,
    private val examType: String,
    private val skuId: String
) : DWLiveReplayLoginListener() {
    override fun onLogin(templateInfo: TemplateInfo?, viewer: Viewer?) {
        // This check comes before posting because the runnable needs fragment.activity both to
        // post on and as the intent's context.
        if (fragment.activity==null) return
        fragment.activity!!.runOnUiThread(object : Runnable {
            override fun run() {
                fragment.startActivity(Intent(fragment.activity, RePlayActivity::class.java)
                    .putExtra("teacherId", teacherId)
                    .putExtra("isPublicClass", isPublic)
                    .putExtra("relationId", relationId)
                    .putExtra("title", title)
                    .putExtra("examType", examType)
                    .putExtra("skuId", skuId)
                )
                // The dialog is closed only after startActivity, so it stays up until the replay
                // screen has been launched.
                fragment.customeDialog?.dismiss()
            }
        })
    }

    override fun onException(exception: DWLiveException) {
        if (fragment.activity==null) return
        fragment.activity!!.runOnUiThread(object : Runnable {
            override fun run() {
                // The dialog is closed before the toast, so the error message is not shown behind
                // it.
                fragment.customeDialog?.dismiss()
                exception.printStackTrace()
                ToastUtil.showShort(fragment.activity, exception.message)
            }
        })
    }
}
