/*
 * A page of the user's feedback entries: each with its id, category code (type, "1" to "5"),
 * text, send time and handling state ("40": replied).
 */
package com.bellevex.kxlapp.entity

class RespQuestionListBean(val code: Int, val message: String?, val data: Data) {
    class Data(val records: List<Record>) {
        class Record(
            val id: String,
            val type: String?,
            val questionContent: String?,
            val timeQuestionStr: String?,
            val handleState: String?
        )
    }
}
