/*
 * A tap on a package lesson's state (live, replay, recorded) enters that lesson through the
 * package screen, ignoring rapid repeat taps.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import com.bellevex.kxlapp.entity.RespSpecialClassBean
import com.bellevex.kxlapp.utils.ButtonUtils

class StatusClickListener(private val adapter: SpecialClassAdapter, private val model: RespSpecialClassBean.DataBean?) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (ButtonUtils.isFastDoubleClick() || model == null) return
        adapter.activity.getLesperiod(model.id, adapter.activity.skuId)
    }
}
