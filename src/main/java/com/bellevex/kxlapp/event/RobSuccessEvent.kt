/* Posted when the user takes a free place in a small class and switches to the classroom. */
package com.bellevex.kxlapp.event

class RobSuccessEvent
