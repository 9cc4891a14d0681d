/*
 * Posted once a login has completed: the screens that led to it close.
 */
package com.bellevex.kxlapp.event

class LoginSuccessEvent
