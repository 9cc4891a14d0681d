/*
 * Runnable posted to the UI thread when live-room login fails: it dismisses the fragment's dialog
 * and toasts the exception message.
 */
package com.bellevex.kxlapp.fragments

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.utils.ToastUtil

class CourseFragmentLoginToCcLiveException(private val listener: CourseFragmentLoginToCcLiveListener, private val e: DWLiveException) : Runnable {
    override fun run() {
        listener.f.customeDialog?.dismiss()
        ToastUtil.showShort(App.instance, e.localizedMessage)

    }
}
