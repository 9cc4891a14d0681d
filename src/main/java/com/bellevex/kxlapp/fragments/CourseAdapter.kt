/*
 * The home tab's recommended courses, two to a row: each course's picture, name, price and buyers;
 * a tap opens the course's detail.
 */
package com.bellevex.kxlapp.fragments

import android.content.Intent
import android.widget.AdapterView
import android.widget.ImageView

import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.activitys.CourseDetailActivity
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.RespMainCourseBean

/**
 * Binds each home-tab course row; the fragment supplies the context for loading the image and for
 * starting the detail screen.
 */
class CourseAdapter(private val fragment: MainFragment, collection: Collection<RespMainCourseBean.DataBean>, layoutId: Int,
                    listener: AdapterView.OnItemClickListener?) : BaseRecyclerAdapter<RespMainCourseBean.DataBean>(collection, layoutId, listener) {

    /**
     * Holder and model are asserted non-null here, so a null from the base adapter would throw. A
     * null or empty price shows nothing rather than a bare ¥.
     */
    override fun onBindViewHolder(holder: SmartViewHolder?, model: RespMainCourseBean.DataBean?, position: Int) {
        holder!!.text(R.id.titleTv, model!!.skuName ?: "")
        holder.text(R.id.priceTv, if (model.price.isNullOrEmpty()) "" else "¥${model.price}")
        holder.text(R.id.buyersTv, "${model.buyers}人已报名")
        GlideImageLoader().displayImageView(fragment.activity, model.imageUrl, holder.findViewById(R.id.courseIv) as ImageView)
        // Each bind replaces the row's click listener, so a recycled row always opens the course
        // it now shows, passing that course's skuId.
        holder.itemView.setOnClickListener {
            fragment.startActivity(Intent(fragment.activity, CourseDetailActivity::class.java).putExtra("skuId", model.skuId))
        }
    }
}
