/*
 * Models a push message's payload: its type and the lesson, order and sku that it points to.
 */
package com.bellevex.kxlapp.entity

class PushBean {
    var type: String? = null
    var lesperiodId: String? = null
    var orderId: String? = null
    var skuId: String? = null
    var spuType: String? = null
}
