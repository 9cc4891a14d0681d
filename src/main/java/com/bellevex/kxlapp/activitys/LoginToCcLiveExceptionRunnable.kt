/*
 * Runs on the UI thread after a failed live-room login: it closes the activity's dialog and shows
 * the exception's localized message as a short toast through App.instance.
 */
package com.bellevex.kxlapp.activitys

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.utils.ToastUtil

class LoginToCcLiveExceptionRunnable(
    private val listener: LoginToCcLiveListener,
    private val e: DWLiveException
) :
    Runnable {
    override fun run() {
        listener.activity.customeDialog?.dismiss()
        ToastUtil.showShort(App.instance, e.localizedMessage)
    }

}
