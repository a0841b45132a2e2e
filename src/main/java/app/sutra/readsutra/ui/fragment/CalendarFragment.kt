/*
 * Shows a month calendar and, for the selected day, fills six text fields with calendar details
 * fetched from the server, plus a countdown list and a fixed list of web pages. initData attaches
 * the listeners, builds both list adapters in setupLists, then loads data for the day the calendar
 * starts on. Each later day selection repeats the two loads. loadExtraInfo keeps only the newest
 * request alive through extraInfoCall, while loadCountdown stops requesting once its adapter holds
 * rows. The visibility of the web-page list is kept in a field so it can be set before the view
 * exists.
 */
package app.sutra.readsutra.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.bean.CalendarExtrainfo
import brinenix.sutra.readsutra.bean.CalenderCountDownInfo
import brinenix.sutra.readsutra.bean.CalenderDetailWebInfo
import sutra.readsutra.net.ApiClient
import sutra.readsutra.net.ApiUrls
import brinenix.sutra.readsutra.ui.activity.ClockActivity
import brinenix.sutra.readsutra.ui.adapter.CalendarCountDownAdapter
import brinenix.sutra.readsutra.ui.adapter.CalendarWebAdapter
import brinenix.sutra.readsutra.ui.base.BaseFragment
import brinenix.sutra.readsutra.util.TextFormatter
import kotlinx.android.synthetic.main.fragment_calendar.*
import java.text.SimpleDateFormat
import java.util.UUID
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CalendarFragment : BaseFragment() {
    /**
     * Turns a day's millisecond timestamp into the four-digit year, two-digit month and two-digit
     * day string sent as the date parameter of the extra-info request.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Kept between calls so that a value passed to setRecyclerVisible before the view is built is
     * applied at the end of initData.
     */
    private var recyclerVisible = true
    private val instanceId: String = UUID.randomUUID().toString()
    /**
     * Holds the most recent extra-info request so that a newer date selection can cancel it.
     */
    private var extraInfoCall: Call<CalendarExtrainfo>? = null

    override fun getPageName(): String = ""

    override fun getLayoutId(): Int = R.layout.fragment_calendar

    override fun initView() {
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        calendarView.scrollToCurrent()
        calendarView
            .setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
                // Runs on every selection; loadCountdown returns at once when its list already has
                // rows, so in practice only the day details are fetched again.
                override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                    val dateTxt = dateFormat.format(calendar.timeInMillis)
                    loadExtraInfo(dateTxt)
                    loadCountdown()
                }

                override fun onCalendarOutOfRange(calendar: Calendar?) {
                }
            })
        tv_today.setOnClickListener { v: View -> calendarView.scrollToCurrent() }
        tv_clock.setOnClickListener { ClockActivity.start(requireActivity()) }
        // Must run before loadCountdown below, which casts the countdown list's adapter and would
        // fail on the null adapter the list has before setupLists installs one.
        setupLists()

        // Loads details for whichever day scrollToCurrent selected, without waiting for the user
        // to pick a day.
        val dateTxt = dateFormat.format(calendarView.selectedCalendar.timeInMillis)
        loadExtraInfo(dateTxt)
        loadCountdown()

        setRecyclerVisible(recyclerVisible)
    }

    /**
     * Callable at any time from outside; before the view exists view is null, so only the flag is
     * stored and initData applies it later.
     */
    fun setRecyclerVisible(visible: Boolean) {
        recyclerVisible = visible
        val mainList = view?.findViewById<RecyclerView>(R.id.mRecyclerView)
        mainList?.setVisibility(if (recyclerVisible) View.VISIBLE else View.GONE)
    }

    private fun loadCountdown() {
        val countdownList = requireView().findViewById<RecyclerView>(R.id.mRecyclerViewCountdown)
        val adapter = countdownList.adapter as CalendarCountDownAdapter

        // The countdown list is only requested while it is still empty
        if (adapter.data.size > 0) return

        val request = ApiClient.createService()
            .getCultureCountDown()
        addCall(request)
        // A failed or non-200 response leaves the adapter empty, so the next date selection sends
        // the request again.
        request.enqueue(CalendarCountdownCallback(adapter))
    }

    /**
     * Holds only the adapter, not the fragment, and fills it with one row per distinct
     * countdownDays value.
     */
    private class CalendarCountdownCallback(
        private val adapter: CalendarCountDownAdapter
    ) : Callback<CalenderCountDownInfo> {
        override fun onResponse(call: Call<CalenderCountDownInfo>?, response: Response<CalenderCountDownInfo>?) {
            // A missing body or a code other than 200 leaves the list unchanged.
            val info = response?.body() ?: return
            if (info.code == 200) {
                // Entries with the same countdown day are merged into one row
                val dataMap = linkedMapOf<Any, CalenderCountDownInfo.Data>()
                // The linked map keeps rows in the order each countdownDays value first appears;
                // for entries A (3 days), B (5 days) and C (3 days) the result is two rows, "A  C"
                // for 3 and "B" for 5.
                for (data in info.data) {
                    if (dataMap.containsKey(data.countdownDays)) {
                        val item = dataMap[data.countdownDays]
                        val s = item?.dayName
                        // Appends to the dayName of the first entry stored under that key, joined
                        // by two spaces, so that entry object itself is changed.
                        dataMap[data.countdownDays]?.dayName = "$s  ${data.dayName}"
                    } else {
                        dataMap[data.countdownDays] = data
                    }
                }
                val dataList = ArrayList<CalenderCountDownInfo.Data>()
                for (entry in dataMap.entries) {
                    dataList.add(entry.value)
                }
                adapter.replaceData(dataList)
            }
        }

        override fun onFailure(call: Call<CalenderCountDownInfo>?, t: Throwable?) {}
    }

    private fun getLanguageCode(): String {
        // Any setting other than simplified Chinese picks the "cht" page folder.
        return if (TextFormatter.isSimplifiedChinese()) "zh" else "cht"
    }

    private fun loadExtraInfo(date: String) {
        val request = ApiClient.createService()
            .getCalendarExtrainfo(date = date)
        // Cancelling the previous request keeps a slow reply for an earlier date from overwriting
        // the text of the newer one.
        extraInfoCall?.cancel()
        extraInfoCall = request
        addCall(request)
        request.enqueue(object : Callback<CalendarExtrainfo> {
            override fun onResponse(
                call: Call<CalendarExtrainfo>?,
                response: Response<CalendarExtrainfo>?
            ) {
                // Only a non-null body with code 200 updates the fields; otherwise the text from
                // the previous day stays on screen.
                val body = response?.body()
                if (body != null) {
                    if (body.code == 200) {
                        val calendarExtrainfo = body.data

                        val todayBuddhaDate = calendarExtrainfo?.todayBuddhaDate
                        val baseDate = calendarExtrainfo?.baseDate
                        val sb = StringBuilder()
                        // Joins the three parts with two spaces after each of the first two,
                        // turning a null part into an empty string; a null festival gives
                        // tibetanDate, four spaces, then meritsValue.
                        sb.append(calendarExtrainfo?.tibetanDate ?: "").append("  ")
                        sb.append(calendarExtrainfo?.buddhaFestival ?: "").append("  ")
                        val zangli = sb.append(calendarExtrainfo?.meritsValue ?: "").toString()
                        val lunarDate = calendarExtrainfo?.lunarDate
                        val avoid = calendarExtrainfo?.avoid
                        val suit = calendarExtrainfo?.suit

                        // An empty or null Buddhist-calendar date shows as "--", while the other
                        // fields take their values as they come and show nothing for null.
                        val todayBuddhaDateResult =
                            if (TextUtils.isEmpty(todayBuddhaDate)) "--" else todayBuddhaDate

                        requireView().findViewById<TextView>(R.id.tv_foli).text =
                            todayBuddhaDateResult
                        requireView().findViewById<TextView>(R.id.tv_gongli).text = baseDate
                        requireView().findViewById<TextView>(R.id.tv_zangli).text = zangli
                        requireView().findViewById<TextView>(R.id.tv_nongli).text = lunarDate
                        requireView().findViewById<TextView>(R.id.tv_ji).text = avoid
                        requireView().findViewById<TextView>(R.id.tv_yi).text = suit
                    }
                }
            }

            override fun onFailure(call: Call<CalendarExtrainfo>?, t: Throwable?) {}
        })
    }

    private fun setupLists() {

        val list = ArrayList<CalenderDetailWebInfo>()
        // The first entry's title starts with the current year formatted with this pattern,
        // followed by the string resource.
        val year =
            SimpleDateFormat("yyyy\u5e74")
                .format(System.currentTimeMillis())
        // Each entry pairs a title with a page under rootUrl at h5/fojing/<language>/, for example
        // zh/A_008.html for simplified Chinese; the eighth entry points to A_001.
        list.add(
            CalenderDetailWebInfo(
                "$year${getString(R.string.home_h5_1)}",
                ApiUrls.rootUrl + "h5/fojing/" + getLanguageCode() + "/A_008.html"
            )
        )
        list.add(
            CalenderDetailWebInfo(
                getString(R.string.home_h5_2),
                ApiUrls.rootUrl + "h5/fojing/" + getLanguageCode() + "/A_002.html"
            )
        )
        list.add(
            CalenderDetailWebInfo(
                getString(R.string.home_h5_3),
                ApiUrls.rootUrl + "h5/fojing/" + getLanguageCode() + "/A_003.html"
            )
        )
        list.add(
            CalenderDetailWebInfo(
                getString(R.string.home_h5_4),
                ApiUrls.rootUrl + "h5/fojing/" + getLanguageCode() + "/A_004.html"
            )
        )
        list.add(
            CalenderDetailWebInfo(
                getString(R.string.home_h5_5),
                ApiUrls.rootUrl + "h5/fojing/" + getLanguageCode() + "/A_005.html"
            )
        )
        list.add(
            CalenderDetailWebInfo(
                getString(R.string.home_h5_6),
                ApiUrls.rootUrl + "h5/fojing/" + getLanguageCode() + "/A_006.html"
            )
        )
        list.add(
            CalenderDetailWebInfo(
                getString(R.string.home_h5_7),
                ApiUrls.rootUrl + "h5/fojing/" + getLanguageCode() + "/A_007.html"
            )
        )
        list.add(
            CalenderDetailWebInfo(
                getString(R.string.home_h5_8),
                ApiUrls.rootUrl + "h5/fojing/" + getLanguageCode() + "/A_001.html"
            )
        )

        // The web-page list gets its fixed entries here; the countdown adapter starts empty and is
        // filled later by CalendarCountdownCallback.
        val mainList = requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        mainList.setAdapter(CalendarWebAdapter(list))

        val countdownList = requireView().findViewById<RecyclerView>(R.id.mRecyclerViewCountdown)
        val countDownAdapter = CalendarCountDownAdapter(ArrayList())
        countdownList.setAdapter(countDownAdapter)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
