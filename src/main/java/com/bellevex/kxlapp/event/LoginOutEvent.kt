/*
 * Posted when the user logs out: the screens still open reset what they show for the user.
 */
package com.bellevex.kxlapp.event

class LoginOutEvent
