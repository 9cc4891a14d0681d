/*
 * Shows one image whose address comes in through setData and is loaded with Glide when the data
 * step runs.
 */
package com.bellevex.kxlapp.fragments

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R

class CourseAnswerFragment : BaseFragment() {
    var webUrl = ""
    override fun getContentView(): Int {
        return R.layout.fragment_course_answer
    }

    override fun initView() {
    }

    override fun initData() {
        // The address must be set before this runs; a later setData call does not reload the
        // image.
        Glide.with(App.instance).asBitmap().load(webUrl).into(requireView().findViewById<ImageView>(R.id.answerIv))
    }

    override fun onClick(v: View?) {
    }

    override fun initImmersionBar() {
    }

    override fun initListener() {
    }

    /**
     * A null address keeps the current one.
     */
    fun setData(webUrl: String?) {
        if (webUrl != null) {
            this.webUrl = webUrl
        }
    }
}
