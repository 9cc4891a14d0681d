/* Posted (sticky) with the days to mark on the interview calendar, keyed by their text. */
package com.bellevex.kxlapp.event

import com.haibin.calendarview.Calendar

class CalendarDayEvent(val calendarMap: Map<String, Calendar>)
