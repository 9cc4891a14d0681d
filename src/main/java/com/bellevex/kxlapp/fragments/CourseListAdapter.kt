/*
 * Binds each course record into one row of a RecyclerView. Per row it sets the mini-class header,
 * the last-row divider, an expiry notice and the gift markers. When the record has lesson periods,
 * the first period also fills the teacher avatar and name, the status line, a join text and a
 * horizontal tag strip. The fragment supplies the backing list, used to find the last row, and the
 * Activity context used for image loading and layout managers. Binding position 0 posts a sticky
 * MyClassGuideEvent saying which of that row's views ended up visible.
 */
package com.bellevex.kxlapp.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.AdapterView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.RespMyNewClassBean
import com.bellevex.kxlapp.event.MyClassGuideEvent
import com.bellevex.kxlapp.utils.ToolUtils
import java.text.SimpleDateFormat
import java.util.Date
import org.greenrobot.eventbus.EventBus

/**
 * Adapter over course records; the list, layout id and item-click listener pass unchanged to
 * BaseRecyclerAdapter.
 */
class CourseListAdapter(
    internal val fragment: CourseFragment,
    list: Collection<RespMyNewClassBean.DataBean.RecordsBean>,
    layoutId: Int,
    onItemClickListener: AdapterView.OnItemClickListener
) : BaseRecyclerAdapter<RespMyNewClassBean.DataBean.RecordsBean>(list, layoutId, onItemClickListener) {

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(h: SmartViewHolder?, model: RespMyNewClassBean.DataBean.RecordsBean?, position: Int) {
        // Rows are recycled, so each visibility is reset first and then set from the record;
        // layoutTop shows only when isMiNiClass is "1".
        h?.findViewById<View>(R.id.layoutTop)?.visibility = View.GONE

        if (model?.isMiNiClass == "1") {
            h?.findViewById<View>(R.id.layoutTop)?.visibility = View.VISIBLE
        }

        // The divider shows only at the fragment list's last index, so with 5 items only position
        // 4 shows it; this relies on fragment.list holding the same items as the adapter.
        if (position != fragment.list!!.size - 1) {
            h?.findViewById<View>(R.id.viewVertical)!!.visibility = View.GONE
        } else {
            h?.findViewById<View>(R.id.viewVertical)!!.visibility = View.VISIBLE
        }

        // 到期通知
        model!!
        // The notice applies only when limitType is 1 and expiryDate is non-empty. dateDiffForDay
        // against App.instance.time chooses the case: 1 to 10 shows a days-left warning (3 gives
        // "3天后到期将无法看课"), 0 or less shows expired, and more than 10 hides it.
        if (null != model.expiryDate && model.expiryDate.isNotEmpty()
         && model.limitType == 1) {
            if (ToolUtils.dateDiffForDay(model.expiryDate, App.instance.time) in 1..10) {
                h?.text(R.id.expiryDateTv, "${ToolUtils.dateDiffForDay(model.expiryDate, App.instance.time)}天后到期将无法看课")
                h?.findViewById<View>(R.id.expiryDateTv)!!.visibility = View.VISIBLE
            } else if (ToolUtils.dateDiffForDay(model.expiryDate, App.instance.time) <= 0) {
                h?.text(R.id.expiryDateTv, "已过期")
                h?.findViewById<View>(R.id.expiryDateTv)!!.visibility = View.VISIBLE
            } else {
                h?.findViewById<View>(R.id.expiryDateTv)!!.visibility = View.GONE
            }
        } else {
            h?.findViewById<View>(R.id.expiryDateTv)!!.visibility = View.GONE
        }

        h?.text(R.id.titleTv, model.skuName ?: "")

        // getMode "2" shows the gift text, "6" or "7" shows the gift icon, and any other value or
        // null hides both.
        if (null != model.getMode) {
            when (model.getMode) {
                "2" -> {
                    h?.findViewById<View>(R.id.giftTv)!!.visibility = View.VISIBLE
                    h?.findViewById<View>(R.id.giftIv)!!.visibility = View.GONE
                }
                "6", "7" -> {
                    h?.findViewById<View>(R.id.giftIv)!!.visibility = View.VISIBLE
                    h?.findViewById<View>(R.id.giftTv)!!.visibility = View.GONE }
                else -> {
                    h?.findViewById<View>(R.id.giftTv)!!.visibility = View.GONE
                    h?.findViewById<View>(R.id.giftIv)!!.visibility = View.GONE
                }
            }
        } else {
            h?.findViewById<View>(R.id.giftTv)!!.visibility = View.GONE
            h?.findViewById<View>(R.id.giftIv)!!.visibility = View.GONE
        }

        // onLineTv starts hidden on every bind; only the live or early-entry branches below reveal
        // it.
        h?.findViewById<View>(R.id.onLineTv)!!.visibility = View.GONE

        if (model.listLesperiod != null && model.listLesperiod.isNotEmpty()) {
            h?.findViewById<View>(R.id.headerIv)!!.visibility = View.VISIBLE
            h?.findViewById<View>(R.id.tipsTv)!!.visibility = View.VISIBLE
            h?.findViewById<View>(R.id.teacherLl)!!.visibility = View.VISIBLE
            // Only the first lesson period drives the label: "20" is live, "30" and "40" are
            // ended, and any other value, null included, is about to start.
            val status = if (null != model.listLesperiod[0].status) {
                when {
                    model.listLesperiod[0].status == "20" -> {
                        "正在直播"
                    }
                    model.listLesperiod[0].status == "30" -> {
                        "已结束"
                    }
                    model.listLesperiod[0].status == "40" -> {
                        "已结束"
                    }
                    else -> "即将开始"
                }
            } else {
                "即将开始"
            }

            //直播状态
            when {
                (model.listLesperiod[0].status == "30" || model.listLesperiod[0].status == "40") -> {
                    h?.findViewById<View>(R.id.onLineTv)!!.visibility = View.GONE
                }
                model.listLesperiod[0].status == "20" -> {
                    h?.text(R.id.onLineTv, "正在直播")
                    h?.findViewById<View>(R.id.onLineTv)!!.visibility = View.VISIBLE
                }
                else -> {
                    // For an upcoming lesson, the app time is formatted and reparsed to whole
                    // seconds and compared with beginDate in the same pattern. The join text
                    // appears once now plus 10 minutes reaches the start: with a 14:00:00 start,
                    // 13:51:00 shows it and 13:49:00 does not.
                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val startTime = sdf.parse(sdf.format(Date(App.instance.time)))
                    val endTime = sdf.parse(model.listLesperiod[0].beginDate)
                    if (startTime.time + 10 * 60 * 1000 >= endTime!!.time) { //提前10min进入
                        h?.text(R.id.onLineTv, "提前进入")
                        h?.findViewById<View>(R.id.onLineTv)!!.visibility = View.VISIBLE
                    }
                }
            }

            if (h != null) {
                h.text(
                    R.id.tipsTv, status + ToolUtils.dateToHm(model.listLesperiod[0].beginDate) + "-" +
                            ToolUtils.dateToHm(model.listLesperiod[0].endDate) + model.listLesperiod[0].name
                )
            }


            // A null or blank teacher image falls back to the default user icon; both are
            // circle-cropped into headerIv.
            val imgUrl = model.listLesperiod[0].teacherImg
            if (!imgUrl.isNullOrBlank()) {
                GlideImageLoader().displayCircleCrop(
                    fragment.activity as Context,
                    model.listLesperiod[0].teacherImg,
                    h?.findViewById<ImageView>(R.id.headerIv)!!
                )
            } else {
                GlideImageLoader().displayCircleCrop(
                    fragment.activity as Context,
                    R.drawable.icon_user_default,
                    h?.findViewById<ImageView>(R.id.headerIv)!!
                )
            }

            if (model.listLesperiod[0].teacherName != null) {
                h?.text(R.id.teacherTv, model.listLesperiod[0].teacherName)
            } else {
                h?.text(R.id.teacherTv, "")
            }
            // The listener is attached on every bind, so a recycled row carries this row's
            // position and record.
            h?.findViewById<View>(R.id.onLineTv)!!.setOnClickListener(
                CourseItemClickListener(
                    this,
                    position,
                    model
                )
            )

            // timerTips is read as milliseconds: 125000 gives 125 s, so minute 2 and second 5,
            // shown zero-padded as "02:05".
            var leftTime = 0L
            var second = 0L
            var minute = 0L
            if (model.timerTips != null) {
                leftTime = model.timerTips.toLong() / 1000
                minute = leftTime / 60
                second = leftTime - minute * 60
            }
            // The tipsTv text set here is the one the row keeps. It shows the countdown when
            // timerTips is present, or otherwise the start-end times followed by the period name.
            if (h != null) {
                h.text(
                    R.id.tipsTv,
                    if (model.timerTips != null) {
                        "$status" +
                                " 倒计时：" +
                                "${if (minute < 10) "0${minute}" else minute}:${if (second < 10) "0${second}" else second}" +
                                model.listLesperiod[0].name
                    } else {
                        "$status：" +
                                ToolUtils.dateToHm(model.listLesperiod[0].beginDate) + "-" +
                                ToolUtils.dateToHm(model.listLesperiod[0].endDate) + " " +
                                model.listLesperiod[0].name
                    }
                )
            }


            if (model.listLesperiod[0] != null) {
                // Tags appear in a horizontal list through CourseTagAdapter; otherwise the adapter
                // is cleared so a recycled row does not keep another record's tags.
                if (model.listLesperiod[0].teacherTagList != null && model.listLesperiod[0].teacherTagList.isNotEmpty()) {
                    val manager = LinearLayoutManager(fragment.activity as Context?)
                    manager.orientation = LinearLayoutManager.HORIZONTAL
                    h?.findViewById<RecyclerView>(R.id.mRecyclerView)!!.layoutManager = manager
                    h?.findViewById<RecyclerView>(R.id.mRecyclerView)!!.adapter = CourseFragmentInitViewTagAdapter(
                        model,
                        model.listLesperiod[0].teacherTagList,
                        R.layout.item_interview_lesson,
                        null
                    )
                } else {
                    h?.findViewById<RecyclerView>(R.id.mRecyclerView)!!.adapter = null
                }
            }
        } else {
            // With no lesson periods, the teacher block, avatar and tips line are hidden.
            h?.findViewById<View>(R.id.teacherLl)!!.visibility = View.GONE
            h?.findViewById<View>(R.id.headerIv)!!.visibility = View.GONE
            h?.findViewById<View>(R.id.tipsTv)!!.visibility = View.GONE
        }

        // The flags are read after all the toggles above, so they reflect row 0's final state. A
        // sticky post lets a subscriber that registers later still receive the latest state.
        if (position == 0) {
            EventBus.getDefault().postSticky(
                MyClassGuideEvent(
                    h?.findViewById<View>(R.id.headerIv)!!.visibility == View.VISIBLE,
                    h?.findViewById<View>(R.id.tipsTv)!!.visibility == View.VISIBLE,
                    h?.findViewById<View>(R.id.teacherLl)!!.visibility == View.VISIBLE,
                    h?.findViewById<View>(R.id.onLineTv)!!.visibility == View.VISIBLE
                )
            )
        }
    }
}
