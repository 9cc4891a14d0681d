/*
 * Click handler for a row's live area. After a double-tap guard, it either reports a missing
 * lesson, checks the class order for disabled classes, or asks the fragment to load the first
 * lesson period.
 */
package com.bellevex.kxlapp.fragments

import android.view.View

import com.bellevex.kxlapp.entity.RespMyNewClassBean.DataBean.RecordsBean
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.ToastUtil

/*
   CourseFragment 进入直播教室
 */
class CourseFragmentInitViewClick(private val owner: CourseFragmentInitViewAdapter, private val position: Int, private val model: RecordsBean?) : View.OnClickListener{

    override fun onClick(v: View) {
        if (!ButtonUtils.isFastDoubleClick()) {
            // The checks read the fragment list at position, while the final call uses the
            // captured model.
            if (owner.cf.list!![position].listLesperiod == null || owner.cf.list!![position].listLesperiod.isEmpty()) {
                ToastUtil.showShort(owner.cf.activity!!, "该课时不存在")
                return
            }
            if (owner.cf.list!![position].isDisabled == 1) {
                //判断班级订单是否到期
                owner.cf.getListBySkuIdAndUserId(owner.cf.list!![position].id, position, false)
                return
            }
            // Always uses the first entry of listLesperiod together with the record id.
            owner.cf.getLesperiod(model!!.listLesperiod.get(0).id, model!!.id)
        }
    }
}
