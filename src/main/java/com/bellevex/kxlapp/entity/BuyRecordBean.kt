/*
 * One page of the user's question-package purchases, each with its items.
 */
package com.bellevex.kxlapp.entity

class BuyRecordBean(val code: Int, val message: String?, val data: Data?) {
    class Data(val records: List<Record>?) {
        class Record(
            val payType: Int,
            val payTime: String?,
            val totalPayPrice: String?,
            val askOrderTerms: MutableList<AskOrderTerm>?
        ) {
            class AskOrderTerm(val productTitle: String?, val priceSingle: String?, val buyNumber: Int)
        }
    }
}
