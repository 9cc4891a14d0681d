/*
 * Shows a selectable list of live stream lines and a video/audio toggle for a hosting
 * LiveActivity. setData fills the shared list, and the adapter binds each entry with a checked
 * icon when its isCheck is set. Tapping a row marks only that row as checked, asks DWLive to
 * switch to its quality, and re-applies the current mode by simulating a click on videoLl or
 * audioLl. onClick then updates the two mode icons and calls setVideo or setAudio on the activity,
 * unless the activity is finishing.
 */
package com.bellevex.kxlapp.fragments

import android.view.View
import android.widget.AdapterView
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bokecc.sdk.mobile.live.DWLive
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.activitys.LiveActivity
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.LiveQualityBean

import kotlinx.android.synthetic.main.fragment_online_setting.*

/**
 * 直播线路列表
 */
class LiveSettingFragment : BaseFragment(), AdapterView.OnItemClickListener {

    // Shared with the adapter, which is built over this same instance, so setData mutates it in
    // place rather than replacing it.
    private var list: MutableList<LiveQualityBean> = ArrayList()
    private var adapter: BaseRecyclerAdapter<LiveQualityBean>? = null

    // Holds the mode chosen last in onClick, so a line change can re-apply that same mode.
    private var isVideo = true  //是否是视频


    override fun getContentView(): Int {
        return R.layout.fragment_online_setting
    }

    override fun initData() {

    }

    override fun initView() {
        lineRl.layoutManager = LinearLayoutManager(activity)
        // Passing this fragment as the listener is what routes row taps to onItemClick.
        adapter = object : BaseRecyclerAdapter<LiveQualityBean>(list, R.layout.item_live_setting, this@LiveSettingFragment) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: LiveQualityBean?, position: Int) {
                holder!!.text(R.id.text1, model!!.desc)
                if (model.isCheck) {
                    (holder.findViewById(R.id.ivSelect) as ImageView).setImageResource(R.drawable.icon_check_select)
                } else {
                    (holder.findViewById(R.id.ivSelect) as ImageView).setImageResource(R.drawable.icon_check)
                }
            }
        }
        lineRl.adapter = adapter

    }

    override fun initImmersionBar() {

    }

    // Example: with three lines and position 1, entries 0 and 2 become unchecked, entry 1 becomes
    // checked and its quality is passed to changeLine, and then the whole list is redrawn.
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        for (i in list.indices) {
            if (i == position) {
                list[i].isCheck = true
                val live = DWLive.getInstance()
                live.changeLine(list[i].quality, null)
            } else {
                list[i].isCheck = false
            }

            if (isVideo){
                videoLl.performClick()
            }else{
                audioLl.performClick()
            }
        }
        adapter!!.notifyDataSetChanged()
    }

    override fun initListener() {
        videoLl.setOnClickListener(this)
        audioLl.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.videoLl -> {    //点击了视频
                isVideo = true
                videoIv.setImageResource(R.drawable.icon_check_select)
                audioIv.setImageResource(R.drawable.icon_check)
                // The mode icons are updated before this check, so they change even when the
                // activity call is skipped because the host is finishing.
                if (activity!!.isFinishing) {
                    return
                }
                (activity as LiveActivity).setVideo()
            }
            R.id.audioLl -> {      //点击了音频
                isVideo = false
                audioIv.setImageResource(R.drawable.icon_check_select)
                videoIv.setImageResource(R.drawable.icon_check)
                if (activity!!.isFinishing) {
                    return
                }
                (activity as LiveActivity).setAudio()
            }
            else -> {
            }
        }
    }

    //---------------------------------------数据相关--------------------------------------
    /**
     * 设置线路数据
     */
    fun setData(newList: List<LiveQualityBean>?) {
        // A null or empty list is ignored and the lines already shown stay. Otherwise the contents
        // are replaced and, if initView has already created the adapter, the adapter is refreshed.
        if (newList != null && !newList.isEmpty()) {
            if (!list.isEmpty()) {
                list.clear()
            }
            list.addAll(newList)
            if (adapter != null) {
                adapter!!.refresh(list)
            }
        }
    }

}
