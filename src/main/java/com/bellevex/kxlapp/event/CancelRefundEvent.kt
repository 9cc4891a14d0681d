/*
 * A refund was cancelled: the screens that list it load it again.
 */
package com.bellevex.kxlapp.event

class CancelRefundEvent
