/*
 * Exit callback with document teardown. When the first exit step succeeds, it releases the
 * document view manager on the UI thread and then asks the atlas client to leave. Only after leave
 * succeeds does it clear the video views and finish the activity. A failure at either step does
 * nothing, so the activity stays open.
 */
package com.bellevex.kxlapp.activitys

import com.bokecc.sskt.base.callback.CCAtlasCallBack

class ExitCallback(private val activity: ClassRoomActivity) : CCAtlasCallBack<Void> {
    override fun onSuccess(aVoid: Void?) {
        activity.runOnUiThread(object :Runnable{
            override fun run() {
                activity.mCCDocViewManager!!.release()
                // Leave starts only after release has returned, so the document view is torn down
                // first.
                activity.mCCAtlasClient!!.leave(object :CCAtlasCallBack<Void>{
                    override fun onSuccess(void: Void?) {
                        activity.runOnUiThread(object :Runnable{
                            override fun run() {
                                activity.mVideoStreamViews.clear()
                                activity.finish()
                            }

                        })
                    }

                    override fun onFailure(errCode: Int, errMsg: String) {

                    }
                })
            }
        })
    }

    override fun onFailure(errCode: Int, errMsg: String?) {

    }
}
