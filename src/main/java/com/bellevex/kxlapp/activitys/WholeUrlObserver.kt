/*
 * Turns a server reply into an in-app web page. When the code is 0 and data is present, it opens
 * WebsActivity with webUrl set to ConstantUtils.OFFICE_TWO followed by the data, together with the
 * stored title. Any other reply, and any failed request, opens nothing.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import android.content.Intent

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.ConstantUtils

import com.bellevex.kxlapp.entity.RespQrCodeBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

class WholeUrlObserver (activity: MockExamListActivity,
                        title: String,
                        context: Context ): BaseObserver<RespQrCodeBean>(context) {

    var activity=activity
    var title=title

    override fun onSuccess(t: RespQrCodeBean?) {

        if (t != null && t.code == 0 && t.data != null) {

            activity.startActivity(Intent(activity, WebsActivity::class.java)
                    .putExtra("webUrl", ConstantUtils.OFFICE_TWO+t.data)
                    .putExtra("title",title))

        }

    }

    override fun onFail(e: ApiException?) {

    }

}
