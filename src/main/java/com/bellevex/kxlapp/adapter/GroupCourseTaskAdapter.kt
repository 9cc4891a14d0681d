/*
 * The course timetable as a grouped list: each chapter a header (its name and lesson count) and,
 * while it is expanded, its lessons as rows (name, start time unless a video, and an icon: live
 * now or not). A tap on a lesson goes to the listener's clickItem.
 */
package com.bellevex.kxlapp.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RespCourseTaskBean
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder

/**
 * The adapter writes isExpand straight into the caller's RecordsBean objects, so the chapter list
 * itself holds which chapter is open.
 */
class GroupCourseTaskAdapter(
    context: Context?, private val mGroups: ArrayList<RespCourseTaskBean.DataBean.RecordsBean>,
    private val onListener: OnClassGroupAdapterListener
) : GroupedRecyclerViewAdapter(context) {

    override fun getGroupCount(): Int = mGroups.size

    /**
     * A collapsed chapter has no rows, only its header. A null lesson list also counts as 0.
     */
    override fun getChildrenCount(groupPosition: Int): Int =
        if (isExpand(groupPosition)) mGroups[groupPosition].listLesperiod?.size ?: 0 else 0

    override fun hasHeader(groupPosition: Int): Boolean = true

    override fun hasFooter(groupPosition: Int): Boolean = false

    override fun getHeaderLayout(viewType: Int): Int = R.layout.item_mycourse_group_list

    override fun getFooterLayout(viewType: Int): Int = 0

    override fun getChildLayout(viewType: Int): Int = R.layout.item_class_task_group_list_item

    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {
        val bean = mGroups[groupPosition]
        holder.setText(R.id.titleTv, bean.name ?: "")
        // The count covers all lessons in the chapter, even while it is collapsed.
        holder.setText(R.id.allCourseTv, (bean.listLesperiod?.size ?: 0).toString() + "课时")
        // The arrow is turned 180 degrees while its chapter is open.
        holder.get<ImageView>(R.id.titleIv).rotation = if (bean.isExpand) 180f else 0f
        // The divider shows only under the last chapter's header.
        holder.setVisible(R.id.lineView2, if (groupPosition == mGroups.size - 1) View.VISIBLE else View.GONE)
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {}

    override fun onBindChildViewHolder(holder: BaseViewHolder, groupPosition: Int, childPosition: Int) {
        // Not null here: a null list gives a child count of 0, so no row is bound for it.
        val lessons = mGroups[groupPosition].listLesperiod!!
        val bean = lessons[childPosition]
        holder.setText(R.id.tv_courseName, bean.name ?: "")
        holder.setVisible(R.id.bottomLine, if (childPosition == lessons.size - 1) View.VISIBLE else View.GONE)
        // Rows of type "2" hide the start time and always use icon_fdaehgj. Other rows show
        // beginDate and use icon_retrgfs only when status is "20".
        if (bean.type == "2") {
            holder.setVisible(R.id.tv_startTime, View.GONE)
            holder.setImageResource(R.id.ic_order, R.drawable.icon_fdaehgj)
        } else {
            holder.setVisible(R.id.tv_startTime, View.VISIBLE)
            holder.setText(R.id.tv_startTime, bean.beginDate ?: "")
            holder.setImageResource(R.id.ic_order, if (bean.status == "20") R.drawable.icon_retrgfs else R.drawable.icon_fdaehgj)
        }
        // The positions are captured at bind time. Every expand or collapse rebinds all rows, so
        // they stay current.
        holder.itemView.setOnClickListener { onListener.clickItem(groupPosition, childPosition) }
    }

    fun isExpand(groupPosition: Int): Boolean = mGroups[groupPosition].isExpand

    /** Collapses every chapter, then expands the one asked for. */
    fun expandGroupCloseOther(groupPosition: Int) {
        // At most one chapter stays open. For example, with three chapters, expanding 1 leaves the
        // flags false, true, false.
        for ((i, group) in mGroups.withIndex()) group.isExpand = i == groupPosition
        // A full refresh recounts the rows of every chapter, not just the one that changed.
        notifyDataChanged()
    }

    fun collapseGroup(groupPosition: Int) {
        // Only this chapter closes; the others keep their state, so all may end up closed.
        mGroups[groupPosition].isExpand = false
        notifyDataChanged()
    }

    interface OnClassGroupAdapterListener {
        fun clickItem(groupPosition: Int, childPosition: Int)
    }
}
