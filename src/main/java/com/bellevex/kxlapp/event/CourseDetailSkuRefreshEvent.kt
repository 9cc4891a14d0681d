/*
 * Posted when the user picks a sku (id) of the course on its detail screen; isBuy: the pick was
 * made to buy it, so the purchase goes on once its detail is in.
 */
package com.bellevex.kxlapp.event

class CourseDetailSkuRefreshEvent(val id: String, val isBuy: Boolean)
