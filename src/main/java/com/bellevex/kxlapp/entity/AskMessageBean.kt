/*
 * One page of a question's messages (getAskMegList). A record is a chat message, or, with
 * isShowComment set, the rating that the screen appends to an evaluated question.
 */
package com.bellevex.kxlapp.entity

class AskMessageBean(val code: Int, val message: String?, val data: Data) {
    class Data(val records: List<RecordBean>) {
        data class RecordBean(
            var isShowComment: Boolean = false,
            val askId: String? = "",
            val isShowDate: String? = "",
            val content: String? = "",
            var evaluate: String? = "",
            var isSolve: Int = 0,
            val insertDate: String = "",
            val msgType: Int = 0,
            val id: String? = "",
            val receiveNickname: String? = "",
            val receivePhotoUrl: String? = "",
            val receiveUserId: String? = "",
            val sendNickname: String? = "",
            val sendPhotoUrl: String? = "",
            val sendUserId: String? = "",
            var satisfaction: Int = 0,
            val specs: String? = "",
            val type: Int = 0
        )
    }
}
