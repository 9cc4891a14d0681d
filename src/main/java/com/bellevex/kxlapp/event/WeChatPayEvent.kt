/*
 * WeChat Pay's answer to a payment, as WXPayEntryActivity receives it: 0 paid, -2 cancelled, any
 * other code failed.
 */
package com.bellevex.kxlapp.event

class WeChatPayEvent(val code: Int)
