/*
 * The description tab of the course detail screen: the sku's cover, name, price and description.
 * Its sku pop-up (showSkuPop) lets the user confirm the sku to buy: the detail screen then looks
 * again at that sku and goes on to the order (CourseDetailSkuRefreshEvent with isBuy).
 */
package com.bellevex.kxlapp.fragments

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RespClassDetailBean
import com.bellevex.kxlapp.event.CourseDetailSkuRefreshEvent

import org.greenrobot.eventbus.EventBus

/**
 * The course data can arrive before or after the view exists. setData stores it and draws it at
 * once only when there is a view, and initData draws whatever has been stored by then.
 */
class CourseDescriptionFragment : BaseFragment() {
    private var data: RespClassDetailBean.DataBean? = null
    /**
     * Read only when showData runs, and setIsBuy does not redraw, so it must be set before the
     * data is shown for the price line to read 已购买.
     */
    private var isBuy = false

    override fun getContentView(): Int = R.layout.fragment_course_description

    override fun initView() {}

    override fun initListener() {}

    override fun initData() {
        showData()
    }

    fun setData(data: RespClassDetailBean.DataBean) {
        this.data = data
        if (view != null) showData()
    }

    fun setIsBuy(isBuy: Boolean) {
        this.isBuy = isBuy
    }

    private fun showData() {
        // Without data there is nothing to draw, so the view stays as laid out.
        val data = data ?: return
        val view = requireView()
        GlideImageLoader().displayImageView(activity, data.image, view.findViewById<ImageView>(R.id.courseIv))
        view.findViewById<TextView>(R.id.skuNameTv).text = data.skuName ?: ""
        view.findViewById<TextView>(R.id.priceTv).text = if (isBuy) "已购买" else "￥" + (data.priceSale ?: "")
        view.findViewById<TextView>(R.id.descriptionTv).text = data.abstracts ?: ""
    }

    /**
     * Does nothing until setData has supplied data.
     */
    fun showSkuPop() {
        val data = data ?: return
        val content = layoutInflater.inflate(R.layout.pop_course_sku, null)
        // The pop-up fills the screen and is focusable; a tap on its background closes it without
        // choosing a sku.
        val pop = PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        content.findViewById<TextView>(R.id.skuNameTv).text = data.skuName ?: ""
        content.findViewById<TextView>(R.id.priceTv).text = "￥" + (data.priceSale ?: "")
        content.findViewById<View>(R.id.sureTv).setOnClickListener {
            pop.dismiss()
            // Posts the sku's id (empty when it has none) with isBuy set to true, so the detail
            // screen refreshes that sku and goes on to buy it.
            EventBus.getDefault().post(CourseDetailSkuRefreshEvent(data.id ?: "", true))
        }
        content.setOnClickListener { pop.dismiss() }
        pop.showAtLocation(requireActivity().window.decorView, Gravity.BOTTOM, 0, 0)
    }

    override fun onClick(v: View?) {}
}
