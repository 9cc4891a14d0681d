/*
 * The scoring guide that opens when a mock exam's self-scoring starts: how to score a subjective
 * answer against the reference answer, and a button that closes it.
 */
package com.bellevex.TVideos.fragments.dialog

import android.view.View
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.fragments.dialog.BaseDialogFragment

class GuideExercisesFragment : BaseDialogFragment() {

    fun newInstance(): GuideExercisesFragment = GuideExercisesFragment()

    override fun getContentView(): Int = R.layout.pop_guide_exercises

    override fun initView() {
    }

    override fun initListener() {
        requireView().findViewById<View>(R.id.sureTv).setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.sureTv) dismiss()
    }
}
