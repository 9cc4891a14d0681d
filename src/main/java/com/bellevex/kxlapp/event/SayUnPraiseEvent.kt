/*
 * Posted when the user takes back the praise of the post with this id: the lists that show it mark
 * it not praised with the new count.
 */
package com.bellevex.kxlapp.event

class SayUnPraiseEvent(val id: String, val numPraiseReal: String)
