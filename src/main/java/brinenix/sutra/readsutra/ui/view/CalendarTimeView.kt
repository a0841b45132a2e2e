/*
 * A digital clock that shows hours, minutes and seconds in three text views of an inflated layout.
 * While the view is attached, a Timer runs a task every second, which moves to the UI thread
 * through Activity.runOnUiThread. Detaching cancels the timer.
 */
package brinenix.sutra.readsutra.ui.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import brinenix.sutra.readsutra.R
import java.text.SimpleDateFormat
import java.util.Timer
import java.util.TimerTask

class CalendarTimeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * HH is the 24-hour clock, so 2:05:09 PM formats as "14:05:09".
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss")
    private var refreshTimer: Timer? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_calendar_time, this, true)
    }

    private class ClockTickTask(private val context: Context, private val view: CalendarTimeView) :
        TimerTask() {

        override fun run() {
            // Only an Activity context can post to the UI thread here; with any other context,
            // ticks do nothing.
            if (context is Activity) {
                context.runOnUiThread { updateClock(view) }
            }
        }

        private fun updateClock(calendarView: CalendarTimeView) {
            // "14:05:09" splits into ["14","05","09"]; tv_mill receives the seconds part.
            val split =
                calendarView.timeFormat.format(System.currentTimeMillis()).split(":")
            calendarView.findViewById<TextView>(R.id.tv_hour).text = String.format("%s", split[0])
            calendarView.findViewById<TextView>(R.id.tv_min).text = String.format("%s", split[1])
            calendarView.findViewById<TextView>(R.id.tv_mill).text = String.format("%s", split[2])
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A new Timer is made on each attach because a cancelled java.util.Timer can't schedule
        // again.
        refreshTimer = Timer()
        // A delay of 0 runs the first tick at once, then every 1000 ms.
        refreshTimer?.schedule(ClockTickTask(context, this), 0, 1000L)
    }

    override fun onDetachedFromWindow() {
        refreshTimer?.cancel()
        refreshTimer = null
        super.onDetachedFromWindow()
    }
}
