/*
 * Tells the lists that show the post with this id its new number of comments.
 */
package com.bellevex.kxlapp.event

class SayCommentEvent(val id: String, val numComment: String)
