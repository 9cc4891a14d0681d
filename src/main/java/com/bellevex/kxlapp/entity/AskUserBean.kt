/*
 * The user's remaining number of questions.
 */
package com.bellevex.kxlapp.entity

class AskUserBean(val code: Int, val message: String?, val data: Data?) {
    class Data(val timesSurplus: Int)
}
