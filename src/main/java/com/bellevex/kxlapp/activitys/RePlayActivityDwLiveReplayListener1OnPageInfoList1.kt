/*
 * Runs on the UI thread to store the received page list on the activity and hand it to the page
 * fragment.
 */
package com.bellevex.kxlapp.activitys

import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo

class RePlayActivityDwLiveReplayListener1OnPageInfoList1(private val outer : RePlayActivityDwLiveReplayListener1, private val pageInfos : ArrayList<ReplayPageInfo>?) : Runnable {

    private val activity = outer.activity

    override fun run() {
        // Without the fragment the list is not stored.
        if (activity.livePageInfoFragment != null) {
            activity.pageInfoList = pageInfos
            activity.livePageInfoFragment!!.onDataRequst(activity.pageInfoList)
        }
    }

}
