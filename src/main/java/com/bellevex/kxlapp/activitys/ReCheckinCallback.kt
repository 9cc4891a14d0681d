/*
 * The answer to a question of the card centre: on success the question keeps the choice, its
 * result and the card that leads on follow it, and the list pages to the result and titles it.
 */
package com.bellevex.kxlapp.activitys

import com.bellevex.kxlapp.entity.CardExamBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

class ReCheckinCallback(val activity: CardListActivity, val position: Int, private val optionName: String) :
    BaseObserver<CardExamBean>(activity) {

    override fun onSuccess(t: CardExamBean?) {
        if (t != null && t.code == 0) {
            activity.examList!![position].userOption = optionName
            activity.addResult(position)
            activity.refresh()
            activity.window.decorView.postDelayed(ScrollToNextRunnable(this), 500)
            activity.window.decorView.post(SetTitleRunnable(this))
        } else if (t != null && !t.message.isNullOrBlank()) {
            activity.toast(t.message)
        }
    }

    override fun onFail(e: ApiException?) {
    }
}
