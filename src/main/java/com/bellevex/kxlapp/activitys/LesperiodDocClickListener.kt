/*
 * Asks the detail activity to list documents for the clicked lesson period and ignores rapid
 * repeat taps.
 */
package com.bellevex.kxlapp.activitys

import android.view.View

import com.bellevex.kxlapp.entity.RespSpecialClassBean
import com.bellevex.kxlapp.utils.ButtonUtils

class LesperiodDocClickListener(val activity: MySpecialClassDetailActivity,private val model : RespSpecialClassBean.DataBean?):
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (ButtonUtils.isFastDoubleClick()) return
            // The model must be non-null, because model!! throws a NullPointerException otherwise.
            activity.listLesperiodDocByLesperiodId(model!!.id)
    }
}
