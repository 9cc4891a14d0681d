/*
 * A class row's way into its next lesson on the courses tab: an expired class goes to its expiry
 * check, else the lesson is looked up and entered (CourseFragment.getLesperiod).
 */
package com.bellevex.kxlapp.fragments

import android.view.View

import com.bellevex.kxlapp.entity.RespMyNewClassBean
import com.bellevex.kxlapp.utils.ButtonUtils

class CourseItemClickListener(private val adapter: CourseListAdapter, private val position: Int,
                              private val model: RespMyNewClassBean.DataBean.RecordsBean) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ButtonUtils.isFastDoubleClick()) return
        if (model.isDisabled == 1) {
            adapter.fragment.getListBySkuIdAndUserId(model.id, position, false)
            return
        }
        adapter.fragment.getLesperiod(model.listLesperiod[0].id, model.id)
    }
}
