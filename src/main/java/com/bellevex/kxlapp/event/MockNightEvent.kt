/*
 * Posted by the mock exam's pause screen when night mode is switched, with the new mode.
 */
package com.bellevex.kxlapp.event

class MockNightEvent(val isNight: Boolean)
