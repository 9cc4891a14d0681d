/*
 * A created order (data.id) and, for its payment, WeChat Pay's request fields or Alipay's order
 * string (payInfo).
 */
package com.bellevex.kxlapp.entity

import com.tencent.mm.opensdk.modelpay.PayReq

class SaveOrderBean(val code: Int, val message: String?, val data: Data) {
    class Data(
        val id: String,
        val appid: String?,
        val partnerid: String?,
        val prepayid: String?,
        val `package`: String?,
        val noncestr: String?,
        val timestamp: String?,
        val sign: String?,
        val payInfo: String
    ) {
        /** WeChat Pay's request for these fields (a missing one goes as ""). */
        fun payReq() = PayReq().also {
            it.appId = appid ?: ""
            it.partnerId = partnerid ?: ""
            it.prepayId = prepayid ?: ""
            it.packageValue = `package` ?: ""
            it.nonceStr = noncestr ?: ""
            it.timeStamp = timestamp ?: ""
            it.sign = sign ?: ""
        }
    }
}
