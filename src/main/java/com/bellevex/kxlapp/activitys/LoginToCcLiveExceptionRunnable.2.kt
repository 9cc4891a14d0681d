/*
 * Reports a failed live login on the UI thread by dismissing the activity's dialog, if there is
 * one, and toasting the error message.
 */
package com.bellevex.kxlapp.activitys

import com.bokecc.sdk.mobile.live.Exception.DWLiveException

class LoginToCcLiveExceptionRunnable(
    private val outer: CcLiveLoginListener,
    private val e: DWLiveException
) : Runnable {

    override fun run() {
        outer.activity.customeDialog?.dismiss()
        outer.activity.toast(e.localizedMessage)
    }
}
