/*
 * Runnable that dismisses the activity's invite dialog, reached through the listener, only when
 * the dialog exists and is visible.
 */
package com.bellevex.kxlapp.activitys

class InviteCancelRunnable(private val listener: InviteListener) : Runnable{
    override fun run() {
        if (listener.activity.inviteDialogFragment != null) {
            if (listener.activity.inviteDialogFragment!!.isVisible) {
                listener.activity.inviteDialogFragment!!.dismiss()
            }
        }
    }
}
