/*
 * Toggles one list item's collection state by calling the fragment's add or delete request with
 * the item's id and position.
 */
package com.bellevex.kxlapp.fragments

import android.view.View

import com.bellevex.kxlapp.entity.RespJsContentRecordBean

//collection click listener
internal class CollectionClickListener(private val owner: SayLessonAdapter,
                              private val model: RespJsContentRecordBean,
                              private val position: Int) : View.OnClickListener{
    override fun onClick(v: View?) {
        // Only "2" counts as collected; null or any other value sends an add request instead.
        if ((model.okCollection != null)
            && (model.okCollection == "2")
        ) {//已收藏
            owner.fragment.delJssUserCollection(model.id, position)
        } else {//没有收藏
            owner.fragment.addJssUserCollection(model.id, position)
        }
    }

}
