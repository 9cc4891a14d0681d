/*
 * Shows a SayCommentPopFragment for one RespJsContentRecordBean on click, passing the record's id
 * to newInstance and hosting the popup in the child fragment manager of adapter.fragment.
 */
package com.bellevex.kxlapp.fragments

import android.view.View
import com.bellevex.TVideos.fragments.dialog.SayCommentPopFragment
import com.bellevex.kxlapp.entity.RespJsContentRecordBean

class SayCommentClickListener(private val adapter: SayLessonAdapter, private val model: RespJsContentRecordBean) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        val sayCommentPopFragment = SayCommentPopFragment().newInstance(model.id)
        sayCommentPopFragment.show(adapter.fragment.childFragmentManager, "SayCommentPopFragment")
    }
}
