/*
 * Opens the detail screen through an ARouter path with the item's type and id.
 */
package com.bellevex.kxlapp.fragments

import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.kxlapp.entity.RespJsContentRecordBean

//detail click listener
internal class DetailClickListener(private val model: RespJsContentRecordBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Only types "1" and "3" navigate; clicks on any other type, including null, do nothing.
        if (model.type == "1" || model.type == "3") {
            ARouter.getInstance().build("/app/say/SayDetailActivity")
                .withString("type", model.type)
                .withString("id", model.id)
                .navigation()
        }
    }

}
