/*
 * Binds one message record to a list row. It sets the content and send-time text and shows a
 * divider on the last row only. It adds an optional course title taken from the first skip entry.
 * A long-press on the message bubble asks MessageActivity to show a popup for that record. The
 * last-row test reads activity.list rather than the adapter's own collection, so both must hold
 * the same records.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import android.widget.AdapterView
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.RespMessageBean

class MessageRecordAdapter(
    private val activity: MessageActivity,
    it: Collection<RespMessageBean.DataBean.RecordsBean>?,
    layoutId: Int,
    listener: AdapterView.OnItemClickListener?
) :
    BaseRecyclerAdapter<RespMessageBean.DataBean.RecordsBean>(it, layoutId, listener) {
    override fun onBindViewHolder(
        holder: SmartViewHolder,
        model: RespMessageBean.DataBean.RecordsBean?,
        position: Int
    ) {
        // A null content or send time is written as an empty string, so a recycled row never keeps
        // the previous record's text.
        holder.text(R.id.tv_message, model?.content ?: "")
        holder.text(R.id.tv_time, model?.sendTime ?: "")
        holder.findViewById(R.id.tv_message)
            .setBackgroundResource(R.drawable.shape_ellipse_solid_ffffff_3dp)
        // Both branches set the visibility because rows are recycled. For example, with 10 records
        // only position 9 shows view_line.
        if (position == activity.list.size - 1) {
            holder.findViewById(R.id.view_line).visibility = View.VISIBLE
        } else {
            holder.findViewById(R.id.view_line).visibility = View.GONE
        }
        // Both course views are hidden first, so a recycled row that showed a skip entry earlier
        // does not keep showing it.
        holder.findViewById(R.id.courseTv).visibility = View.GONE
        holder.findViewById(R.id.courseTitleTv).visibility = View.GONE
        // Only the first listMsgSkip entry is used. Type "1" or "2" also reveals courseTv, and any
        // other type shows just the title.
        if (model?.listMsgSkip?.isNotEmpty() == true && model.listMsgSkip[0] != null) {
            holder.findViewById(R.id.courseTitleTv).visibility = View.VISIBLE
            holder.text(R.id.courseTitleTv, model.listMsgSkip[0].title)
            when (model.listMsgSkip[0].type) {
                "1" -> holder.findViewById(R.id.courseTv).visibility = View.VISIBLE
                "2" -> holder.findViewById(R.id.courseTv).visibility = View.VISIBLE
            }
        }
        // The listener is replaced on every bind, so it always captures the record currently
        // shown. Returning true consumes the long press.
        holder.findViewById(R.id.tv_message)?.setOnLongClickListener(object :
            View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                val view = holder.findViewById(R.id.tv_message)
                activity.showPopWindow(view, model)
                return true
            }

        })
    }
}
