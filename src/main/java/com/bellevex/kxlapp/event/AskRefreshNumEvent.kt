/*
 * The user's remaining number of questions, posted when it is loaded anew (after a purchase).
 */
package com.bellevex.kxlapp.event

class AskRefreshNumEvent(val num: Int)
