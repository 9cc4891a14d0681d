/*
 * Asks the main screen to switch to the tab at position (0 home, 1 courses, 2 mine, 3 class list).
 */
package com.bellevex.kxlapp.event

class MainCheckItemEvent(val position: Int)
