/*
 * The pop-up over the check-in screen: how many days in a row the user has checked in, and a
 * button that closes it.
 */
package com.bellevex.TVideos.fragments.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.fragments.dialog.BaseDialogFragment

class DoCardTodayPopFragment : BaseDialogFragment() {

    fun newInstance(continuousDay: Int): DoCardTodayPopFragment {
        val fragment = DoCardTodayPopFragment()
        fragment.arguments = Bundle().apply { putInt("continuousDay", continuousDay) }
        return fragment
    }

    override fun getContentView(): Int = R.layout.pop_do_card_today

    override fun initView() {
        requireView().findViewById<TextView>(R.id.dayTv).text =
            "已连续打卡${arguments?.getInt("continuousDay") ?: 0}天"
    }

    override fun initListener() {
        requireView().findViewById<TextView>(R.id.sureTv).setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.sureTv) dismiss()
    }
}
