/*
 * Read-only response wrapper that pairs one AppQuestionBean with its code, message and timestamp.
 */
package com.bellevex.kxlapp.entity

import com.bellevex.kxlapp.entity.requestbean.AppQuestionBean

class RespQuestionBean(
    val code: Int,
    val data: AppQuestionBean,
    val message: String,
    val timestamp: String)
