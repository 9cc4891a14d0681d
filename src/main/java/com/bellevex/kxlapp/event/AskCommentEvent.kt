/*
 * Posted once a question's rating is saved: the question screen shows the rating.
 */
package com.bellevex.kxlapp.event

class AskCommentEvent
