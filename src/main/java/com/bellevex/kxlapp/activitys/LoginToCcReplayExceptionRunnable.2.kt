/*
 * Reports a failed replay login on the UI thread. It dismisses the dialog, toasts the message only
 * when it is non-null, and prints the stack trace.
 */
package com.bellevex.kxlapp.activitys

import com.bokecc.sdk.mobile.live.Exception.DWLiveException

class LoginToCcReplayExceptionRunnable(private val outer: CcReplayLoginListener, exception: DWLiveException) :
    Runnable {
    var exception: DWLiveException = exception
    override fun run() {
        outer.activity.customeDialog?.dismiss()
        if (exception.message != null)
            outer.activity.toast(exception.message.toString())
        exception.printStackTrace()
    }
}
