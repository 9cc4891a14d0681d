/*
 * Shows a set of tabbed lesson pages for a tag, and opens the collect screen from an icon. On each
 * resume it picks a tag id, either the logged-in user's or the one cached in preferences, and
 * reloads only when that id changed. A reload first fetches the tag tree, then uses its first node
 * to fetch records. It then rebuilds the ViewPager with one SayLessonFragment per record, behind a
 * leading "动态" page. tabList and fragmentList are filled in step and handed to SayPagerAdapter.
 * Each tab gets a custom text view that is bold and dark when selected and regular and grey
 * otherwise.
 */
package com.bellevex.kxlapp.fragments

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import classcool_enterprise.zhixing.com.classcool_enterprise.adapter.SayPagerAdapter
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RespMainTagBean
import com.bellevex.kxlapp.entity.requestbean.SayJsTagBean
import com.bellevex.kxlapp.entity.JsSayTagRespBean
import com.bellevex.kxlapp.event.MessageEvent
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.tabLayout.XTabLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class SayFragment : BaseFragment() {

    /**
     * Tab titles, index-aligned with fragmentList: entry i is the title of page i, so both lists
     * must always be cleared and filled together in the same order.
     */
    var tabList = mutableListOf<String>()
    var fragmentList = arrayListOf<Fragment>()
    /**
     * Tag id of the last tree request, empty until the first one. It is assigned when the request
     * starts, not when it succeeds.
     */
    private var tagId: String = ""
    /** Tab layout that already carries the selection style listener. */
    private var listenedTab: XTabLayout? = null

    override fun getContentView(): Int {
        return R.layout.fragment_say
    }

    /**
     * Wires the pager and tab layout over the still-empty lists so both exist before any data
     * arrives; getjsList later replaces this adapter.
     */
    override fun initView() {
        requireView().findViewById<ViewPager>(R.id.sayVp).adapter = SayPagerAdapter(
            childFragmentManager,
            fragmentList,
            tabList
        )
        requireView().findViewById<XTabLayout>(R.id.sayTab)
            .setupWithViewPager(requireView().findViewById(R.id.sayVp))
    }

    override fun initData() {
    }

    override fun initListener() {
        // The fragment itself is the listener; onClick dispatches on the view id.
        requireView().findViewById<ImageView>(R.id.collectIv).setOnClickListener(this)
    }

    override fun initImmersionBar() {
    }

    override fun onResume() {
        super.onResume()
        // Prefer the logged-in user's tag and cache it; otherwise fall back to the cached one
        val tag = if (App.instance.user != null && App.instance.user!!.tag != null) {
            val userTag = App.instance.user!!.tag
            SPUtils.setStringPreferences(
                activity!!,
                "jswApp",
                "guideId",
                App.instance.user!!.tag
            )
            userTag
        } else {
            SPUtils.getStringPreference(activity!!, "jswApp", "guideId", "")!!
        }
        // Skips the network round trip when nothing changed: if "7" was already loaded and the tag
        // is still "7", resuming does nothing; a blank tag never loads.
        if (!tag.isNullOrBlank() && tag != tagId) {
            getTagTreeListById(tag)
        }
        // The event is posted only while the fragment is marked visible to the user.
        if (userVisibleHint) {
            EventBus.getDefault().post(
                MessageEvent(
                    51,
                    1,
                    null
                )
            )
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Showing a fragment through hide/show does not call onResume, so the same event is posted
     * here when it becomes unhidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (userVisibleHint) {
                EventBus.getDefault().post(
                    MessageEvent(
                        51,
                        1,
                        null
                    )
                )
            }
        }
    }

    override fun onClick(v: View?) {
        // Taps judged too close together by ButtonUtils are dropped, so the collect screen is not
        // opened twice.
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (v?.id) {
            //收藏
            R.id.collectIv -> {
                ARouter.getInstance().build("/app/say/SayCollectActivity").navigation()
            }
        }
    }

    private fun getTagTreeListById(tagId: String) {
        // Recorded before the call so a second onResume during the request does not start a
        // duplicate load for the same tag.
        this.tagId = tagId
        RetrofitFactory.getFactory().createService().getTagTreeListById(tagId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseObserver<RespMainTagBean>(activity) {
                override fun onSuccess(t: RespMainTagBean?) {
                    if (t != null) {
                        // Only the first node of the returned tree is used: its name becomes the
                        // title and its id, not the requested tag id, drives the page list.
                        if (t.data != null && t.data!!.isNotEmpty()) {
                            requireView().findViewById<TextView>(R.id.titleTv).text =
                                t.data!![0].tagName
                            getjsList(t.data!![0].id)
                        }
                    }
                }

                // Failures leave title and tabs as they were; the id is cleared so a later resume
                // requests it again.
                override fun onFail(e: ApiException?) {
                    if (this@SayFragment.tagId == tagId) this@SayFragment.tagId = ""
                }
            })
    }

    private fun getjsList(tagId: String) {
        // The record list is requested for the first tree node's id; the same id is passed to
        // every page fragment.
        RetrofitFactory.getFactory().createService().getjsList(
            SayJsTagBean("1", "-1", tagId, null)
        )
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<JsSayTagRespBean>(activity) {
                override fun onSuccess(t: JsSayTagRespBean?) {
                    // Any code other than 0 leaves the current tabs untouched and only shows the
                    // server message if it has one.
                    if (t != null && t.code == 0) {
                        // Emptying both lists and notifying the adapter before refilling keeps the
                        // pager from showing pages from a previous tag.
                        fragmentList.clear()
                        tabList.clear()
                        requireView().findViewById<ViewPager>(R.id.sayVp).adapter!!.notifyDataSetChanged()
                        if (t.data != null) {
                            val list = t.data!!.records
                            if (list != null && list.isNotEmpty()) {
                                fragmentList.clear()
                                tabList.clear()
                                //添加每个fragment
                                for (i in list) {
                                    tabList.add(i.name)
                                    // A record with a null id throws here and aborts the rebuild.
                                    fragmentList.add(SayLessonFragment().newInstance(i.id!!, tagId))
                                }
                            }
                        }
                        // The "动态" page, with id "-1", is always inserted at index 0, even when
                        // records is null or empty, so the pager never ends up with zero pages.
                        // Records [A, B] give tabs ["动态", A.name, B.name].
                        tabList.add(0, "动态")
                        fragmentList.add(0, SayLessonFragment().newInstance("-1", tagId))
                        requireView().findViewById<XTabLayout>(R.id.sayTab).tabMode = XTabLayout.MODE_SCROLLABLE
                        // A fresh adapter is set over the refilled lists; the loop below fetches
                        // tabs by index and dereferences them with !!, so it needs one tab per
                        // title.
                        requireView().findViewById<ViewPager>(R.id.sayVp).adapter =
                            SayPagerAdapter(childFragmentManager, fragmentList, tabList)
                        //tab title
                        requireView().findViewById<ViewPager>(R.id.sayVp).currentItem = 0
                        // Each tab gets a custom view inflated from the tab text layout, carrying
                        // the tab's own title text.
                        for (index in tabList.indices) {
                            val tab = requireView().findViewById<XTabLayout>(R.id.sayTab)
                                .getTabAt(index)!!
                            // Clearing the old custom view first means a reload replaces it
                            // instead of keeping the previous style.
                            tab.customView = null
                            val inflate =
                                LayoutInflater.from(activity).inflate(
                                    R.layout.item_class_detail_tablayout_textview,
                                    null
                                )
                            val textView = inflate.findViewById<TextView>(R.id.xTabTitleTv)
                            // Index 0 gets the selected style because currentItem was just set to
                            // 0; every other tab starts unselected.
                            if (index == 0) {
                                textView.textSize = 16f
                                textView.setTextColor(
                                    ContextCompat.getColor(
                                        activity!!,
                                        R.color.color_1A1A1A
                                    )
                                )
                                textView.isSingleLine = true
                                textView.text = tab.text
                                textView.typeface = Typeface.DEFAULT_BOLD
                            } else {
                                textView.textSize = 16f
                                textView.setTextColor(
                                    ContextCompat.getColor(
                                        activity!!,
                                        R.color.color_666666
                                    )
                                )
                                textView.text = tab.text
                                textView.typeface = Typeface.DEFAULT
                                textView.isSingleLine = true
                            }
                            tab.customView = inflate
                        }
                        // From here on the styles follow selection changes, mirroring the two
                        // branches of the setup loop above.
                        val sayTab = requireView().findViewById<XTabLayout>(R.id.sayTab)
                        // One listener serves every reload on the same tab layout.
                        if (listenedTab === sayTab) return
                        listenedTab = sayTab
                        sayTab
                            .addOnTabSelectedListener(object :
                                XTabLayout.OnTabSelectedListener {
                                override fun onTabReselected(tab: XTabLayout.Tab?) {
                                }

                                // Restores the unselected look on the tab's existing custom view;
                                // tabs without one are left alone.
                                override fun onTabUnselected(tab: XTabLayout.Tab?) {
                                    if (tab != null) {
                                        if (tab.customView != null) {
                                            val v = tab.customView!!
                                            val textView =
                                                v.findViewById<TextView>(R.id.xTabTitleTv)
                                            textView.textSize = 16f
                                            textView.setTextColor(
                                                ContextCompat.getColor(
                                                    activity!!,
                                                    R.color.color_666666
                                                )
                                            )
                                            textView.text = tab.text
                                            textView.typeface = Typeface.DEFAULT
                                            textView.isSingleLine = true
                                            tab.customView = v
                                        }
                                    }
                                }

                                // Applies the same bold, dark style that index 0 received during
                                // setup, so a selected tab looks the same however it was reached.
                                override fun onTabSelected(tab: XTabLayout.Tab?) {
                                    if (tab != null) {
                                        if (tab.customView != null) {
                                            val v = tab.customView!!
                                            val textView =
                                                v.findViewById<TextView>(R.id.xTabTitleTv)
                                            textView.textSize = 16f
                                            textView.setTextColor(
                                                ContextCompat.getColor(
                                                    activity!!,
                                                    R.color.color_1A1A1A
                                                )
                                            )
                                            textView.isSingleLine = true
                                            textView.text = tab.text
                                            textView.typeface = Typeface.DEFAULT_BOLD
                                            tab.customView = v
                                        }
                                    }
                                }
                            })
                    } else if (t != null && !t.message.isNullOrBlank()) {
                        // Reached only when the response is non-null with a non-zero code and a
                        // nonblank message.
                        ToastUtil.showShort(activity!!, t.message)
                    }
                }

                // Failures keep the pages from the previous load; the id is cleared so a later
                // resume loads the tag again.
                override fun onFail(e: ApiException?) {
                    this@SayFragment.tagId = ""
                }
            })
    }

}
