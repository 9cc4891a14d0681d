/*
 * The public courses list: a date title row before each day's lessons, and for each lesson its
 * class, time, how many reserved it and one button: 进入直播 while it is on (from ten minutes
 * before its start to its end), else 已预约 or 预约. A tap on the button goes to the listener.
 */
package com.bellevex.kxlapp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RespShortMoticeBean
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.views.pinnedheader.PinnedHeaderAdapter

class LinearRecyclerAdapter(private var list: MutableList<RespShortMoticeBean.DataBean.RecordsBean>?, private val listener: MyClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), PinnedHeaderAdapter {

    interface MyClickListener {
        fun clickListener(v: View?, position: Int)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    fun setData(list: MutableList<RespShortMoticeBean.DataBean.RecordsBean>?) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun isPinnedPosition(position: Int) = list!![position].isTitle

    override fun getItemViewType(position: Int) = if (list!![position].isTitle) 0 else 1

    override fun getItemCount() = list?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        Holder(LayoutInflater.from(parent.context).inflate(if (viewType == 0) R.layout.item_public_course_title else R.layout.item_public_course, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list!![position]
        val view = holder.itemView
        if (item.isTitle) {
            (view as TextView).text = item.beginLesperiod.substring(5, 10)
            return
        }
        view.findViewById<TextView>(R.id.skuNameTv).text = item.skuName
        view.findViewById<TextView>(R.id.timeTv).text = "${ToolUtils.dateToHm(item.beginLesperiod)}-${ToolUtils.dateToHm(item.endLesperiod)}"
        view.findViewById<TextView>(R.id.buyersTv).text = "${item.buyers}人已预约"
        val now = App.getInstance().time
        val on = now + 600000 >= ToolUtils.getStringToDate(item.beginLesperiod, "yyyy-MM-dd HH:mm:ss")
                && now <= ToolUtils.getStringToDate(item.endLesperiod, "yyyy-MM-dd HH:mm:ss")
        val button = view.findViewById<TextView>(R.id.orderTv)
        button.text = if (on) "进入直播" else if (item.isOrderFlag) "已预约" else "预约"
        button.setOnClickListener { listener.clickListener(it, holder.adapterPosition) }
    }
}
