/*
 * Models the plain answer of a call that returns no data: a code (0 is success) and a message.
 */
package com.bellevex.kxlapp.entity

data class RespBaseInfo(
    var code: Int,
    val message: String?
)
