/*
 * The rating chosen in the feedback rating pop-up: its stars (1 to 5) and optional words.
 */
package com.bellevex.kxlapp.event

class CommentInfoEvent(val startNum: Int, val startContent: String?)
