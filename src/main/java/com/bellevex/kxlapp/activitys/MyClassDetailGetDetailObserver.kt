/*
 * Turns a class-detail response into the activity's state and its tab UI. On a successful response
 * it copies text and QR fields into the activity. It then appends one fragment and one matching
 * title per available section, in a fixed order, to the activity's shared fragmentList and
 * tabList, posts the section flags on EventBus, and always ends with a progress tab. Next it binds
 * both lists to the ViewPager through the pager adapter and swaps every tab for an inflated custom
 * view whose style follows selection. Only after all of that does it start the activity's two
 * follow-up loads.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import classcool_enterprise.zhixing.com.classcool_enterprise.adapter.ClassDetailPagerAdapter

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RespMyClassDetailBean
import com.bellevex.kxlapp.event.MyClassDetailGuideEvent
import com.bellevex.kxlapp.fragments.ClassDetailInterViewFragment
import com.bellevex.kxlapp.fragments.ClassDetailMaterialFragment
import com.bellevex.kxlapp.fragments.ClassDetailMeetFragment
import com.bellevex.kxlapp.fragments.ClassDetailProgressFragment
import com.bellevex.kxlapp.fragments.ClassDetailWrittenFragment
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.tabLayout.XTabLayout

import org.greenrobot.eventbus.EventBus

/**
 * Writes its results straight into the given activity's fields and views; the context is handed to
 * BaseObserver.
 */
