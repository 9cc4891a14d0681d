/*
 * Posted once a feedback entry's reply has been rated: the feedback list reads its first page again.
 */
package com.bellevex.kxlapp.event

class CommentFeedBackEvent
