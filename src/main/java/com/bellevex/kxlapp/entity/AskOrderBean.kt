/*
 * A question-package order as the server keeps it; the screen only checks that it exists.
 */
package com.bellevex.kxlapp.entity

class AskOrderBean(val code: Int, val message: String?, val data: Any?)
