/*
 * Wraps one nested activity record with an integer code, a message and a timestamp. Every property
 * is a mutable, non-null var with no default, so each value must be supplied when an instance is
 * built.
 */
package com.bellevex.kxlapp.entity

data class ActivityAppEntity(
    var code: Int,
    var `data`: Data,
    var message: String,
    var timestamp: String
) {
    /**
     * Counts, dates and hours are all typed as String rather than numbers, and logs is an untyped
     * List<Any>, so callers must parse or cast these themselves.
     */
    data class Data(
        var activityImg: String,
        var activityNum: String,
        var alertImg: String,
        var capsuleImg: String,
        var delFlag: String,
        var endDate: String,
        var fillHour: String,
        var fillWithZero: String,
        var groupNum: String,
        var id: String,
        var insertBy: String,
        var insertDate: String,
        var invitationNum: String,
        var lastUpdateBy: String,
        var lastUpdateDate: String,
        var logs: List<Any>,
        var moment: String,
        var name: String,
        var pvNum: String,
        var registerNum: String,
        var startDate: String,
        var state: String,
        var uvNum: String,
        var validityHour: String,
        var virtualInitiate: String
    )
}
