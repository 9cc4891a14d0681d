/*
 * Runs on the UI thread after a page change and scrolls both page lists to the activity's
 * currentIndex.
 */
package com.bellevex.kxlapp.activitys

class RePlayActivityDwLiveReplayListener1OnPageChange1 (private val outer : RePlayActivityDwLiveReplayListener1) : Runnable{

    private val activity = outer.activity

    override fun run() {
        //数据变化通知
        if (activity.isFinishing) return
        // Each target is updated only when it exists.
        if (activity.livePageInfoFragment != null) {
            activity.livePageInfoFragment?.smoothMoveToPosition(activity.currentIndex)
        }
        if (activity.pageInfoWindow != null) {
            activity.pageInfoWindow?.smoothMoveToPosition(activity.currentIndex, activity.pageInfoList)
        }
    }
}
