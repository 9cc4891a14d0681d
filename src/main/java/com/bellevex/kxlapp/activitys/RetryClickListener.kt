/*
 * On a click, sets the activity's page number from the failed request's state: back to 1 for a
 * refresh, otherwise one page further.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import com.bellevex.kxlapp.entity.RefreshState

class RetryClickListener(private val observer: MockListPageObserver) : View.OnClickListener {
    override fun onClick(v: View) {
        if (observer.state === RefreshState.REFRESH) {
            observer.activity.mPage = 1
        } else {
            observer.activity.mPage = observer.activity.mPage + 1
        }
    }
}
