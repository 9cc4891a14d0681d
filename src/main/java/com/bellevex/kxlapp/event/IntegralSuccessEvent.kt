/*
 * Tells that goods were redeemed with points, so the balance is to be read again.
 */
package com.bellevex.kxlapp.event

class IntegralSuccessEvent
