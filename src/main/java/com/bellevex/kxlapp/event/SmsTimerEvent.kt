/*
 * One tick of the SMS resend countdown (App.startTimer): the seconds left, 60 once it has ended.
 */
package com.bellevex.kxlapp.event

class SmsTimerEvent(val position: Int)
