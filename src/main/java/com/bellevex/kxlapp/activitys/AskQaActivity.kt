/*
 * A question-and-answer screen with two tabs, one for the user's own questions and one for buying
 * answer packages, each backed by a fragment in a view pager. Every tab's header is replaced with
 * a custom `TextView` that is bold and dark when selected and normal and grey otherwise.
 * `initView` builds the tabs, the listener restyles them as selection changes, and `initData` sets
 * the screen title from `contentTitle`.
 */
package com.bellevex.kxlapp.activitys

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import classcool_enterprise.zhixing.com.classcool_enterprise.adapter.PagerFragmentAdapter

import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.fragments.AskBuyFragment
import com.bellevex.kxlapp.fragments.AskMineFragment
import com.bellevex.kxlapp.views.tabLayout.XTabLayout

import kotlinx.android.synthetic.main.activity_gather_qa.*

class AskQaActivity : BaseActivity() {

    // `@JvmField` makes this a plain public field, so the generated injector can assign it
    // directly from the intent extra "contentTitle".
    @JvmField
    var contentTitle: String? = ""

    // Tab titles, in the same index order as `fragmentList`.
    private val tabList =
        arrayOf(
            "我的问答",
            "购买答疑套餐"
        )

    private val fragmentList: ArrayList<Fragment> = ArrayList()

    override fun getContentView(): Int {
        return R.layout.activity_gather_qa
    }

    override fun initView() {
        // Fills `contentTitle` from the intent; this must happen before `initData` reads it.
        ARouter.getInstance().inject(this)
        isVisibleBack(true, 0)

        // The fragments are added in the same order as `tabList`, so tab 0 is "my questions" and
        // tab 1 is "buy package".
        fragmentList.add(AskMineFragment().newInstance())
        fragmentList.add(AskBuyFragment().newInstance())

        qaViewPager.adapter = PagerFragmentAdapter(supportFragmentManager, fragmentList, tabList)
        // `setupWithViewPager` creates one tab per pager page, and the loop below then swaps each
        // tab's header for the custom view.
        qaTabLayout.setupWithViewPager(qaViewPager)
        for (index in tabList.indices) {
            val tab = qaTabLayout.getTabAt(index)
            tab!!.customView = null
            val tabView =
                LayoutInflater.from(this@AskQaActivity)
                    .inflate(R.layout.item_class_detail_tablayout_textview, null)
            val tv = tabView.findViewById<TextView>(R.id.xTabTitleTv)
            // Tab 0 starts out selected, so it gets the selected style up front and no listener
            // callback is needed.
            if (index == 0) {
                tv.textSize = 14f
                tv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tv.setTextColor(
                    ContextCompat.getColor(
                        this@AskQaActivity,
                        R.color.color_060606
                    )
                )
                tv.isSingleLine = true
                tv.text = tab.text

            } else {
                tv.textSize = 14f
                tv.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tv.setTextColor(
                    ContextCompat.getColor(
                        this@AskQaActivity,
                        R.color.color_999999
                    )
                )
                tv.text = tab.text
                tv.isSingleLine = true
            }
            tab.customView = tabView
        }
    }

    override fun initListener() {
        // Restyles the custom views set in `initView`; both callbacks dereference `customView`
        // with `!!`, so those views must exist before any tab changes.
        qaTabLayout.addOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: XTabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {
                val view = tab!!.customView
                val tv = view!!.findViewById<TextView>(R.id.xTabTitleTv)
                tv.textSize = 14f
                tv.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tv.setTextColor(
                    ContextCompat.getColor(
                        this@AskQaActivity,
                        R.color.color_999999
                    )
                )
                tv.text = tab.text
                tv.isSingleLine = true

                tab.customView = view
            }

            override fun onTabSelected(tab: XTabLayout.Tab?) {
                val view = tab!!.customView
                val tv = view!!.findViewById<TextView>(R.id.xTabTitleTv)
                tv.textSize = 14f
                tv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tv.setTextColor(
                    ContextCompat.getColor(
                        this@AskQaActivity,
                        R.color.color_060606
                    )
                )
                tv.isSingleLine = true
                tv.text = tab.text
                tab.customView = view
            }

        })
    }

    override fun initData() {
        // `contentTitle` may be null if the launch intent carried no "contentTitle" extra.
        setTitle(contentTitle)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            else -> {
            }
        }
    }

}
