/*
 * A contract was signed.
 */
package com.bellevex.kxlapp.event

class SignSuccessEvent
