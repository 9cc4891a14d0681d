/*
 * The body of a redemption: the goods' id and, for goods that are shipped, the delivery address.
 */
package com.bellevex.kxlapp.entity.requestbean

class AppIntegralSubmitBean(
    val goodsId: String?,
    val addressId: String?,
    val name: String?,
    val phone: String?,
    val provinceName: String?,
    val cityName: String?,
    val areaName: String?,
    val addressMsg: String?
)
