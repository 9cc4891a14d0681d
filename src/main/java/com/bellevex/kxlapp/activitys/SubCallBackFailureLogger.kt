/*
 * Runnable that writes the given error message to the error log under the tag "CC".
 */
package com.bellevex.kxlapp.activitys

import android.util.Log

class SubCallBackFailureLogger(private val errMsg: String) : Runnable {
    override fun run() {
        Log.e("CC", errMsg)
    }
}
