/*
 * Models a response with code, message, timestamp and a list of dictionary entries, each pairing
 * dicKey with dicValue alongside sort, status and audit fields.
 */
package com.bellevex.kxlapp.entity

data class BaseUrlBean(
    var code: Int,
    var data: List<Data>,
    var message: String,
    var timestamp: String
) {
    data class Data(
        var delFlag: String,
        var dicKey: String,
        var dicSort: String,
        var dicStatus: String,
        var dicValue: String,
        var id: String,
        var insertBy: String,
        var insertDate: String,
        var lastUpdateBy: String,
        var lastUpdateDate: String,
        var version: String
    )
}
