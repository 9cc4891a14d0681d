/*
 * A dialog with a month calendar of the 1v1 interview days: the days that CalendarDayEvent (sticky)
 * names are marked; tapping a day posts it as CalendarSelectEvent (yyyy-MM-dd) and closes the
 * dialog. The arrows move a month back or on.
 */
package com.bellevex.kxlapp.fragments.dialog

import android.view.View
import android.widget.TextView
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.event.CalendarDayEvent
import com.bellevex.kxlapp.event.CalendarSelectEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CalendarFragment : BaseDialogFragment() {
    /**
     * This returns a new fragment with no arguments and ignores the receiver.
     */
    fun newInstance(): CalendarFragment = CalendarFragment()

    override fun getContentView(): Int = R.layout.dialog_calendar

    override fun initView() {
        val calendarView = requireView().findViewById<CalendarView>(R.id.calendarView)
        requireView().findViewById<TextView>(R.id.monthTv).text = "${calendarView.curYear}年${calendarView.curMonth}月"
        // Registration happens here, on the main thread and after the view exists. The sticky
        // CalendarDayEvent subscriber is a MAIN one, so it is delivered during this call and can
        // mark the calendar at once.
        EventBus.getDefault().register(this)
    }

    override fun initListener() {
        val calendarView = requireView().findViewById<CalendarView>(R.id.calendarView)
        // This fires for arrow taps and for swipes alike, so the label always follows the shown
        // month.
        calendarView.setOnMonthChangeListener { year, month -> requireView().findViewById<TextView>(R.id.monthTv).text = "${year}年${month}月" }
        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar?) {}

            override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                // Selections the calendar makes by itself arrive with isClick false and are
                // ignored, so only a user's tap posts and closes.
                if (!isClick) return
                // Month and day are zero-padded to two digits, so month 3 and day 7 become 03 and
                // 07.
                EventBus.getDefault().post(CalendarSelectEvent(String.format("%d-%02d-%02d", calendar.year, calendar.month, calendar.day)))
                dismiss()
            }
        })
        requireView().findViewById<View>(R.id.preIv).setOnClickListener(this)
        requireView().findViewById<View>(R.id.nextIv).setOnClickListener(this)
    }

    override fun initData() {}

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.preIv -> requireView().findViewById<CalendarView>(R.id.calendarView).scrollToPre()
            R.id.nextIv -> requireView().findViewById<CalendarView>(R.id.calendarView).scrollToNext()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onCalendarDayEvent(event: CalendarDayEvent) {
        // Each CalendarDayEvent delivered while registered replaces the marked days with its map.
        requireView().findViewById<CalendarView>(R.id.calendarView).setSchemeDate(event.calendarMap)
    }

    override fun onDestroyView() {
        // This pairs with the register in initView. The sticky event is not removed, so the next
        // calendar dialog marks the same days.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
