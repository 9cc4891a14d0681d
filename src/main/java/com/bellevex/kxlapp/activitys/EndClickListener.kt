/*
 * The card centre's "end" button: leaves the card centre.
 */
package com.bellevex.kxlapp.activitys

import android.view.View

class EndClickListener(private val adapter: CardListAdapter) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.activity.finish()
    }
}
