/* How many lessons of one kind ("1" written, "2" interview, "3" one-to-one) a class has live. */
package com.bellevex.kxlapp.event

class InterViewLiveNumEvent(val liveType: String, val num: Int)
