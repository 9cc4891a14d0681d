/*
 * The question packages on sale: price, list price, number of questions each, and the quantity
 * the user picks (buyNum). extra tells whether the user's VIP asks for free (payType "3", vipFree
 * "1").
 */
package com.bellevex.kxlapp.entity

class GatherBuyBean(val code: Int, val message: String?, val data: List<Data>?, val extra: Extra?) {
    class Data(
        val id: String,
        val title: String?,
        val priceSale: String?,
        val priceView: String?,
        val times: Int,
        var buyNum: Int
    )

    class Extra(val payType: String?, val vipFree: String?)
}
