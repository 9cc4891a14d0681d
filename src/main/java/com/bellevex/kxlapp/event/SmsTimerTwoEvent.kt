/*
 * One tick of the new-phone SMS resend countdown (App.initTimer2): the seconds left, 60 once it
 * has ended.
 */
package com.bellevex.kxlapp.event

class SmsTimerTwoEvent(val position: Int)
