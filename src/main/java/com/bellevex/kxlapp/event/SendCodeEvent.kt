/*
 * Posted once the captcha has passed the server check: the code screen starts its countdown and
 * has the SMS code sent.
 */
package com.bellevex.kxlapp.event

class SendCodeEvent
