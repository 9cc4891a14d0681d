/*
 * Binds each lesson record of a special class into a list row, recomputing every text, progress
 * ring, visibility and click listener from the model on each bind. Type "2" rows get an empty time
 * and the 录播 badge, while types 1, 4, 5 and 6 get a badge chosen by their status code.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.RespSpecialClassBean
import com.bellevex.kxlapp.views.loadingview.RoundProgressBar

import java.math.BigDecimal
import java.math.RoundingMode

class SpecialClassAdapter : BaseRecyclerAdapter<RespSpecialClassBean.DataBean> {

    /**
     * Kept so the click listeners built for each row, which receive this adapter, can reach the
     * detail activity.
     */
    var activity: MySpecialClassDetailActivity

    constructor(
        activity: MySpecialClassDetailActivity,
        coll: Collection<RespSpecialClassBean.DataBean?>?,
        layoutId: Int,
        listener: AdapterView.OnItemClickListener?
    ) : super(coll, layoutId, listener) {
        this.activity = activity
    }

    override fun onBindViewHolder(
        holder: SmartViewHolder?,
        model: RespSpecialClassBean.DataBean?,
        position: Int
    ) {
        holder?.text(R.id.nameTv, if (model!!.name == null) "" else model.name)

        //上课时间
        if (model!!.type.equals("2")) { //录播
            holder?.text(R.id.timeTv, "")
        } else {
            holder?.text(
                R.id.timeTv,
                (if (model!!.beginDate == null) "" else model.beginDate + "-") + if (model.endDate == null) "" else model.endDate
            )
        }

        holder?.text(R.id.stuTv, if (model!!.insertDate == null) "" else model.insertDate)

        //进度条
        val courseProgress = holder?.findViewById(R.id.classHourBar) as RoundProgressBar
        // Turns the fraction string into a whole percent with half-up rounding, e.g. "0.456" →
        // 45.6 → 46; null, zero or negative values give 0.
        courseProgress.progress = if (model!!.percentage != null && model!!.percentage!!.toDouble() > 0)
            BigDecimal(model!!.percentage!!.toDouble() * 100).setScale(0, RoundingMode.HALF_UP).toInt()
        else 0
        //课件资料
        if (model.isExistDoc != null && model.isExistDoc.equals("1")) {
            holder?.findViewById(R.id.coursewareLl)!!.visibility = View.VISIBLE
        } else {
            holder?.findViewById(R.id.coursewareLl)!!.visibility = View.GONE
        }
        //直播状态
        holder?.findViewById(R.id.stateTv)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_ff4e00_3dp)
        if (model!!.type.equals("1") || model!!.type.equals("5") || model!!.type.equals("4") || model!!.type.equals("6")) {
            // "30" and "40" share the replay label but use the cccccc and ff4e00 background
            // drawables; any other status shows the not-started label. Types outside this set and
            // outside "2" set no badge text.
            when {
                model!!.status.equals("20") -> {
                    holder?.text(R.id.stateTv, "直播中")
                }
                model!!.status.equals("30") -> {
                    holder?.text(R.id.stateTv, "回放")
                    val stateTv = holder?.findViewById(R.id.stateTv)
                    stateTv!!.setBackgroundResource(R.drawable.shape_ellipse_solid_cccccc_3dp)
                }
                model!!.status.equals("40") -> {
                    holder?.text(R.id.stateTv, "回放")
                    val stateTv = holder?.findViewById(R.id.stateTv)
                    stateTv!!.setBackgroundResource(R.drawable.shape_ellipse_solid_ff4e00_3dp)
                }
                else -> {
                    holder?.text(R.id.stateTv, "未开始")
                }
            }
        } else if (model!!.type.equals("2")) {
            holder?.text(R.id.stateTv, "录播")
        }

        //作业
        if (model.workStatus != null && !model.workStatus.equals("0")) {
            holder?.findViewById(R.id.taskLl)!!.visibility = View.VISIBLE

            holder?.findViewById(R.id.homeWorkLl)!!.visibility = View.VISIBLE
            val text =
                when (model.workStatus) {
                    "1" -> "课后作业"
                    "2" -> "待批阅"
                    "3" -> "批阅中"
                    "4" -> "已批阅"
                    else -> "课后作业"
                }
            (holder?.findViewById(R.id.homeWork) as TextView).text = text

            val workProgress = model.workProgress
            // Uses the same fraction-to-percent rounding as the course ring, e.g. "0.5" → 50; an
            // empty string shows 0 without being parsed.
            if (workProgress != null && workProgress.length > 0)
                (holder?.findViewById(R.id.taskBar) as RoundProgressBar).progress =
                    BigDecimal(workProgress.toDouble() * 100).setScale(0, RoundingMode.HALF_UP).toInt()
            else
                (holder?.findViewById(R.id.taskBar) as RoundProgressBar).progress = 0
        } else {
            holder?.findViewById(R.id.homeWorkLl)!!.visibility = View.GONE
            holder?.findViewById(R.id.taskLl)!!.visibility = View.GONE
        }

        // Attached on every bind, even to rows that are GONE; each listener carries this adapter
        // and the current model, so a click acts on this row's record.
        holder?.findViewById(R.id.homeWorkLl)!!.setOnClickListener(ExamWorkClickListener(activity,model))
        holder?.findViewById(R.id.coursewareLl)!!.setOnClickListener(LesperiodDocClickListener(activity,model))
        holder?.findViewById(R.id.stateTv)!!.setOnClickListener(StatusClickListener(this,model))
    }
}
