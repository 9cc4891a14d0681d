/*
 * Posted when the user takes a class out of the collection: the collected classes load again.
 */
package com.bellevex.kxlapp.event

class CancelCollectEvent
