/*
 * The answer to a sent message: data is the question's id (a new question gets one).
 */
package com.bellevex.kxlapp.entity

class AskQuestionBean(val code: Int, val message: String?, val data: String)
