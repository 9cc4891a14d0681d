/*
 * Renders a grouped RecyclerView list in which each course record is a header row and its
 * listLesperiod entries appear as child rows only while that record's isExpand flag is set; groups
 * never have footers. Expansion state lives on the mGroups beans themselves. getChildrenCount, the
 * header arrow rotation and the expand and collapse helpers all read or write that same flag.
 * Child rows show progress percentages, live or video state icons and homework state. Taps on four
 * child sub-views go to OnClassGroupAdapterListener with the group and child positions.
 */
package com.bellevex.kxlapp.adapter

import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.ClassCourseBean
import com.bellevex.kxlapp.entity.ListLesperiodBean
import java.math.BigDecimal
import java.math.RoundingMode

class ClassGroupAdapter(
    private val context: Context?, private val mGroups: java.util.ArrayList<ClassCourseBean.DataBean.RecordsBean>?,
    private val onListener: OnClassGroupAdapterListener
) : GroupedRecyclerViewAdapter(context) {
    override fun getGroupCount(): Int {
        return mGroups?.size ?: 0
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // A collapsed group reports zero children, so its lessons are not laid out even though
        // they stay in the bean; an expanded group with a null list also reports zero.
        return if (!isExpand(groupPosition)) {
            0
        } else mGroups!![groupPosition].listLesperiod?.size ?: 0
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return true
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return R.layout.item_mycourse_group_list
    }

    override fun getFooterLayout(viewType: Int): Int {
        return 0
    }

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.item_myclass_group_list_item
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {
        val bean = mGroups!![groupPosition]
        holder.setText(R.id.titleTv, bean.name ?: "")
        if (bean.listLesperiod != null) {
            // The header's lesson count is the size of listLesperiod, so a group with three
            // lessons shows "3课时".
            holder.setText(R.id.allCourseTv, bean.listLesperiod!!.size.toString() + "课时")
        } else {
            holder.setText(R.id.allCourseTv, "0课时")
        }

        val titleIv = holder.get(R.id.titleIv) as ImageView
        // The arrow is turned 180 degrees while expanded and reset to 0 otherwise, so a recycled
        // holder never keeps the previous group's rotation.
        if (bean.isExpand) {
            titleIv.rotation = 180f
        } else {
            titleIv.rotation = 0f
        }
        // Only the last group's header shows lineView2; every other header hides it explicitly
        // because holders are reused.
        if (groupPosition == mGroups.size - 1) {
            holder.setVisible(R.id.lineView2,View.VISIBLE)
        }else {
            holder.setVisible(R.id.lineView2,View.GONE)
        }
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {}
    override fun onBindChildViewHolder(holder: BaseViewHolder, groupPosition: Int, childPosition: Int) {
        val bean = mGroups!![groupPosition].listLesperiod!![childPosition]

        // The last lesson in a group swaps bottomView for bottomLine; all other lessons show
        // bottomView and hide bottomLine.
        if (childPosition == mGroups[groupPosition].listLesperiod!!.size - 1) {
            holder.setVisible(R.id.bottomView, View.GONE)
            holder.setVisible(R.id.bottomLine, View.VISIBLE)
        } else {
            holder.setVisible(R.id.bottomView, View.VISIBLE)
            holder.setVisible(R.id.bottomLine, View.GONE)
        }
        holder.setText(R.id.titleTv, bean.name)

        if (bean.type == "2") {//type 2 视频
            holder.setVisible(R.id.timeTv,View.GONE)
        } else {
            holder.setVisible(R.id.timeTv, View.VISIBLE)
            // With beginDate "10:00" and endDate "11:00" this shows "10:00-11:00"; a null begin
            // shows only the end, and a null end leaves "10:00-".
            holder.setText(
                R.id.timeTv,
                (if (bean.beginDate != null) bean.beginDate + "-" else "") +
                        (if (bean.endDate != null) bean.endDate else "")
            )
        }
        var strClassHour = "0%"
        if (bean.percentage != null && bean.percentage!!.toDouble() > 0) {
            val d1 = BigDecimal(bean.percentage!!.toDouble() * 100)
            strClassHour = d1.setScale(0, RoundingMode.HALF_UP)
                .toInt().toString() + "%"
        }
        holder.setText(R.id.classHour, strClassHour)


        if (bean.isExistDoc != null && bean.isExistDoc == "1") {//课件
            holder.setVisible(R.id.coursewareLl, View.VISIBLE)
        } else {
            holder.setVisible(R.id.coursewareLl, View.GONE)
        }
        // Live-style types pick their icon from status, and type 2 gets the video icon; any other
        // type leaves videoIv as it was last bound.
        if (bean.type == "1" ||bean.type == "5" || bean.type == "4" || bean.type == "6") {//直播课
            if (bean.status == "20") {//直播中
                holder.setImageResource(R.id.videoIv, R.drawable.icon_class_state_living)
            } else if (bean.status == "30") {//待回放
                holder.setImageResource(R.id.videoIv, R.drawable.icon_class_state_unreplay)
            } else if (bean.status == "40") {//直播回放
                holder.setImageResource(R.id.videoIv, R.drawable.icon_class_state_replay)
            } else {//未直播
                holder.setImageResource(R.id.videoIv, R.drawable.icon_class_state_unlive)
            }
        } else if (bean.type == "2") {//视频课
            holder.setImageResource(R.id.videoIv, R.drawable.icon_class_state_video)
        }

        // The homework label and icon are set only when workStatus is non-null, not "0", and
        // showTag is 1. Statuses 2 and 3 share one label, and unknown values fall back to the
        // status 1 label.
        if (bean.workStatus != null && bean.workStatus != "0" && bean.showTag == 1) {
            when (bean.workStatus) {
                "1" -> {
                    holder.setText(R.id.homeWork, "写作业")
                    holder.setImageResource(R.id.homeIv, R.drawable.icon_jifdsafda)
                }
                "2" -> {
                    holder.setText(R.id.homeWork, "作业-批阅中")
                    holder.setImageResource(R.id.homeIv, R.drawable.icon_kfdafd)
                }
                "3" -> {
                    holder.setText(R.id.homeWork, "作业-批阅中")
                    holder.setImageResource(R.id.homeIv, R.drawable.icon_kfdafd)
                }
                "4" -> {
                    holder.setText(R.id.homeWork, "作业-已批阅")
                    holder.setImageResource(R.id.homeIv, R.drawable.icon_jgrefre)
                }
                else -> {
                    holder.setText(R.id.homeWork, "写作业")
                    holder.setImageResource(R.id.homeIv, R.drawable.icon_jifdsafda)
                }
            }

        }
        var strHomeHour = "0%"
        // This uses the same fraction-to-percent rounding as above, so "1" shows "100%". It only
        // requires non-empty text, so "0" shows "0%" and a negative value shows a negative
        // percentage.
        if (bean.workProgress != null && bean.workProgress!!.isNotEmpty()) {
            val d1 = BigDecimal(bean.workProgress!!.toDouble() * 100)
            strHomeHour = d1.setScale(0, RoundingMode.HALF_UP)
                .toInt().toString() + "%"
        }
        holder.setText(R.id.homeWorkHour, strHomeHour)
        // showTag 0 reduces the row to the moreIv entry and hides the progress views. Any other
        // value shows classLl and classHour, and shows the homework block only when workStatus is
        // set and not "0".
        if (bean.showTag == 0) {
            holder.setVisible(R.id.moreIv, View.VISIBLE)
            holder.setVisible(R.id.lineView1, View.GONE)
            holder.setVisible(R.id.classLl, View.GONE)
            holder.setVisible(R.id.twoLl, View.GONE)
            holder.setVisible(R.id.classHour, View.GONE)
        } else {
            holder.setVisible(R.id.moreIv, View.GONE)
            holder.setVisible(R.id.classLl, View.VISIBLE)
            holder.setVisible(R.id.classHour, View.VISIBLE)
            if (bean.workStatus != null && bean.workStatus != "0"){
                holder.setVisible(R.id.lineView1, View.VISIBLE)
                holder.setVisible(R.id.twoLl, View.VISIBLE)
            } else {
                holder.setVisible(R.id.lineView1, View.GONE)
                holder.setVisible(R.id.twoLl, View.GONE)
            }

        }
        // Listeners are re-attached on every bind, so each lambda captures the positions of the
        // row currently shown in this holder.
        val moreIv = holder.get(R.id.moreIv) as LinearLayout
        moreIv.setOnClickListener { onListener.clickMore(groupPosition,childPosition) }
        val coursewareLl = holder.get(R.id.coursewareLl) as LinearLayout
        coursewareLl.setOnClickListener { onListener.clickCourseware(groupPosition,childPosition) }
        val homeWorkLl = holder.get(R.id.homeWorkLl) as LinearLayout
        homeWorkLl.setOnClickListener { onListener.clickHomeWork(groupPosition,childPosition) }
        val itemLl = holder.get(R.id.itemLl) as ConstraintLayout
        itemLl.setOnClickListener { onListener.clickPlay(groupPosition,childPosition) }
    }

    fun isExpand(groupPosition: Int): Boolean {
        return mGroups!![groupPosition].isExpand
    }

    /**
     * All groups are cleared and the list refreshed first; then, 10 ms later, only the requested
     * group is set and the list refreshed again. An out-of-range position leaves every group
     * collapsed. Handler() binds to the calling thread's Looper, so this must run on a Looper
     * thread.
     */
    fun expandGroupCloseOther(groupPosition: Int) {
        for (i in mGroups!!.indices) {
            mGroups[i].isExpand = false
        }
        notifyDataChanged()
        Handler().postDelayed({
            for (j in mGroups.indices) {
                if (groupPosition == j) {
                    mGroups[j].isExpand = true
                }
            }
            notifyDataChanged()
        }, 10)
    }

    @JvmOverloads
    fun collapseGroup(groupPosition: Int, animate: Boolean = false) {
        mGroups!![groupPosition].isExpand = false
        if (animate) {
            notifyChildrenRemoved(groupPosition)
        } else {
            notifyDataChanged()
        }
    }

    @JvmOverloads
    fun expandGroup(groupPosition: Int, animate: Boolean = false) {
        mGroups!![groupPosition].isExpand = true
        if (animate) {
            notifyChildrenInserted(groupPosition)
        } else {
            notifyDataChanged()
        }
    }

    /**
     * Every callback has an empty default body, so implementers override only the taps they
     * handle.
     */
    interface OnClassGroupAdapterListener {
        fun clickMore(groupPosition: Int, childPosition: Int) {}
        fun clickCourseware(groupPosition: Int, childPosition: Int) {}
        fun clickHomeWork(groupPosition: Int, childPosition: Int) {}
        fun clickPlay(groupPosition: Int, childPosition: Int) {}

    }
}
