/*
 * The result map that Alipay's PayTask.payV2 returns: resultStatus ("9000" paid, "6001" cancelled),
 * result and memo.
 */
package com.bellevex.kxlapp.entity

class PayResult(rawResult: Map<String, String>?) {
    val resultStatus: String? = rawResult?.get("resultStatus")
    val result: String? = rawResult?.get("result")
    val memo: String? = rawResult?.get("memo")
}
