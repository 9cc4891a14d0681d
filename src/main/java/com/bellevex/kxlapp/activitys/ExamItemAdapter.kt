/*
 * Binds the papers of one mock exam in the mock exam list (a MockExamAdapter row): each paper's
 * title and time, its lesson, which the list fetches with its documents the first time the paper
 * shows (getLesperiodAndDoc), and those documents. A tap on the lesson enters it (getLesperiod:
 * live, classroom or replay through the CC login) and a tap on a document opens it (wholeUrl).
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.MockSubjectBean
import com.bellevex.kxlapp.entity.RespMockInfo
import com.bellevex.kxlapp.utils.ToolUtils

class ExamItemAdapter(
    private val adapter: MockExamAdapter,
    model: RespMockInfo.DataBean.RecordsBean,
    /** The mock exam's row in the list, where the fetched lesson is written back. */
    private val position: Int,
    data: List<MockSubjectBean.DataBean.MockExampapersBean>,
    layoutId: Int,
    listener: AdapterView.OnItemClickListener?
) : BaseRecyclerAdapter<MockSubjectBean.DataBean.MockExampapersBean>(data, layoutId, listener) {

    override fun onBindViewHolder(holder: SmartViewHolder, paper: MockSubjectBean.DataBean.MockExampapersBean, positionItem: Int) {
        val activity = adapter.activity
        holder.text(R.id.paperTitleTv, paper.examPaperTitle ?: "")
        holder.text(R.id.paperTimeTv, if (paper.beginDate != null && paper.endDate != null)
            "${ToolUtils.dateToMDHS(paper.beginDate)} - ${ToolUtils.dateToMDHS(paper.endDate)}" else "")
        val lesson = paper.lesperiod
        if (lesson == null && paper.lesperiodId != null) activity.getLesperiodAndDoc(paper.lesperiodId, position, positionItem)
        val lessonTv = holder.findViewById(R.id.lessonTv)
        lessonTv.visibility = if (lesson == null) View.GONE else View.VISIBLE
        holder.text(R.id.lessonTv, "课程：${lesson?.name ?: ""}")
        lessonTv.setOnClickListener { activity.getLesperiod(lesson!!.id, paper.mockExamId) }
        val docLl = holder.findViewById(R.id.docLl) as LinearLayout
        docLl.removeAllViews()
        paper.lesperiodDocs?.forEach { doc ->
            val docTv = TextView(activity)
            docTv.text = "资料：${doc.name}"
            docTv.setOnClickListener { activity.wholeUrl(doc.url, doc.name) }
            docLl.addView(docTv)
        }
    }
}
