/*
 * Models a push message's payload: its type and the lesson, order and sku that it points to.
 */
package com.bellevex.kxlapp.entity

class PushBean {
    var type: String? = null
    var lesperiodId: String = ""
    var orderId: String? = null
    var skuId: String = ""
    var spuType: String? = null
    // A mini-class notice handed on as a push.
    var title: String? = null
    var content: String? = null
    var link: String? = null
    var imageUrl: String? = null
    var miniClazzId: String? = null
}
