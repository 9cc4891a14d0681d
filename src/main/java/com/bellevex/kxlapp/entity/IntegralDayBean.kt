/*
 * One card of the points centre's check-in row: the points that day gives and whether it is done.
 */
package com.bellevex.kxlapp.entity

class IntegralDayBean(val score: String?, val isDoCard: Boolean)
