/*
 * Binds teacher tag items into the small grid inside each course row, showing each tag's text.
 */
package com.bellevex.kxlapp.fragments

import android.widget.AdapterView

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.RespMyNewClassBean.AppTeacherTagListBean
import com.bellevex.kxlapp.entity.RespMyNewClassBean.DataBean.RecordsBean

class CourseFragmentInitViewTagAdapter(private val model: RecordsBean?, collection: MutableCollection<AppTeacherTagListBean>, layout: Int, listener: AdapterView.OnItemClickListener?) : BaseRecyclerAdapter<AppTeacherTagListBean>(collection, layout, listener){
    override fun onBindViewHolder(helper: SmartViewHolder?, m: AppTeacherTagListBean?, position: Int) {
        helper?.run {
            // A null tagText becomes an empty string, which clears text left over from a recycled
            // tag view.
            text(R.id.tvTagName,m!!.tagText ?: "")
        }
    }
}
