/*
 * One feedback entry as the server keeps it: its category (type 1 to 5), text, photos (addresses
 * joined by commas), contact line, send time, handling state and reply, and the user's rating
 * (startNum stars, startContent, startOk "2" once rated). The write screen sends a new entry in it,
 * the detail screen a rating, and the detail answer carries one.
 */
package com.bellevex.kxlapp.entity.requestbean

class AppQuestionBean(
    val id: String?,
    val type: Int?,
    val questionContent: String?,
    val questionPhoto: String?,
    val phoneZcyx: String?,
    val userId: String?,
    val timeQuestion: String?,
    val timeQuestionStr: String?,
    val handleState: String?,
    val handleTime: String?,
    val handleTimeStr: String?,
    val replyOk: String?,
    val replyContent: String?,
    val startNum: Int?,
    val startContent: String?,
    val startOk: String?
)

/** A page of the user's feedback: current is the page (from 1) and size its length. */
class AppQuestionListBean(val current: String, val size: String)
