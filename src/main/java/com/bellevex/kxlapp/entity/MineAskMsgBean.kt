/*
 * One page of questions (the user's own, or the students' hall): each with its asker, answerer,
 * state (1 waiting, 2 answered, 3 to rate, 4 rated), new-message marks and first text and images.
 */
package com.bellevex.kxlapp.entity

class MineAskMsgBean(val code: Int, val message: String?, val data: Data?) {
    class Data(val records: List<Record>?) {
        class Record(
            val id: String,
            val state: Int,
            val askContent: String?,
            val lastUpdateDate: String?,
            val askNickname: String?,
            val askPhotoUrl: String?,
            val answerUserId: String?,
            val answerNickname: String?,
            val answerPhotoUrl: String?,
            var askNewMsg: Int,
            var answerNewMsg: Int,
            val askMsgOldText: AskMsgOldText?,
            val askMsgOldImgs: List<AskMsgOldText>?
        ) {
            class AskMsgOldText(val content: String?)
        }
    }
}
