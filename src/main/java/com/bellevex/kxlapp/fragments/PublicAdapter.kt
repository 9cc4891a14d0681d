/*
 * The home tab's public-course strip: each lesson's title, begin time, how many reserved it and one
 * button: 进入直播 while it is live (status "20"), else 已预约 or 预约. Entering opens the lesson
 * through the home tab; reserving, or cancelling a reservation, asks the server through it. Both
 * need a logged-in user, and send one who is not to the SMS login.
 */
package com.bellevex.kxlapp.fragments

import android.content.Intent
import android.view.View
import android.widget.AdapterView

import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.activitys.SmsLoginActivity
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.PublicCourseBean

class PublicAdapter(private val fragment: MainFragment, collection: Collection<PublicCourseBean.DataBean>, layoutId: Int,
                    listener: AdapterView.OnItemClickListener?) : BaseRecyclerAdapter<PublicCourseBean.DataBean>(collection, layoutId, listener) {

    override fun onBindViewHolder(holder: SmartViewHolder?, model: PublicCourseBean.DataBean?, position: Int) {
        val live = model!!.status == "20"
        holder!!.text(R.id.titleTv, model.description ?: "")
        holder.text(R.id.timeTv, model.beginDate ?: "")
        holder.text(R.id.buyersTv, "${model.buyers}人已预约")
        holder.text(R.id.orderTv, if (live) "进入直播" else if (model.isOrderFlag) "已预约" else "预约")
        holder.findViewById(R.id.orderTv).setOnClickListener(View.OnClickListener {
            if (App.instance.user == null) {
                App.instance.setLoginType(1)
                fragment.startActivity(Intent(fragment.activity, SmsLoginActivity::class.java))
                return@OnClickListener
            }
            if (live) {
                fragment.getLesperiod(model.lesperiodId, model.skuId, true)
            } else {
                // Only a reservation is told its begin date; a cancel shows no dialog.
                fragment.orderPcourse(model.skuId, if (model.isOrderFlag) "" else model.beginDate ?: "", position)
            }
        })
    }
}
