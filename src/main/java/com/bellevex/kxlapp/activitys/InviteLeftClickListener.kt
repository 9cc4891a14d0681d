/*
 * Callback for the invite's left-button action. Success does nothing; on failure, a non-null error
 * is shown as a toast on the activity's UI thread.
 */
package com.bellevex.kxlapp.activitys

import com.example.ccbarleylibrary.CCBarLeyCallBack

class InviteLeftClickListener(private val callback:InviteCallback) : CCBarLeyCallBack<Void> {

    override fun onSuccess(aVoid: Void?) {

    }

    override fun onFailure(err: String?) {
        callback.invite.listener.activity.runOnUiThread(object :Runnable{
            override fun run() {
                if(err!=null)
                    callback.invite.listener.activity.toast(err!!)
            }
        })
    }
}
