/*
 * Posted by the mock exam's answer card when a question's number is tapped: the exam moves to it.
 */
package com.bellevex.kxlapp.event

class MockAnswerCardSelectEvent(val position: Int)
