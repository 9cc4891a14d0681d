/*
 * The card centre's "redo" button, shown when no question follows: starts again from the first.
 */
package com.bellevex.kxlapp.activitys

import android.view.View

class ReDoClickListener(private val adapter: CardListAdapter) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.activity.getRecord("")
    }
}
