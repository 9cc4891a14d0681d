/*
 * Runs on the UI thread to pass replayed questions and answers to the Q&A fragment.
 */
package com.bellevex.kxlapp.activitys

import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg
import java.util.TreeSet

class RePlayActivityDwLiveReplayListener1OnQuestionAnswer1 (private val outer : RePlayActivityDwLiveReplayListener1, private val questions : TreeSet<ReplayQAMsg>?)
    : Runnable {

    private val activity = outer.activity

    override fun run() {
        if (activity.isFinishing) {
            return
        }
        // Nothing happens if the activity is finishing or the fragment is absent.
        if (activity.liveQaFragment != null) {
            activity.liveQaFragment!!.onQuestion(questions!!)
        }
    }
}
