/*
 * Marks whether an order row has gifts to choose: a zero code with a non-empty data list sets
 * chooseGiftFlag to "0", and anything else clears it to an empty string; the whole list is then
 * pushed back to the adapter.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import com.bellevex.kxlapp.entity.BeanGiftList
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

class GetGiftListObserver(
    val activity: MyOrderListActivity,
    val position: Int,
    context: Context
) : BaseObserver<BeanGiftList>(context) {
    override fun onSuccess(t: BeanGiftList?) {
        if (t != null && t.code == 0 && !t.data.isNullOrEmpty()) {
            activity.list!![position].chooseGiftFlag = "0"
        } else {
            activity.list!![position].chooseGiftFlag = ""
        }
        activity.adapter?.refresh(activity.list)
    }

    /**
     * On failure the row keeps whatever flag it already had.
     */
    override fun onFail(e: ApiException?) {

    }
}
