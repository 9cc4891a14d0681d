/*
 * Binds each ListLesperiodBean row of the lesson list: title, a time range, a rounded progress
 * percentage, a state icon picked from type and status, and a homework label with its progress.
 * showTag then decides between a compact "more" row (0) and the full lesson row. Each tappable
 * area calls back into ClassDetailWrittenFragment with group 0 and the bound position, so the
 * fragment's click handlers do the real work. The last-row check reads fragment.hourList rather
 * than this adapter's collection, so the divider lands on the final row only when both hold the
 * same number of items.
 */
package com.bellevex.kxlapp.fragments

import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter2
import com.bellevex.kxlapp.entity.ListLesperiodBean

import java.math.BigDecimal
import java.math.RoundingMode

class ClassDetailWrittenAdapter(private val fragment: ClassDetailWrittenFragment,  collection: Collection<ListLesperiodBean>?, layoutResId: Int, itemListener: AdapterView.OnItemClickListener?) :
    BaseRecyclerAdapter2<ListLesperiodBean>(
        collection, layoutResId, itemListener
    ) {
    override fun onBindViewHolder(holder: BaseViewHolder, entity: ListLesperiodBean?, position: Int) {
        // Only the last row shows bottomLine in place of bottomView; both branches set both views
        // so a recycled holder never keeps the other row's state.
        if (position == fragment.hourList!!.size - 1) {
            holder.setVisible(R.id.bottomView, View.GONE)
            holder.setVisible(R.id.bottomLine, View.VISIBLE)
        } else {
            holder.setVisible(R.id.bottomView, View.VISIBLE)

            holder.setVisible(R.id.bottomLine, View.GONE)
        }

        holder.setText(R.id.classTitle, entity?.name)
        // Type "2" rows hide the time; every other type shows it.
        if(entity!!.type == "2"){
            holder.setVisible(R.id.time,View.GONE)
        }else{
            holder.setVisible(R.id.time,View.VISIBLE)
            // Each end is added only when non-null: begin "10:00" and end "11:00" give
            // "10:00-11:00", a null begin gives just "11:00", and both null give an empty string.
            holder.setText(
                R.id.time, "${if (entity.beginDate != null) entity.beginDate + "-" else ""}${
                    if (entity.endDate != null) entity.endDate else ""
                }"
            )
        }

        val percent: String = if (entity.percentage != null) {
            if (entity.percentage.toDouble() > 0) {
                // The fraction is scaled to a whole percent with half-up rounding: "0.456" becomes
                // 45.6, then 46, shown as "46%"; zero, negative or null values show "0%".
                BigDecimal(entity.percentage.toDouble() * 100).setScale(
                    0,
                    RoundingMode.HALF_UP
                ).toInt().toString() + "%"
            } else {
                "0%"
            }
        } else {
            "0%"
        }
        holder.setText(R.id.classHour, percent)

        //有课件时显示课件入口
        if (entity.isExistDoc != null && entity.isExistDoc == "1") {
            // The courseware entry appears only when isExistDoc is exactly "1".
            holder.setVisible(R.id.coursewareLl, View.VISIBLE)
        } else {
            holder.setVisible(R.id.coursewareLl, View.GONE)
        }

        //正在直播   未直播  已直播（可播放）
        if (entity.type == "1" || entity.type == "5" || entity.type == "4" || entity.type == "6") {
            // Status "20" picks the living icon, "30" the unreplay icon, "40" the replay icon, and
            // any other status the unlive icon.
            if (entity.status == "20") {
                holder.setImageResource(R.id.ivState, R.drawable.icon_class_state_living)
            } else if (entity.status == "30") {
                holder.setImageResource(R.id.ivState, R.drawable.icon_class_state_unreplay)
            } else if (entity.status == "40") {
                holder.setImageResource(R.id.ivState, R.drawable.icon_class_state_replay)
            } else {
                holder.setImageResource(R.id.ivState, R.drawable.icon_class_state_unlive)
            }
        } else if (entity.type == "2") {
            // Type "2" always gets the video icon; types outside 1, 2, 4, 5 and 6 leave the icon
            // as it was.
            holder.setImageResource(R.id.ivState, R.drawable.icon_class_state_video)
        }


        // The homework label and icon change only on full rows (showTag 1) whose workStatus is set
        // and not "0".
        if (entity.workStatus != null && entity.workStatus != "0"&&entity.showTag==1) {
            when (entity.workStatus) {
                "1" -> {
                    holder.setText(R.id.homeWork, "写作业")
                    holder.setImageResource(R.id.homeIv, R.drawable.icon_jifdsafda)
                }
                "2" -> {
                    // Statuses "2" and "3" share the same label and icon.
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

        val workPercent: String = if (entity.workProgress != null) {
            if (entity.workProgress.length >0) {
                // Unlike the lesson percentage there is no positive check here, only a non-empty
                // one: "0.5" gives "50%", and null or "" give "0%".
                BigDecimal(entity.workProgress.toDouble() * 100).setScale(
                    0,
                    RoundingMode.HALF_UP
                ).toInt().toString() + "%"
            } else {
                "0%"
            }
        } else {
            "0%"
        }
        holder.setText(R.id.homeWorkHour, workPercent)
        // The compact row hides the lesson details, the homework line and the percentage, leaving
        // only moreLl to tap.
        if (entity.showTag == 0) {
            holder.setVisible(R.id.moreLl, View.VISIBLE)
            holder.setVisible(R.id.lineView1, View.GONE)
            holder.setVisible(R.id.classLl, View.GONE)
            holder.setVisible(R.id.twoLl, View.GONE)
            holder.setVisible(R.id.classHour, View.GONE)
        } else {
            holder.setVisible(R.id.moreLl, View.GONE)
            holder.setVisible(R.id.classLl, View.VISIBLE)
            holder.setVisible(R.id.classHour, View.VISIBLE)
            // The homework divider and twoLl are shown only when workStatus is set and not "0",
            // the same test that sets the label above.
            if (entity.workStatus != null && entity.workStatus != "0") {
                holder.setVisible(R.id.lineView1, View.VISIBLE)
                holder.setVisible(R.id.twoLl, View.VISIBLE)
            } else {
                holder.setVisible(R.id.lineView1, View.GONE)
                holder.setVisible(R.id.twoLl, View.GONE)
            }
        }

        (holder.get<View>(R.id.moreLl) as LinearLayout)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Listeners are set again on every bind, so each one captures the position
                    // this row is currently bound to.
                    fragment.clickMore(0, position)
                }
            })
        (holder.get<View>(R.id.coursewareLl) as LinearLayout)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Courseware taps go to the fragment with the same group and position.
                    fragment.clickCourseware(0, position)

                }
            })
        (holder.get<View>(R.id.homeWorkLl) as LinearLayout)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Homework taps reach the fragment whether or not the homework section is
                    // visible.
                    fragment.clickHomeWork(0, position)
                }
            })
        (holder.get<View>(R.id.itemLl) as ConstraintLayout)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Tapping the whole row asks the fragment to play the lesson at this position.
                    fragment.clickPlay(0, position)
                }
            })
    }

}
