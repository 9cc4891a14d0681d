/*
 * Runs on the UI thread after a failed live-room login from the home tab: it closes the tab's
 * wait dialog and shows the exception's message as a short toast.
 */
package com.bellevex.kxlapp.fragments

import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.utils.ToastUtil
import com.bokecc.sdk.mobile.live.Exception.DWLiveException

class MainFragmentLoginToCcLiveExceptionRunnable(private val listener: MainFragmentLoginToCcLiveListener, private val e: DWLiveException) : Runnable {
    override fun run() {
        listener.fragment.customeDialog?.dismiss()
        ToastUtil.showShort(App.instance, e.localizedMessage)
    }
}
