/*
 * Posted once the account's phone number has been changed: the phone screens close and the profile
 * reloads.
 */
package com.bellevex.kxlapp.event

class UpdatePhoneEvent
