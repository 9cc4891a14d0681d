/*
 * Toggles one list item's praise state by calling the fragment's add or delete request with the
 * item's id and position.
 */
package com.bellevex.kxlapp.fragments

import android.view.View

import com.bellevex.kxlapp.entity.RespJsContentRecordBean

//praise click listener
internal class PraiseClickListener(private val owner: SayLessonAdapter,
                          private val model: RespJsContentRecordBean,
                          private val position: Int) : View.OnClickListener{
    override fun onClick(v: View?) {
        // Only "2" counts as praised; null or any other value sends an add request instead.
        if ((model.okPraise != null)
            && (model.okPraise == "2")
        ) {//已点赞
            owner.fragment.delJssUserPraise(model.id, position)
        } else {//没有点赞
            owner.fragment.addJssUserPraise(model.id, position)
        }
    }
}
