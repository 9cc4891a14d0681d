/*
 * Posted when the user takes the post with this id out of the collection: the lists that show it
 * mark it not collected.
 */
package com.bellevex.kxlapp.event

class SayUnCollectEvent(val id: String)
