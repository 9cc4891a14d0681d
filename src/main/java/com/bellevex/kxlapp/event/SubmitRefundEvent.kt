/*
 * A refund's details were sent.
 */
package com.bellevex.kxlapp.event

class SubmitRefundEvent
