/*
 * Asks the home tab to enter a lesson: the lesson period, its course and whether it is a public one.
 */
package com.bellevex.kxlapp.event

class AlertLiveEvent(val lesperiodId: String, val skuId: String, val isPublic: Boolean)
