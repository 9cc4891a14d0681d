/*
 * Posted while a list is touched (isMove true) and when the touch ends (false): a floating card
 * on the screen slides aside meanwhile and back afterwards.
 */
package com.bellevex.kxlapp.event

class MainImgMoveEvent(val isMove: Boolean)
