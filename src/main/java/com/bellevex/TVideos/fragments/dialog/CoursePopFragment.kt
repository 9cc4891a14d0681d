/*
 * The course pop-up of the home tab's start-up notices: a picture and a title from the server. A
 * tap on the picture opens its link (a course's app link opens the course, any other link the web
 * page) and closes the pop-up; the close button only closes it.
 */
package com.bellevex.TVideos.fragments.dialog

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.activitys.CourseDetailActivity
import com.bellevex.kxlapp.activitys.WebsActivity
import com.bellevex.kxlapp.fragments.dialog.BaseDialogFragment
import com.bellevex.kxlapp.utils.ToolUtils

class CoursePopFragment : BaseDialogFragment() {

    override fun getContentView(): Int = R.layout.dialog_course_pop

    fun newInstance(title: String, popImgUrl: String, bannerUrl: String, jumpType: String): CoursePopFragment {
        val fragment = CoursePopFragment()
        fragment.arguments = Bundle().apply {
            putString("title", title)
            putString("popImgUrl", popImgUrl)
            putString("bannerUrl", bannerUrl)
            putString("jumpType", jumpType)
        }
        return fragment
    }

    override fun initView() {
        val args = requireArguments()
        requireView().findViewById<TextView>(R.id.titleTv).text = args.getString("title")
        requireView().findViewById<ImageView>(R.id.popIv).contentDescription = args.getString("title")
        GlideImageLoader().displayImageView(activity, args.getString("popImgUrl"), requireView().findViewById(R.id.popIv))
    }

    override fun initListener() {
        requireView().findViewById<View>(R.id.popIv).setOnClickListener(this)
        requireView().findViewById<View>(R.id.closeIv).setOnClickListener(this)
    }

    override fun initData() {}

    override fun onClick(v: View?) {
        val link = requireArguments().getString("bannerUrl") ?: ""
        if (v?.id == R.id.popIv && link.isNotEmpty()) {
            if (link.contains("JswApp://classDetail?")) {
                startActivity(Intent(activity, CourseDetailActivity::class.java)
                    .putExtra("skuId", ToolUtils.getUrlPramNameAndValue(link)["skuId"]))
            } else {
                startActivity(Intent(activity, WebsActivity::class.java)
                    .putExtra("title", requireArguments().getString("title")).putExtra("webUrl", link))
            }
        }
        dismiss()
    }
}
