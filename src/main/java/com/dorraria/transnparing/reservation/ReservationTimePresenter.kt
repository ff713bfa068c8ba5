/*
 * Holds the state behind the time-slot screen: the viewed day as epoch millis and as a formatted
 * string, the allowed range as yyyyMMdd strings, the fetched slots, and the single chosen slot.
 * getCurrentDate must run once before preDate or nextDate, because it seeds currentMillis, and
 * both range setters must run before stepping. queryReservationTime sends the viewed day to the
 * server and hands the result to the view. select keeps at most one slot selected, and commit
 * books that slot for a topic and notifies the view.
 */
package com.dorraria.transnparing.reservation

import android.view.View

import com.haibin.calendarview.Calendar
import com.dorraria.base.BasePresenter
import com.dorraria.base.http.response.BaseResponse
import com.dorraria.base.http.response.HttpResponseSubscriber
import com.dorraria.base.rxbus.RxBus
import com.dorraria.base.rxbus.RxEvent
import com.dorraria.base.utils.ToastUtil
import com.dorraria.transnparing.api.ApiRequestBody
import com.dorraria.transnparing.api.ApiUtils
import com.dorraria.transnparing.bean.AppointDateTimeBean
import com.dorraria.transnparing.bean.PointTime

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ReservationTimePresenter(var calendar: Calendar, var pkgId: String) : BasePresenter<ReservationTimeActivity>() {

    /**
     * Null until the first getCurrentDate call copies calendar.timeInMillis.
     */
    private var currentMillis: Long? = null
    var calendarStr: String? = null
    private lateinit var rangeEnd: String
    private lateinit var rangeStart: String
    var list: List<PointTime>? = null
    var currentSelectPointTime : PointTime? = null

    /**
     * The first call builds yyyy/MM/dd from the calendar, zero-padding month and day (month 5 and
     * day 7 give 05 and 07). Later calls return the cached string, which preDate and nextDate
     * overwrite.
     */
    fun getCurrentDate(): CharSequence? {
        if (calendarStr == null) {
            currentMillis = calendar.timeInMillis
            calendarStr =  StringBuilder("").append(calendar.year).append("/")
                    .append(if (calendar.month < 10) "0${calendar.month}" else calendar.month).append("/")
                    .append(if (calendar.day < 10) "0${calendar.day}" else calendar.day).toString()
        }

        return calendarStr
    }

    fun preDate(): Boolean {
        // rangeStart is parsed as yyyyMMdd at local midnight. A step back of one day (86,400,000
        // ms) is allowed only when that start is strictly earlier than the resulting time.
        val oldDate: Date = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).parse(rangeStart)
        val time = oldDate.time
        if (time < currentMillis!! - 24 * 3600 * 1000) {
            currentMillis = currentMillis?.minus(24 * 3600 * 1000)
            calendarStr = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(Date(currentMillis!!))
            return true
        }
        ToastUtil.showMessage("不能早于该时间点")
        return false
    }

    fun nextDate(): Boolean {
        // Mirror of preDate: stepping forward is allowed only when the parsed rangeEnd is strictly
        // later than the current time plus one day.
        val oldDate: Date = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).parse(rangeEnd)
        val time = oldDate.time
        if (time > currentMillis!! + 24 * 3600 * 1000) {
            currentMillis = currentMillis?.plus(24 * 3600 * 1000)
            calendarStr = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(Date(currentMillis!!))
            return true
        }
        ToastUtil.showMessage("不能晚于该时间点")
        return false

    }

    fun queryReservationTime() {
        // Stripping the slashes turns the yyyy/MM/dd label into yyyyMMdd, the same form as the
        // range strings.
        val currentDate = getCurrentDate().toString().replace("/", "")
        ApiUtils.getApi()
                .choiceAppointDatetime(ApiRequestBody.queryCanReservationPointTimeRequest(pkgId, currentDate))
                .compose(loadViewSchTrans())
                .subscribe(object : HttpResponseSubscriber<AppointDateTimeBean>() {
                    override fun onSuccess(t: AppointDateTimeBean) {
                        // Kept so select can index it by adapter position; the same list instance
                        // feeds the adapter.
                        list = t.list
                        view.showAppointTime(t.list)
                    }

                    override fun onError(errorMsg: String?) {
                        // An error and a failed response both show the network error view, whose
                        // click retries the same query.
                        view.showNetWorkErrorView(View.OnClickListener { queryReservationTime() })
                    }

                    override fun onFailed(baseResponse: BaseResponse<*>?) {
                        view.showNetWorkErrorView(View.OnClickListener { queryReservationTime() })
                    }
                })
    }

    /**
     * reSetAllPoint runs first, so the tapped item is always unselected before the toggle and ends
     * up selected. Tapping the selected slot again therefore clears it and re-selects it.
     */
    fun select(position: Int) {
        reSetAllPoint()
        val item = list?.get(position)
        if (item != null) {
            item.isSelected = item.isSelected.not()
            view.updateItem(position)
            if (item.isSelected) {
                currentSelectPointTime = item
            }
        }
    }

    private fun reSetAllPoint(){
        if (list!= null) {
            for ((index, i) in list!!.withIndex()){
                if (i.isSelected) {
                    i.isSelected = false
                    view.updateItem(index)
                }
            }
        }

        currentSelectPointTime =  null
    }

    fun commit(topicId: String) {
        // Expects a numeric topic id, since toInt throws NumberFormatException otherwise. The
        // activity checks currentSelectPointTime before calling this.
        ApiUtils.getApi().commitRevs(ApiRequestBody.commitRevsRequest(pkgId, topicId.toInt(), currentSelectPointTime!!.datetime))
                .compose(loadViewSchTrans())
                .subscribe(object : HttpResponseSubscriber<String>() {
                    override fun onSuccess(t: String) {
                        // Posts an RxBus event before the view finishes, so listeners hear of the
                        // booking.
                        RxBus.getDefault().post(RxEvent("1", 5))
                        view.commitSuc()
                    }
                })
    }

    /**
     * rangeStart is lateinit, so preDate throws UninitializedPropertyAccessException if this
     * setter was never called.
     */
    fun setRangeStart(startDate : String) {
        this.rangeStart = startDate
    }

    fun setRangeEnd(endDate : String) {
        this.rangeEnd = endDate
    }

}
