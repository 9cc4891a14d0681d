/*
 * Opens the web page returned by a request when the reply has code 0 and non-null data. It starts
 * WebsActivity from the fragment, passing ConstantUtils.OFFICE_TWO followed by the returned data
 * as webUrl, and the constructor's title as title. Any other reply, and any failure, does nothing.
 */
package com.bellevex.kxlapp.fragments

import android.content.Context
import android.content.Intent

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.ConstantUtils

import com.bellevex.kxlapp.activitys.WebsActivity
import com.bellevex.kxlapp.entity.RespQrCodeBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

class WholeUrlObserver(
    private val fragment: ClassDetailWrittenFragment,
    private val title: String,
    context: Context?
) : BaseObserver<RespQrCodeBean?>(context) {
    override fun onSuccess(t: RespQrCodeBean?) {
        t?.let {
            if (it.code == 0) {
                if (it.data != null) {
                    // The intent is built from fragment.activity and started through the fragment,
                    // so it needs the fragment attached when the reply arrives.
                    fragment.startActivity(
                        Intent(
                            fragment.activity,
                            WebsActivity::class.java
                        )
                            .putExtra("webUrl", ConstantUtils.OFFICE_TWO + it.data)
                            .putExtra("title", title)
                    )
                }
            }
        }

    }

    /**
     * Failures leave the screen as it is; no page opens and nothing is shown.
     */
    override fun onFail(e: ApiException?) {

    }

}
