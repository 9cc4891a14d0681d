/*
 * Handles the response that carries a document path. On code 0 with data present, it opens
 * WebsActivity with webUrl set to ConstantUtils.OFFICE_TWO followed by the data, and with the
 * title given at construction. Any other result, and any failure, opens nothing and shows no
 * message.
 */
package com.bellevex.kxlapp.fragments

import android.content.Context
import android.content.Intent
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.ConstantUtils
import com.bellevex.kxlapp.activitys.WebsActivity
import com.bellevex.kxlapp.entity.RespQrCodeBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

class ClassDetailMeetWholeUrlObserver(private val fragment: ClassDetailMeetFragment, private val title:String, context: Context): BaseObserver<RespQrCodeBean>(context){
    override fun onSuccess(t: RespQrCodeBean?) {
        if (t != null && t.code == 0 && t.data != null){
            fragment.startActivity(
                Intent(fragment.activity, WebsActivity::class.java)
                    .putExtra("webUrl", ConstantUtils.OFFICE_TWO+t.data!!)
                    .putExtra("title",title)
            )
        }
    }

    override fun onFail(e: ApiException?) {

    }
}
