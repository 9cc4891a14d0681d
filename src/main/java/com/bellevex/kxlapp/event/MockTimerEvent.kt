/*
 * Posted on each tick of the mock exam's countdown, with the milliseconds left.
 */
package com.bellevex.kxlapp.event

class MockTimerEvent(val time: Long)
