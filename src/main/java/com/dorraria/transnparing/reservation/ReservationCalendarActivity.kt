/*
 * Shows a month calendar where the user picks a reservation day, then opens
 * ReservationTimeActivity for that day. createPresenter builds the presenter from the packageId
 * extra. onCreate wires month paging and the header, limits the calendar to today, and asks the
 * presenter for the allowed range. When the query succeeds the presenter stores the range and
 * calls showCanReservationDate, which widens the calendar to it. The stored range is then
 * forwarded with each clicked day.
 */
package com.dorraria.transnparing.reservation

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.pciverson.transparing.R
import com.dorraria.base.BaseActivity
import com.dorraria.transnparing.bean.CanReservationDateBean
import java.text.SimpleDateFormat
import java.util.Locale

class ReservationCalendarActivity : BaseActivity<ReservationCalendarActivity,ReservationCalendarPresenter>() {

    override fun createPresenter() {
        val pkgId = intent.getStringExtra("packageId")
        // The packageId extra is required: the !! throws if it is absent.
        mPresenter = ReservationCalendarPresenter(pkgId!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calendar_reservation)
        setTitle("预约")
        findViewById<CalendarView>(R.id.calendarView).setOnMonthChangeListener(object : CalendarView.OnMonthChangeListener {
            override fun onMonthChange(year: Int, month: Int) {
                // Months below 10 are zero-padded, so month 3 shows as .../03 while month 11 shows
                // as .../11.
                findViewById<TextView>(R.id.tv_year_month).text = "$year/${if(month < 10) "0$month" else month}"
            }
        })
        findViewById<ImageView>(R.id.iv_pre).setOnClickListener {
            findViewById<CalendarView>(R.id.calendarView).scrollToPre(true)
        }
        findViewById<ImageView>(R.id.iv_next).setOnClickListener {
            findViewById<CalendarView>(R.id.calendarView).scrollToNext(true)
        }
        // Until the query returns, today is the only selectable day.
        defaultCalendarRange()
        findViewById<CalendarView>(R.id.calendarView).setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar?) {

            }

            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                // Only a selection with isClick true opens the time page; other selection callbacks are
                // ignored.
                if (isClick) {
                    // range is set only by a successful query; until then the time page is not opened.
                    val range = mPresenter.range ?: return
                    val intent = Intent(this@ReservationCalendarActivity,ReservationTimeActivity::class.java)
                    // This forwards the chosen day, the package id, the topicId taken from this
                    // activity's own intent, and the raw start and end strings of the queried
                    // range.
                    intent.putExtra("calendar",calendar)
                    intent.putExtra("userPackageId",mPresenter.pkgId)
                    intent.putExtra("topicId",getIntent().getStringExtra("topicId"))
                    intent.putExtra("startDate",range.startDate)
                    intent.putExtra("endDate",range.endDate)
                    startActivity(intent)
                }
            }
        })

        mPresenter.queryCanReservationDate()

    }

    private fun defaultCalendarRange() {
        val calendar = java.util.Calendar.getInstance(Locale.getDefault())
        val year = calendar.get(java.util.Calendar.YEAR)
        // Calendar.MONTH is zero-based, so month + 1 below gives a 1-based month; start and end
        // are both today.
        val month = calendar.get(java.util.Calendar.MONTH)
        val day = calendar.get(java.util.Calendar.DATE)
        findViewById<CalendarView>(R.id.calendarView).setRange(year,month + 1,day,year,month + 1, day)
    }

    fun showCanReservationDate(t: CanReservationDateBean) {
        // The bean's dates are parsed as yyyyMMdd strings. For example, a string ending in 0305
        // yields MONTH 2 and day 5, which go to setRange as month 3, day 5.
        val sdf = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        val startDate = sdf.parse(t.startDate)
        val endDate = sdf.parse(t.endDate)
        val startCalendar = java.util.Calendar.getInstance(Locale.getDefault())
        startCalendar.time = startDate
        val startYear = startCalendar.get(java.util.Calendar.YEAR)
        val startMonth = startCalendar.get(java.util.Calendar.MONTH)
        val startDay = startCalendar.get(java.util.Calendar.DATE)

        val end = java.util.Calendar.getInstance(Locale.getDefault())
        end.time = endDate
        val endYear = end.get(java.util.Calendar.YEAR)
        val endMonth = end.get(java.util.Calendar.MONTH)
        val endDay = end.get(java.util.Calendar.DATE)
        findViewById<CalendarView>(R.id.calendarView).setRange(startYear,startMonth + 1,startDay,endYear,endMonth + 1,endDay)
    }
}
