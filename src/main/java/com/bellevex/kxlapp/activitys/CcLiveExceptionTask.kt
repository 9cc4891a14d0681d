/*
 * Runs on the UI thread after a failed live login. It dismisses the activity's waiting dialog and
 * toasts the exception's localized message through the application context.
 */
package com.bellevex.kxlapp.activitys

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.utils.ToastUtil

class CcLiveExceptionTask(listener: CcLiveLoginListener, e: DWLiveException) :Runnable{

    var listener=listener
    var e =e

    override fun run() {

        listener.activity.customeDialog?.dismiss()
        ToastUtil.showShort(App.getInstance(), e?.localizedMessage)

    }

}
