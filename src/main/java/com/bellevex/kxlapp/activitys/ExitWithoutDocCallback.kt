/*
 * Exit callback for the case without a document view. On success it clears the video views and
 * finishes the activity on the UI thread; on failure it does nothing.
 */
package com.bellevex.kxlapp.activitys

import com.bokecc.sskt.base.callback.CCAtlasCallBack

class ExitWithoutDocCallback(private val activity: ClassRoomActivity) : CCAtlasCallBack<Void> {
    override fun onSuccess(aVoid: Void?) {
        activity.runOnUiThread(object :Runnable{
            override fun run() {
                activity.mVideoStreamViews.clear()
                activity.finish()
            }

        })
    }

    override fun onFailure(errCode: Int, errMsg: String) {

    }
}
