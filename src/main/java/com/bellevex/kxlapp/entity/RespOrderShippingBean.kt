/*
 * Holds a response envelope in which code, message, path, timestamp and extra wrap one nested Data
 * record; every field is mutable.
 */
package com.bellevex.kxlapp.entity

data class RespOrderShippingBean(
    var code: Int,
    var `data`: Data,
    var extra: String,
    var message: String,
    var path: String,
    var timestamp: String
) {
    /**
     * Data keeps content, delFlag and the insert and update audit fields all as strings.
     */
    data class Data(
        var content: String,
        var delFlag: String,
        var id: String,
        var insertBy: String,
        var insertDate: String,
        var lastUpdateBy: String,
        var lastUpdateDate: String
    )
}
