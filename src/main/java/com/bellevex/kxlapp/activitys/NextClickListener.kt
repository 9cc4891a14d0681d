/*
 * The card centre's "Next" button: shows the question after the one whose cards are shown.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import com.bellevex.kxlapp.entity.CheckInRecordBean

class NextClickListener(private val adapter: CardListAdapter, private val model: CheckInRecordBean.DataBean) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.activity.getRecord(model.nextId)
    }
}
