/*
 * Drives the mock exam countdown, writing the remaining time to timerTv and posting it as a
 * MockTimerEvent on every tick. When time runs out, it stops answering on the current fragment,
 * moves the cursor there, posts a zero event and submits through putAnswer.
 */
package com.bellevex.kxlapp.activitys

import android.os.CountDownTimer
import android.widget.TextView

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.event.MockTimerEvent
import com.bellevex.kxlapp.fragments.MockExamFragment
import com.bellevex.kxlapp.utils.TimeUtil

import org.greenrobot.eventbus.EventBus

internal class MockTimer(
    private val activity: MockTakingExamActivity,
    time: Long,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    private val time = time
    override fun onTick(millisUntilFinished: Long) {
        var time = millisUntilFinished
        activity.findViewById<TextView>(R.id.timerTv)
            .setText(TimeUtil.strForTime(time / 1000))
        EventBus.getDefault().post(MockTimerEvent(time))
    }

    override fun onFinish() {
        // positionIndex indexes fragmentList, so with no pages finishing does nothing.
        if (activity.fragmentList == null || activity.fragmentList.isEmpty()) {
            return
        }
        activity.findViewById<TextView>(R.id.timerTv).setText("00:00")
        (activity.fragmentList[activity.positionIndex] as MockExamFragment).stopAnswer(false)
        activity.cursor = activity.positionIndex
        EventBus.getDefault().post(MockTimerEvent(0L))
        activity.putAnswer()
    }
}
