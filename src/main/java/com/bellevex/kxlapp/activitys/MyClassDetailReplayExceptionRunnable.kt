/*
 * Reports a replay login failure: closes the listener's activity dialog, toasts the exception
 * message only when it is non-null, then prints the stack trace.
 */
package com.bellevex.kxlapp.activitys

import com.bokecc.sdk.mobile.live.Exception.DWLiveException

class MyClassDetailReplayExceptionRunnable (
    private val listener: MyClassDetailLoginToCcReplayListener, private val exception: DWLiveException
) : Runnable{
    override fun run() {
        listener.activity.customeDialog?.dismiss()
        if (exception?.message != null) listener.activity.toast(exception?.message.toString())
        exception.printStackTrace()
    }

}
