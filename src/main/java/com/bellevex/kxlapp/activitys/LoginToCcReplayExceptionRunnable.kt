/*
 * Runs on the UI thread after a failed replay login: it closes the dialog, prints the stack trace
 * and shows the exception message, when there is one, as a short toast against the activity.
 */
package com.bellevex.kxlapp.activitys

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bellevex.kxlapp.utils.ToastUtil

class LoginToCcReplayExceptionRunnable(
    private val listener: LoginToCcReplayListener,
    private val exception: DWLiveException
) :
    Runnable {
    override fun run() {
        listener.activity.customeDialog?.dismiss()
        exception.printStackTrace()
        if (exception.message != null) ToastUtil.showShort(listener.activity, exception.message)
    }
}
