/*
 * Models a response whose data carries one captcha result: captchaCode, captchaMsg, evilLevel,
 * getCaptchaTime and requestId.
 */
package com.bellevex.kxlapp.entity

data class CaptchaBean(
    var code: Int,
    var data: Data,
    var message: String,
    var timestamp: String
) {
    data class Data(
        var captchaCode: String,
        var captchaMsg: String,
        var evilLevel: String,
        var getCaptchaTime: String,
        var requestId: String
    )
}
