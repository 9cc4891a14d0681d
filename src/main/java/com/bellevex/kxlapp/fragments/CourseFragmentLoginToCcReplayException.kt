/*
 * Runnable posted to the UI thread when replay login fails: it dismisses the dialog, prints the
 * stack trace, and toasts the exception message.
 */
package com.bellevex.kxlapp.fragments

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bellevex.kxlapp.utils.ToastUtil

class CourseFragmentLoginToCcReplayException(private val listener: CourseFragmentLoginToCcReplayListener, private val exception: DWLiveException) : Runnable {
    override fun run() {
        listener.f.customeDialog?.dismiss()
        exception.printStackTrace()
        ToastUtil.showShort(listener.f.activity,exception.message)
    }

}
