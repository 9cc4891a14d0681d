/*
 * A class's materials as a grouped list: each category a header (its name and number of
 * materials) and, while it is expanded, its materials as rows (their names). A tap on a material
 * goes to the listener's clickItem.
 */
package com.bellevex.kxlapp.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.MaterialBeans

/**
 * isExpand is written on the caller's MaterialBeans.Data objects, so the category list itself
 * holds which category is open.
 */
class GroupMaterialAdapter(
    context: Context?, private val mGroups: ArrayList<MaterialBeans.Data>,
    private val onListener: OnClassGroupAdapterListener
) : GroupedRecyclerViewAdapter(context) {

    override fun getGroupCount(): Int = mGroups.size

    /**
     * Only an expanded category has rows. A null material list counts as 0.
     */
    override fun getChildrenCount(groupPosition: Int): Int =
        if (isExpand(groupPosition)) mGroups[groupPosition].skuTeacherMaterialList?.size ?: 0 else 0

    override fun hasHeader(groupPosition: Int): Boolean = true

    override fun hasFooter(groupPosition: Int): Boolean = false

    override fun getHeaderLayout(viewType: Int): Int = R.layout.item_mycourse_group_list

    override fun getFooterLayout(viewType: Int): Int = 0

    override fun getChildLayout(viewType: Int): Int = R.layout.item_class_task_group_list_item

    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {
        val bean = mGroups[groupPosition]
        holder.setText(R.id.titleTv, bean.name ?: "")
        // The count of materials, followed by "份", shows even while the category is collapsed.
        holder.setText(R.id.allCourseTv, (bean.skuTeacherMaterialList?.size ?: 0).toString() + "份")
        // The arrow is turned 180 degrees while its category is open.
        holder.get<ImageView>(R.id.titleIv).rotation = if (bean.isExpand) 180f else 0f
        // The divider shows only under the last category's header.
        holder.setVisible(R.id.lineView2, if (groupPosition == mGroups.size - 1) View.VISIBLE else View.GONE)
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {}

    override fun onBindChildViewHolder(holder: BaseViewHolder, groupPosition: Int, childPosition: Int) {
        // This is reached only for a category whose child count was above 0, which needs a
        // non-null list.
        val materials = mGroups[groupPosition].skuTeacherMaterialList
        holder.setText(R.id.tv_courseName, materials[childPosition].name ?: "")
        // Material rows never show a time, and they always use the same icon.
        holder.setVisible(R.id.tv_startTime, View.GONE)
        holder.setImageResource(R.id.ic_order, R.drawable.icon_fdaehgj)
        holder.setVisible(R.id.bottomLine, if (childPosition == materials.size - 1) View.VISIBLE else View.GONE)
        // The positions are captured at bind time. Every expand or collapse rebinds all rows.
        holder.itemView.setOnClickListener { onListener.clickItem(groupPosition, childPosition) }
    }

    fun isExpand(groupPosition: Int): Boolean = mGroups[groupPosition].isExpand

    /** Collapses every category, then expands the one asked for. */
    fun expandGroupCloseOther(groupPosition: Int) {
        // At most one category stays open. For example, with two categories, expanding 0 leaves
        // the flags true, false.
        for ((i, group) in mGroups.withIndex()) group.isExpand = i == groupPosition
        notifyDataChanged()
    }

    fun collapseGroup(groupPosition: Int) {
        // Only this category closes; the others keep their flags.
        mGroups[groupPosition].isExpand = false
        notifyDataChanged()
    }

    interface OnClassGroupAdapterListener {
        fun clickItem(groupPosition: Int, childPosition: Int)
    }
}
