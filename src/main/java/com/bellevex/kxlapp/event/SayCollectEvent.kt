/*
 * Posted when the user collects the post with this id: the lists that show it mark it collected.
 */
package com.bellevex.kxlapp.event

class SayCollectEvent(val id: String)
