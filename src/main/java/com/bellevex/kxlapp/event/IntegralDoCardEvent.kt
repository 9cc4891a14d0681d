/*
 * Tells that the user has checked in today.
 */
package com.bellevex.kxlapp.event

class IntegralDoCardEvent
