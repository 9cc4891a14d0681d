/*
 * A page of occupations under one parent.
 */
package com.bellevex.kxlapp.entity

class WorkRespBean(val code: Int, val message: String?, val data: Data?) {
    class Data(val records: MutableList<WorkBean>?)
}
