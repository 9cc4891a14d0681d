/*
 * Sets the activity title from the examList entry after callback.position, posted to the UI
 * thread.
 */
package com.bellevex.kxlapp.activitys

class SetTitleRunnable(private val callback: ReCheckinCallback) : Runnable {
    override fun run() {
        callback.activity.runOnUiThread{
                callback.activity.setTitleInfo(callback.activity.examList!![callback.position + 1])
        }
    }
}
