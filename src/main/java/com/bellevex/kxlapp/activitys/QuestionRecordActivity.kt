/*
 * Shows practice records as one tab page per category, plus a leading "all records" page. initData
 * parses the categories from an intent string, builds one QuestionRecordFragment per category with
 * the subject id, and binds the ViewPager to the tab layout. The page-change listener logs
 * analytics by indexing catgList, which depends on catgList and fragmentList staying aligned.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import classcool_enterprise.zhixing.com.classcool_enterprise.adapter.ExamReportAdapter
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.CatgBean
import com.bellevex.kxlapp.fragments.QuestionRecordFragment
import com.bellevex.kxlapp.views.tabLayout.XTabLayout
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_question_record.*
import java.util.HashMap

class QuestionRecordActivity : BaseActivity(), AdapterView.OnItemClickListener {
    private var fragmentList = java.util.ArrayList<Fragment>()
    private var subjectId: String = ""
    private var catgList = java.util.ArrayList<CatgBean>()
    /**
     * Id "0" is the "all records" category placed first in initData.
     */
    private var catgId: String = "0"
    override fun getContentView(): Int {
        return R.layout.activity_question_record
    }

    override fun initView() {
        title = "做题记录"
        isVisibleBack(true, 0, this)
        loadingLayout.showContent()
    }

    override fun initListener() {
        recordVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Uses position as an index into catgList, valid only because both lists get their
            // extra entry at index 0.
            override fun onPageSelected(position: Int) {
                MobclickAgent.onEvent(this@QuestionRecordActivity, "event134", object : HashMap<String, String>() {
                    init {
                        put("name", catgList[position].name)
                        put("mid", catgList[position].id)
                    }
                })
            }
        })
    }

    override fun initData() {
        if (intent.hasExtra("subjectId")) {
            subjectId = intent.getStringExtra("subjectId")
        }
        // Without this extra, no adapter is set and the pager stays empty.
        if (intent.hasExtra("catgStringMap")) {
            val catgStringMap = intent.getStringExtra("catgStringMap")
            CatgBean.catgStringToList(catgList, catgStringMap)

            for (i in 0 until catgList.size) {
                fragmentList.add(QuestionRecordFragment.newInstance(catgList[i].id, subjectId))
            }
            // Inserting at index 0 in both lists keeps tab i aligned with fragment i. For example,
            // 3 parsed categories become 4 pages, with "all records" first.
            catgList.add(0,CatgBean("全部记录","0"))
            fragmentList.add(0,QuestionRecordFragment.newInstance(catgId, subjectId))
            recordVp.adapter = ExamReportAdapter(supportFragmentManager, fragmentList, catgList)
            recordTb?.setupWithViewPager(recordVp)
            // Over three pages the tabs scroll, so 3 categories plus "all records" already switch
            // to scrollable mode.
            if (fragmentList.size > 3) {
                recordTb.tabMode = XTabLayout.MODE_SCROLLABLE
            } else {
                recordTb.tabMode = XTabLayout.MODE_FIXED

            }
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

    }


    override fun onClick(v: View?) {
        when (v?.id) {
            // Logs the analytics event before closing the screen.
            R.id.iv_back -> {
                MobclickAgent.onEvent(this, "event133")
                finish()
            }

        }
    }
}
