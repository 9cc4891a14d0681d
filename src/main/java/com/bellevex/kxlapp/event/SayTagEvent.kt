/*
 * Posted when the home tab has loaded the user's study direction: its tag id and name.
 */
package com.bellevex.kxlapp.event

class SayTagEvent(val id: String, val tagName: String)
