/*
 * Replay login callback that keeps the fragment and replay parameters as internal fields so its
 * two runnables can read them. Both the success and failure outcomes are posted to the activity's
 * UI thread.
 */
package com.bellevex.kxlapp.fragments

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener
import com.bokecc.sdk.mobile.live.replay.pojo.Viewer

class CourseFragmentLoginToCcReplayListener(
        internal var f: CourseFragment,
        internal var teacherId: String?,
        internal var relationId: String?,
        internal var title: String?,
        internal var examType: String?,
        internal var skuId: String?
) : DWLiveReplayLoginListener() {
    override fun onException(exception: DWLiveException) {
        f.activity!!.runOnUiThread(CourseFragmentLoginToCcReplayException(this,exception))
    }

    override fun onLogin(templateInfo: TemplateInfo?, viewer: Viewer?) {
        // The template and viewer are not used, and f.activity must be non-null when the callback
        // arrives.
        f.activity!!.runOnUiThread(CourseFragmentLoginToCcReplayLogin(this))
    }
}
