/*
 * Shows locally stored courses as an expandable two-level list, where each course row can open to
 * show a nested list of its lessons. The fragment receives course-row taps through its own
 * onItemClick, which flips the row's isCheck flag. Each lesson adapter built in onBindViewHolder
 * handles lesson taps. Data arrives only through setList, which refills the shared list in place;
 * the screen updates only once initView has created the adapter. Lesson taps cast the host to
 * RePlayLocalActivity, so the fragment works only inside that activity.
 */
package com.bellevex.kxlapp.fragments

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.activitys.RePlayLocalActivity
import com.bellevex.kxlapp.activitys.RePlayLocalRecordingActivity
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.MyCourseBean
import com.bellevex.kxlapp.entity.MyCourseLessonBean
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.views.RoundRectLayout

/**
 * 本地回放课程列表
 */
class ReplayLocalClassFragment : BaseFragment(), AdapterView.OnItemClickListener {

     /**
      * Backing data for the outer adapter; setList clears and refills this same instance, so the
      * reference given to the adapter in initView stays current.
      */
     private var list: MutableList<MyCourseBean>? = ArrayList()
     /**
      * Null until initView runs; callers use safe calls, so a setList before then only fills list.
      */
     private var adapter: BaseRecyclerAdapter<MyCourseBean>? = null

    override fun getContentView(): Int {
        return R.layout.fragment_online_class
    }

