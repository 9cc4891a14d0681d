/*
 * Models the parcels sent for an order: each one's tracking number (expressCode) and carrier.
 */
package com.bellevex.kxlapp.entity

class RespLogisticsListBean(val code: Int, val message: String?, val data: DataBean?) {
    class DataBean(val records: List<RecordsBean>?) {
        class RecordsBean(val expressCode: String, val expressType: String)
    }
}
