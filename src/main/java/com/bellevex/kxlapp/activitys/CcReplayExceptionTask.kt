/*
 * Runs on the UI thread after a failed replay login. It closes the activity's waiting dialog,
 * prints the stack trace and toasts the exception message.
 */
package com.bellevex.kxlapp.activitys

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bellevex.kxlapp.utils.ToastUtil

class CcReplayExceptionTask(listener: CcReplayLoginListener, exception: DWLiveException) : Runnable {

    var listener = listener

    var exception = exception

    override fun run() {
        listener.activity.customeDialog?.dismiss()
        exception.printStackTrace()
        ToastUtil.showShort(listener.activity, exception.message)

    }

}
