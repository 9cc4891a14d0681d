/*
 * Posted when the user praises the post with this id: the lists that show it mark it praised with
 * the new count.
 */
package com.bellevex.kxlapp.event

class SayPraiseEvent(val id: String, val numPraiseReal: String)