class MyClassDetailGetDetailObserver (
    private val activity: MyClassDetailActivity, context: Context
) : BaseObserver<RespMyClassDetailBean>(context) {

    override fun onSuccess(t: RespMyClassDetailBean?) {
        // Anything but a non-null response with code 0 and non-null data falls through, so no tabs
        // are built and the follow-up loads never run.
        if (t != null && t.code == 0 && t.data != null) {
            // Null abstracts and skuName become empty strings, so the activity fields never
            // receive null.
            activity.content =  if(t.data.abstracts!=null)t.data.abstracts else ""
            activity.titleStr = if (t.data.skuName!=null)t.data.skuName else ""
            activity.title =if (t.data.skuName!=null)t.data.skuName else ""
            if (t.data.qrcodeImage != null && t.data.qrcodeImage.isNotEmpty()) {
                activity.weChatQueenVisibility = true
                activity.qrImageUrl = t.data.qrcodeImage
                // qrImageType is set only here; the else branch clears the URL and hides the QR
                // area but leaves qrImageType as it was.
                activity.qrImageType = 2
            } else {
                activity.weChatQueenVisibility = false
                activity.qrImageUrl = ""
            }
            // Every fragmentList add is paired with a tabList add in the same step, which keeps
            // pager page i and tab title i aligned; adding to one list without the other would
            // shift every later title.
            if (t.data.writeLesNum > 0) {
                activity.hasWritten = true
                activity.classDetailWrittenFragment =
                    ClassDetailWrittenFragment().newInstance(activity.skuId, activity.spuType, activity.expiryDate)
                activity.fragmentList.add(activity.classDetailWrittenFragment!!)
                activity.tabList!!.add("笔试课程")
            } else activity.hasWritten = false



            // Without any lesson counts a plain course list tab is shown instead
            if (t.data.interviewLesNum <= 0 && t.data.writeLesNum <= 0 && t.data.v1LesNum <= 0) {
                // This reuses the written fragment and hasWritten only under a different label, so
                // with all three counts at 0 the tabs are this list, then material if present,
                // then progress.
                activity.hasWritten = true
                activity.classDetailWrittenFragment =
                    ClassDetailWrittenFragment().newInstance(activity.skuId, activity.spuType, activity.expiryDate)
                activity.fragmentList.add(activity.classDetailWrittenFragment!!)
                activity.tabList!!.add("课程列表")
            }


            // interviewLesNum drives the meet fragment and hasMeet, while v1LesNum below drives
            // the interview fragment.
            if (t.data.interviewLesNum > 0) {
                activity.hasMeet = true
                activity.meetFragment = ClassDetailMeetFragment().newInstance(activity.skuId, activity.spuType, activity.expiryDate)
                activity.fragmentList.add(activity.meetFragment!!)
                activity.tabList!!.add("面试课程")
            } else activity.hasMeet = false
            if (t.data.v1LesNum > 0) {
                activity.hasInterveiw = true
                activity.classDetailInterViewFragment =
                    ClassDetailInterViewFragment().newInstance(activity.skuId, activity.spuType, activity.expiryDate)
                activity.fragmentList.add(activity.classDetailInterViewFragment!!)
                activity.tabList!!.add("面试1v1")
            } else activity.hasInterveiw = false


            // Only the exact string "1" adds the material tab; null, empty or any other value just
            // clears hasMaterial.
            if (t.data.isHavingMaterial != null && t.data.isHavingMaterial.isNotEmpty()) {
                if (t.data.isHavingMaterial == "1") {
                    activity.hasMaterial = true
                    activity.materialFragment = ClassDetailMaterialFragment().newInstance(
                        activity.skuId, activity.expiryDate
                    )
                    activity.fragmentList.add(activity.materialFragment!!)
                    activity.tabList!!.add("教辅资料")
                } else activity.hasMaterial = false
            } else activity.hasMaterial = false
            // The event carries the four flags as decided above and is posted before the progress
            // tab is added.
            EventBus.getDefault().post(
                MyClassDetailGuideEvent(
                    activity.hasWritten,
                    activity.hasMeet,
                    activity.hasInterveiw,
                    activity.hasMaterial
                )
            )



            // The progress fragment is told whether interview lessons exist, using the same count
            // test as the meet tab.
            activity.progressFragment = if (t.data.interviewLesNum > 0) {
                ClassDetailProgressFragment().newInstance(activity.skuId, true)
            } else {
                ClassDetailProgressFragment().newInstance(activity.skuId, false)
            }

            // Progress is always the last tab. For example, writeLesNum 3, interviewLesNum 0,
            // v1LesNum 2 and material "1" give four tabs: written, 1v1, material, progress.
            activity.fragmentList.add(activity.progressFragment!!)
            activity.tabList!!.add("学习总记录")


            if (activity.tabList!!.size > 3) {
                activity.findViewById<XTabLayout>(R.id.courseTab).tabMode = XTabLayout.MODE_SCROLLABLE
            } else {
                activity.findViewById<XTabLayout>(R.id.courseTab).tabMode = XTabLayout.MODE_SCROLLABLE
            }
            // The adapter is built only after every section has been appended, so it receives the
            // complete pair of lists.
            activity.findViewById<ViewPager>(R.id.courseVp).adapter = ClassDetailPagerAdapter(
                activity.supportFragmentManager,
                activity.fragmentList,
                activity.tabList
            )
            // The loop below reads tabs by index, so it must run after the tab layout is tied to
            // the pager.
            activity.findViewById<XTabLayout>(R.id.courseTab).setupWithViewPager(activity.findViewById<ViewPager>(R.id.courseVp))
            for (i in 0 until activity.tabList!!.size) {
                val tab = activity.findViewById<XTabLayout>(R.id.courseTab).getTabAt(i)
                tab!!.customView = null
                val view =
                    LayoutInflater.from(activity).inflate(
                        R.layout.item_class_detail_tablayout_textview,
                        null
                    )
                val textView = view.findViewById<TextView>(R.id.xTabTitleTv)
                val iv = view.findViewById<ImageView>(R.id.xTabIv)
                val infoIv = view.findViewById<ImageView>(R.id.xTabInfoIv)
                // The first tab gets the selected look (16sp, dark colour) at creation, the same
                // look onTabSelected applies, and the rest get the unselected 14sp grey look.
                if (i == 0) {
                    textView.textSize = 16f
                    textView.setTextColor(
                        ContextCompat.getColor(
                            activity,
                            R.color.color_1A1A1A
                        )
                    )
                    textView.isSingleLine = true
                    textView.text = tab.text
                } else {
                    textView.textSize = 14f
                    textView.setTextColor(
                        ContextCompat.getColor(
                            activity,
                            R.color.color_666666
                        )
                    )
                    textView.text = tab.text
                    textView.isSingleLine = true
                }
                // The icon is matched by label text, so it depends on the title added for the v1
                // section. xTabIv shows only when robVisibility is set; xTabInfoIv stays INVISIBLE
                // there, keeping its space, and GONE on every other tab.
                if (textView.text == "面试1v1" && activity.robVisibility) {
                    iv.visibility = View.VISIBLE
                    infoIv.visibility = View.INVISIBLE
                } else {
                    iv.visibility = View.GONE
                    infoIv.visibility = View.GONE
                }
                tab.customView = view
            }

            // The listener swaps only text size and colour, so icon visibility stays as the loop
            // above set it.
            activity.findViewById<XTabLayout>(R.id.courseTab)
                .addOnTabSelectedListener(object :
                    XTabLayout.OnTabSelectedListener {
                    override fun onTabReselected(tab: XTabLayout.Tab?) {
                    }

                    // Restores the same 14sp grey style that non-first tabs received at creation.
                    override fun onTabUnselected(tab: XTabLayout.Tab?) {
                        //这里tab是未被选中的tab，恢复未选中样式
                        val view = tab!!.customView
                        val textView =
                            view!!.findViewById<TextView>(R.id.xTabTitleTv)
                        val iv = view!!.findViewById<ImageView>(R.id.xTabIv)
                        textView.textSize = 14f
                        textView.setTextColor(
                            ContextCompat.getColor(
                                activity,
                                R.color.color_666666
                            )
                        )
                        textView.text = tab.text
                        textView.isSingleLine = true
                        tab!!.customView = view
                    }

                    // Applies the same 16sp dark style that the first tab received at creation.
                    override fun onTabSelected(tab: XTabLayout.Tab?) {
                        //这里tab是被选中的tab，设置选中样式
                        val view = tab!!.customView
                        val textView =
                            view!!.findViewById<TextView>(R.id.xTabTitleTv)
                        val iv = view!!.findViewById<ImageView>(R.id.xTabIv)
                        textView.textSize = 16f
                        textView.setTextColor(
                            ContextCompat.getColor(
                                activity,
                                R.color.color_1A1A1A
                            )
                        )
                        textView.isSingleLine = true
                        textView.text = tab.text
                        tab!!.customView = view
                    }

                })
            // Both activity loads start only after the tabs and pager are fully set up.
            activity.getAppDayLesListInfo3()
            activity.getDate()
        }
    }

    /**
     * Failures are ignored, so the activity keeps no tabs and shows no message.
     */
    override fun onFail(e: ApiException?) {

    }

}