    override fun initView() {

        var classRv = requireView().findViewById<RecyclerView>(R.id.classRv)

        classRv.layoutManager = LinearLayoutManager(
            activity
        )

        // Passing this as the listener sends course-row taps to the fragment's onItemClick.
        adapter = object :
            BaseRecyclerAdapter<MyCourseBean>(list, R.layout.item_down_finish_course, this) {
            protected override fun onBindViewHolder(
                holder: SmartViewHolder?, model: MyCourseBean?,
                position: Int
            ) {
                (holder?.findViewById<View>(R.id.layout) as RoundRectLayout).setCornerRadius(5)
                // isCheck is the expanded state: checked shows the check icon and the lesson list,
                // unchecked hides the list with GONE so the row collapses.
                if (model!!.isCheck()) {
                    (holder?.findViewById<View>(R.id.titleIv) as ImageView).setImageResource(
                        R.drawable.icon_live_class_check
                    )
                    holder?.findViewById<View>(R.id.courseRv)!!.visibility =
                        View.VISIBLE
                } else {
                    (holder?.findViewById<View>(R.id.titleIv) as ImageView).setImageResource(
                        R.drawable.icon_live_class_uncheck
                    )
                    holder?.findViewById<View>(R.id.courseRv)!!.visibility =
                        View.GONE
                }

                holder?.findViewById<View>(R.id.timeTv)!!.visibility = View.GONE

                // The course title is read from the first lesson's courseTitle; a null or empty
                // dataList gives an empty title.
                holder?.text(
                    R.id.titleTv,
                    if (model.dataList == null || model.dataList.isEmpty()) "" else model.dataList.get(
                        0
                    ).courseTitle
                )

                // Clearing the nested adapter stops a reused holder from still showing an earlier
                // course's lessons, and skips building an adapter for an empty course.
                if (model.dataList == null || model.dataList.isEmpty()) {
                    (holder?.findViewById<View>(R.id.courseRv) as RecyclerView).adapter = null
                    return
                }

                // A fresh lesson adapter is built on every bind and captures this model, so
                // lessonPos always indexes into this course's dataList.
                val lessonAdapter: BaseRecyclerAdapter<MyCourseLessonBean> =
                    object : BaseRecyclerAdapter<MyCourseLessonBean>(
                        model.dataList,
                        R.layout.item_choose_down_finish_course_lesson,
                        object : AdapterView.OnItemClickListener {
                            override fun onItemClick(
                                parent: AdapterView<*>?,
                                view: View?,
                                lessonPos: Int,
                                id: Long
                            ) {
                                // Taps that ButtonUtils.isFastDoubleClick reports as a quick
                                // repeat are dropped before any selection changes.
                                if (ButtonUtils.isFastDoubleClick()) {
                                    return
                                }
                                // Selection is single across all courses, so every lesson is
                                // cleared first. For example, with a lesson of course 0 selected,
                                // tapping lesson 2 of course 1 leaves only that lesson
                                // highlighted.
                                for (j in list!!.indices) {
                                    for (mc in list!![j].dataList) {
                                        mc.isSelect = false
                                    }
                                }
                                model!!.dataList[lessonPos].isSelect = true
                                // Rebinding the whole outer list rebuilds every nested adapter, so
                                // old highlights in other courses disappear too.
                                adapter?.notifyDataSetChanged()

                                // Type 2 finishes the host through finishActivity and then opens
                                // RePlayLocalRecordingActivity. Any other type stays on the host
                                // and passes filePath, courseId and lesperiod to nextVideo.
                                if (model!!.dataList[lessonPos].type == 2) {
                                    //录播
                                    (activity as RePlayLocalActivity).finishActivity()
                                    startActivity(
                                        Intent(
                                            activity,
                                            RePlayLocalRecordingActivity::class.java
                                        )
                                            .putExtra(
                                                "filePath",
                                                if (model.dataList[lessonPos].filePath.endsWith(".mp4"))
                                                    model.dataList[lessonPos].filePath
                                                // other files are played through the local HTTP server
                                                else String.format(
                                                    "http://127.0.0.1:%d%s",
                                                    8081,
                                                    model.dataList[lessonPos].filePath
                                                )
                                            )
                                            .putExtra(
                                                "relationId",
                                                model.dataList[lessonPos].lesperiod
                                            )
                                            .putExtra(
                                                "title",
                                                model.dataList[lessonPos].lesperiodName
                                            )
                                            .putExtra("skuId", model.dataList[lessonPos].skuId)
                                    )
                                } else {
                                    (activity as RePlayLocalActivity).nextVideo(
                                        model!!.dataList[lessonPos].filePath,
                                        model!!.dataList[lessonPos].courseId,
                                        model!!.dataList[lessonPos].lesperiod
                                    )
                                }
                            }

                        }) {
                        // Each lesson row shows lesperiodName, or an empty string when that is
                        // null; the time field stays hidden.
                        override fun onBindViewHolder(holder: SmartViewHolder?, bean: MyCourseLessonBean?, itemPosition: Int) {
                            holder?.text(
                                R.id.titleTv,
                                if (bean!!.getLesperiodName() == null) "" else bean.getLesperiodName()
                            )

                            holder?.findViewById<View>(R.id.timeTv)!!.visibility = View.GONE

                            // Text color is the only visible sign of the single selected lesson.
                            if (bean!!.isSelect()) {
                                holder?.textColorId(R.id.titleTv, R.color.color_ff4e00)
                            } else {
                                holder?.textColorId(R.id.titleTv, R.color.color_1A1A1A)
                            }
                        }
                    }

                // Each nested list gets its own manager, and nested scrolling is turned off for
                // the inner list.
                val lessonManager = LinearLayoutManager(
                    activity
                )
                lessonManager.setSmoothScrollbarEnabled(true)
                lessonManager.setAutoMeasureEnabled(true)

                (holder?.findViewById<View>(R.id.courseRv) as RecyclerView).isNestedScrollingEnabled = false
                (holder?.findViewById<View>(R.id.courseRv) as RecyclerView).layoutManager = lessonManager
                (holder?.findViewById<View>(R.id.courseRv) as RecyclerView).setHasFixedSize(true)

                (holder?.findViewById<View>(R.id.courseRv) as RecyclerView).adapter = lessonAdapter
            }
        }

        requireView().findViewById<RecyclerView>(R.id.classRv).adapter = adapter

    }

    /**
     * Nothing is loaded here, because courses come in only through setList.
     */
    override fun initData() {

    }

    override fun initListener() {

    }

    override fun initImmersionBar() {

    }

    /**
     * No view ids are matched, so clicks routed here have no effect.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
                 }
    }

    /**
     * Flips one course's expanded state and rebinds only that row. For example, a collapsed row at
     * position 3 opens on the first tap and closes on the second.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        list?.get(position)!!.isCheck=!list?.get(position)!!.isCheck
        adapter!!.notifyItemChanged(position)
    }

    /**
     * Replaces the contents rather than the list object, then hands the same list to refresh so
     * the adapter redraws it.
     */
    public fun setList(data: MutableList<MyCourseBean>) {
        this.list?.clear()
        this.list?.addAll(data)
        adapter?.refresh(this.list)
    }
}
