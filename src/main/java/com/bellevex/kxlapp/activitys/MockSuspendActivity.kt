/*
 * Shows a pause screen for a mock exam with three choices: continue, toggle night mode, or leave.
 * It registers with EventBus in initView and unregisters in onDestroy, and while it is open it
 * shows the remaining time from each MockTimerEvent. The night setting is a boolean kept in the
 * jswApp preferences under mockNight. initData reads it to restyle the screen. The toggle writes
 * the inverse, broadcasts it as a MockNightEvent and closes the screen, so screens that subscribe
 * can follow.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.event.MockNightEvent
import com.bellevex.kxlapp.event.MockTimerEvent
import com.bellevex.kxlapp.event.OutMockEvent
import com.bellevex.kxlapp.utils.TimeUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MockSuspendActivity : BaseActivity(), View.OnClickListener {
    override fun initView() {
        EventBus.getDefault().register(this)
    }

    override fun initListener() {
        findViewById<TextView>(R.id.doExamTv).setOnClickListener(this)
        findViewById<TextView>(R.id.nightTv).setOnClickListener(this)
        findViewById<TextView>(R.id.outTv).setOnClickListener(this)
    }

    override fun initData() {
        // Only the night look is applied in code, and the day look comes from the layout. This is
        // enough because every button finishes the screen, so each new instance reads the
        // preference again.
        if (SPUtils.getBooleanPreference(this, "jswApp", "mockNight", false)) {
            mImmersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.color_1e222a)?.init()
            findViewById<LinearLayout>(R.id.ll_about).setBackgroundResource(R.color.color_1e222a)
            findViewById<RelativeLayout>(R.id.topLl).setBackgroundResource(R.color.color_1e222a)
            findViewById<TextView>(R.id.nightTv).setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.icon_mock_suspend_day
                ), null, null, null
            )
            findViewById<TextView>(R.id.doExamTv).setTextColor(
                ContextCompat.getColor(this, R.color.color_b3b3b3)
            )
            findViewById<TextView>(R.id.nightTv).setTextColor(
                ContextCompat.getColor(this, R.color.color_b3b3b3)
            )
            findViewById<TextView>(R.id.outTv).setTextColor(
                ContextCompat.getColor(this, R.color.color_b3b3b3)
            )
            findViewById<TextView>(R.id.nightTv).text = "日间模式"
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.nightTv -> {
                // The stored value is negated, and the event then reads the preference back, so
                // listeners get the new state. For example, a stored false is written as true and
                // MockNightEvent(true) is posted.
                SPUtils.setBooleanPreferences(
                    this, "jswApp", "mockNight",
                    !SPUtils.getBooleanPreference(this, "jswApp", "mockNight", false)
                )
                EventBus.getDefault().post(
                    MockNightEvent(
                        SPUtils.getBooleanPreference(
                            this,
                            "jswApp",
                            "mockNight",
                            false
                        )
                    )
                )
                finish()
            }
            // Continuing only closes the pause screen; no event is sent.
            R.id.doExamTv -> {
                finish()
            }
            R.id.outTv -> {
                // Leaving is signalled only through OutMockEvent; this class posts it and then
                // closes.
                EventBus.getDefault().post(OutMockEvent())
                finish()
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_exam_mock_suspend
    }

    // Back navigation is disabled; the user must pick one of the buttons.
    override fun onBackPressed() {

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMockTimerEvent(event: MockTimerEvent) {
        // Any time of zero or less shows 00:00 instead of being passed to TimeUtil.
        if (event.time > 0) {
            findViewById<TextView>(R.id.timeTv).text = TimeUtil.getFormatTime(event.time!!)
        } else {
            findViewById<TextView>(R.id.timeTv).text = "00:00"
        }
    }
}
