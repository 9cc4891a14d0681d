/*
 * The user's point balance.
 */
package com.bellevex.kxlapp.entity

class UserPointRespBean(val code: Int, val message: String?, val data: Data?) {
    class Data(val pointNum: Int)
}
