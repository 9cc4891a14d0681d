/*
 * Binds each mock-exam record to a list row. It fills the date and name text from the record's
 * mockVo, and when the exam has papers it gives the row's inner RecyclerView its own
 * ExamItemAdapter over those papers. The paper list is read from the activity's subjectList at the
 * same position, not from the bound model, so that list and this adapter's data must match in
 * order and length.
 */
package com.bellevex.kxlapp.activitys

import android.widget.AdapterView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.RespMockInfo
import com.bellevex.kxlapp.utils.ToolUtils

class MockExamAdapter(activity: MockExamListActivity,
                      data: Collection<RespMockInfo.DataBean.RecordsBean> ,
                      layoutId: Int ,
                      listener: AdapterView.OnItemClickListener?) : BaseRecyclerAdapter<RespMockInfo.DataBean.RecordsBean>(data, layoutId, listener) {

    /**
     * Kept so that binding can read subjectList and give the nested LinearLayoutManager a context.
     */
    var activity = activity

    override fun onBindViewHolder(holder: SmartViewHolder?, model: RespMockInfo.DataBean.RecordsBean?, position: Int) {

        // model is force-unwrapped, so a null record throws here; a record without mockVo sets
        // none of the row's views.
        if(model!!.mockVo != null){

            // A missing beginDate shows an empty string instead of the date formatted by
            // ToolUtils.dateToYMD.
            holder?.text(R.id.allDateTv,if (model?.mockVo?.beginDate != null) ToolUtils.dateToYmd(model?.mockVo?.beginDate) else "")

            holder?.text(R.id.examTvItem, if ((model?.mockVo?.name != null)) model?.mockVo?.name else "")

            // nested list of the mock exam's papers
            if (activity.subjectList!![position].mockVo.mockExampapers != null && !activity.subjectList!![position].mockVo.mockExampapers.isEmpty()) {
                (holder?.findViewById(R.id.itemRv) as RecyclerView).layoutManager = LinearLayoutManager(activity)
                (holder?.findViewById(R.id.itemRv) as RecyclerView).adapter = ExamItemAdapter(this, model!!, position, activity.subjectList!![position].mockVo.mockExampapers, R.layout.item_mock_lever, null)
            } else {
                (holder?.findViewById(R.id.itemRv) as RecyclerView).adapter =null
            }
        }
    }

}
