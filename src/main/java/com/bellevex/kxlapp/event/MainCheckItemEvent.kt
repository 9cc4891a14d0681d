/*
 * Asks the main screen to show the tab at position.
 */
package com.bellevex.kxlapp.event

class MainCheckItemEvent(val position: Int)
