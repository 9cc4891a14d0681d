/*
 * Opens the detail screen through an ARouter path with the item's type and id.
 */
package com.bellevex.kxlapp.fragments

import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.kxlapp.entity.RespJsContentRecordBean

//detail click listener
internal class VideoDetailClickListener(private val model: RespJsContentRecordBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Only type "3" navigates; clicks on every other type, including null, are ignored.
        if (model.type == "3") {
            ARouter.getInstance().build("/app/say/SayDetailActivity")
                .withString("type", model.type)
                .withString("id", model.id)
                .navigation()
        }
    }

}
