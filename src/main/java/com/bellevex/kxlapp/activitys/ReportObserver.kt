/*
 * Turns the exercise-list response into the mock exam's question pages on MockTakingExamActivity.
 * On success with code "0", it picks records into the activity's answerList: only unanswered ones
 * when type is 1, all of them otherwise. It then numbers the records, sets batchNo, builds one
 * MockExamFragment per record into fragmentList and binds both lists to the examVp ViewPager. Once
 * the pages exist, it sets the question-type header and tip number and shows content. A non-"0"
 * code or missing records shows the empty state, and a failure shows the no-network view.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

import classcool_enterprise.zhixing.com.classcool_enterprise.adapter.ExercisesTopicFragmentAdapter

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RespExerciseListEntity
import com.bellevex.kxlapp.fragments.MockExamFragment
import com.bellevex.kxlapp.utils.QuestionTools
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.MultipleStatusView

/**
 * type chooses the filtering: 1 keeps only records whose status is not "1", and any other value
 * keeps every record.
 */
internal class ReportObserver(
    val activity: MockTakingExamActivity,
    private val type: Int,
    context: Context
) : BaseObserver<RespExerciseListEntity>(context) {
    override fun onSuccess(t: RespExerciseListEntity?) {
        // The exam's load shows the wait dialog (getExam); it closes with the answer.
        activity.customeDialog?.dismiss()
        if (t != null && "0" == t!!.code) {
            if (t!!.data != null && t!!.data.records != null) {
                activity.answerList.clear()
                if (type == 1) {
                    activity.answerList.clear()
                    for (i in t!!.data.records.indices) {
                        // For question type 4, a record is kept when any child topic's status is
                        // not "1", and its own status is then set to "2". For example, children
                        // with "1","0" keep the parent as "2", while children that are all "1"
                        // drop it.
                        if (QuestionTools.getQuestionType(t!!.data.records[i].type) == 4) {
                            var isAdd = false;
                            for (topic in t!!.data.records[i].childExamTopicVo) {
                                if (topic.status != "1") {
                                    isAdd = true
                                    t!!.data.records[i].status = "2"
                                }
                            }
                            if (isAdd) {
                                activity.answerList.add(t!!.data.records[i])
                            }
                        } else if (t!!.data.records[i].status != "1") {
                            activity.answerList.add(t!!.data.records[i])
                        }
                    }
                } else {
                    activity.answerList.addAll(t!!.data.records)
                }
                // A null or empty batchNo falls back to the current epoch milliseconds as text, so
                // every fragment still receives a batch value.
                activity.batchNo = if (t!!.data.batchNo != null && t!!.data.batchNo.length > 0) {
                    t!!.data.batchNo
                } else {
                    System.currentTimeMillis().toString()
                }
                for (i in activity.answerList.indices) {
                    // examNo is the 1-based position in the filtered list, so three kept records
                    // become 1, 2 and 3 whatever their original indexes were.
                    activity.answerList[i].examNo = i + 1
                    if (activity.answerList[i].duration != null && activity.answerList[i].duration.length > 0) {
                        activity.answerList[i].duration.toLong()
                    }
                    // fragmentList is appended to without clearing, so its indexes match
                    // answerList only when it started empty.
                    activity.fragmentList.add(
                        MockExamFragment().newInstance(
                            activity.answerList[i], i,
                            activity.answerList.size, activity.examPaperId, activity.mockType, activity.batchNo
                        )
                    )
                }
                //设置viewpager
                activity.findViewById<ViewPager>(R.id.examVp).adapter = ExercisesTopicFragmentAdapter(
                    activity.supportFragmentManager,
                    activity.fragmentList, activity.answerList
                )
                // The header reads answerList at positionIndex, so it is set only when at least
                // one page exists.
                if (activity.fragmentList == null || activity.fragmentList.isEmpty()) {
                } else {
                    activity.findViewById<TextView>(R.id.examTypeTv).setText(
                        QuestionTools.getQuestionTypeName(
                            activity.answerList[activity.positionIndex].type
                        )
                    )
                    activity.setTipNumber()
                }
                activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
            } else {
                activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂无习题数据")
            }
        } else {
            activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂无习题数据")
        }
    }

    override fun onFail(e: ApiException?) {
        activity.customeDialog?.dismiss()
        // The retry listener is given this observer.
        activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showNoNetwork(RetryListener(this))
    }
}
