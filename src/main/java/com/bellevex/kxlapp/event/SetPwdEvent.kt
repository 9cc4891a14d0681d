/*
 * Carries a passed captcha's randstr and ticket to the screen that logs in with a password.
 */
package com.bellevex.kxlapp.event

class SetPwdEvent(val randstr: String, val ticket: String)
