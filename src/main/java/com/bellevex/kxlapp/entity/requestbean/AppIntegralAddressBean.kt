/*
 * The body that gives a won prize its delivery address: the draw record's id and the address.
 */
package com.bellevex.kxlapp.entity.requestbean

class AppIntegralAddressBean(
    val drawRecordId: String?,
    val addressId: String?,
    val name: String?,
    val phone: String?,
    val provinceName: String?,
    val cityName: String?,
    val areaName: String?,
    val addressMsg: String?
)
