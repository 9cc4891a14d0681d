/*
 * Runs on the UI thread after a failed replay login. Unless the screen is finishing, it dismisses
 * the activity's dialog and prints the stack trace.
 */
package com.bellevex.kxlapp.activitys

import com.bokecc.sdk.mobile.live.Exception.DWLiveException

class ReplayLoginExceptionRunnable (private val listener: LoginToCcReplayListener?, private val exception: DWLiveException) : Runnable {
    override fun run() {
        if (listener?.activity?.isFinishing!!) {
            return
        }
        val dialog = listener.activity.customeDialog
        dialog?.dismiss()

        exception.printStackTrace()
    }
}
