/*
 * Posted when the study direction is chosen: every open guide screen closes.
 */
package com.bellevex.kxlapp.event

class GuideCloseEvent
