/*
 * The main screen: the app's tabs over a bottom bar (home, community, study, mine). A tab's
 * fragment is added the first time it is chosen and then only shown or hidden, so it keeps its
 * state and its onHiddenChanged runs on each switch. Other screens switch the tab by posting
 * MainCheckItemEvent(position) (0 home, 1 community, 2 study, 3 mine).
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import android.widget.RadioGroup

import androidx.fragment.app.Fragment

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.event.MainCheckItemEvent
import com.bellevex.kxlapp.fragments.CourseFragment
import com.bellevex.kxlapp.fragments.MainFragment
import com.bellevex.kxlapp.fragments.MineFragment
import com.bellevex.kxlapp.fragments.SayFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity() {
    val fragments: List<Fragment?> = listOf(MainFragment(), SayFragment(), CourseFragment(), MineFragment())
    private val tabIds = intArrayOf(R.id.mainTabRb, R.id.sayTabRb, R.id.courseTabRb, R.id.mineTabRb)
    /** The tab showing, -1 before the first. */
    var current = -1

    override fun getContentView(): Int = R.layout.activity_main

    override fun initView() {
        EventBus.getDefault().register(this)
        checkItem(0)
    }

    override fun initListener() {
        findViewById<RadioGroup>(R.id.mainRg).setOnCheckedChangeListener { _, id -> checkItem(tabIds.indexOf(id)) }
    }

    override fun initData() {}

    override fun onClick(v: View?) {}

    /** Shows the tab at position (hiding the one showing) and marks its button. */
    fun checkItem(position: Int) {
        if (position == current || position !in fragments.indices || fragments[position] == null) return
        val transaction = supportFragmentManager.beginTransaction()
        if (current >= 0) transaction.hide(fragments[current]!!)
        val fragment = fragments[position]!!
        if (fragment.isAdded) transaction.show(fragment) else transaction.add(R.id.mainFl, fragment)
        transaction.commitNow()
        current = position
        findViewById<RadioGroup>(R.id.mainRg).check(tabIds[position])
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainCheckItemEvent(event: MainCheckItemEvent) {
        checkItem(event.position)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
