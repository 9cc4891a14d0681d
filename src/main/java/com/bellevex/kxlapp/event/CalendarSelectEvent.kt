/* Posted when a day is chosen on the interview calendar: day as yyyy-MM-dd. */
package com.bellevex.kxlapp.event

class CalendarSelectEvent(val day: String)
