/*
 * Posted (sticky) with the first class row of the courses tab: which of its parts show (teacher
 * photo, next lesson, teacher, the way into the lesson), for the beginner guide to point at.
 */
package com.bellevex.kxlapp.event

class MyClassGuideEvent(val headerVisible: Boolean, val tipsVisible: Boolean, val teacherVisible: Boolean, val onLineVisible: Boolean)
