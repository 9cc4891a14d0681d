/*
 * Posted when a teacher takes a question: the students' question hall loads again.
 */
package com.bellevex.kxlapp.event

class AskRefreshHallListEvent
