/*
 * Decides which address screen to open for an order once the address list has loaded. A response
 * with code 0 and at least one record opens ChooseAddressActivity. Any other outcome opens
 * IncreaseAddressActivity. Both screens are started from the fragment and carry orderId. A failed
 * call opens neither screen.
 */
package com.bellevex.kxlapp.fragments

import android.content.Context
import android.content.Intent

import com.bellevex.kxlapp.activitys.ChooseAddressActivity
import com.bellevex.kxlapp.activitys.IncreaseAddressActivity
import com.bellevex.kxlapp.entity.RespAddressListBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

class MainFragmentAddressListObserver(private val fragment: MainFragment, private val orderId: String,using: Context):BaseObserver<RespAddressListBean>(using) {

    override fun onSuccess(t: RespAddressListBean?) {
        // Existing addresses: let the user pick one; otherwise open the form to add one
        if (t?.code == 0) {
            // A null data object or a null or empty records list is handled the same as a nonzero
            // code.
            if (t.data?.records != null && t.data!!.records.isNotEmpty()) {
                fragment.startActivity(
                    Intent(
                        fragment.activity,
                        ChooseAddressActivity::class.java
                    )
                        .putExtra("orderId", orderId)
                )
                // Returning here stops the add-address screen below from also starting.
                return
            }
        }

        // This is reached on a nonzero code, a null response or no records, and only this path
        // sets fromOrder to true.
        fragment.startActivity(
            Intent(
                fragment.activity,
                IncreaseAddressActivity::class.java
            )
                .putExtra("orderId", orderId)
                .putExtra("fromOrder",true)
        )
    }

    override fun onFail(e: ApiException?) {

    }
}
