/*
 * Posted once a feedback entry has been sent: the feedback list reads its first page again.
 */
package com.bellevex.kxlapp.event

class AddFeedBackEvent
