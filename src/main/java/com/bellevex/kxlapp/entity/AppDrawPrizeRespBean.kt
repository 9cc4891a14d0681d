/*
 * Pairs a status code, message and timestamp with a nested draw result held in Data.
 */
package com.bellevex.kxlapp.entity

/**
 * 中奖信息的对象
 */
class AppDrawPrizeRespBean(
    var code: Int = 0,
    var message: String,
    var timestamp: String,
    val data: Data
) {
    /**
     * Every Data field defaults to an empty string, so Data() can be built without arguments.
     */
    data class Data(
        var drawRecordId: String = "",
        var prizeId: String = "",
        var prizeType: String = ""
    )
}
