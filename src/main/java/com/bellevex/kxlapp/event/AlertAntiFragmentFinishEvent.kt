/*
 * Posted when the looping video notice (AlertAntiFragment) is closed: the home tab goes on with its
 * start-up pop-ups.
 */
package com.bellevex.kxlapp.event

class AlertAntiFragmentFinishEvent
