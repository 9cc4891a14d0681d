/*
 * A question's state (1 waiting, 2 answered, 3 ended, 4 rated), who answers it and since when,
 * how it ended, and its rating.
 */
package com.bellevex.kxlapp.entity

class AskDetailBean(val code: Int, val message: String?, val data: Data?) {
    class Data(
        val state: Int,
        val answerUserId: String?,
        val answerTime: String?,
        val endType: Int,
        val evaluate: String?,
        val satisfaction: Int,
        val isSolve: Int
    )
}
