/*
 * A Robolectric test of one timed sitting session, from the overview screen to the saved record.
 * The countdown service is created first and its binder registered. Then the overview's count and
 * total minutes are read as a baseline, the detail screen is opened, a 5-minute time is chosen and
 * the clock is run past its end. The session must be saved as one record of 5 minutes, and the
 * resumed overview must show both totals raised by exactly that.
 */
package brinenix.sutra.readsutra.ui.activity

import android.content.ComponentName
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import brinenix.sutra.readsutra.Host
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.db.SittingMeditationDB
import brinenix.sutra.readsutra.service.SittingMeditationService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN")
class SittingMeditationTest {

    @Test
    fun timedSessionSavedAndCountedInOverview() {
        val app = Host.start()
        // the system's part: binding reaches the countdown service
        val service = Robolectric.buildService(SittingMeditationService::class.java).create().get()
        // Any bindService call for this component then receives this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, SittingMeditationService::class.java), service.onBind(null))
        val overview = Robolectric.buildActivity(SittingMeditationActivity::class.java).setup()
        // Parses a view's text as an Int; text that is not a number would throw
        // NumberFormatException.
        val shown = { id: Int -> overview.get().findViewById<TextView>(id).text.toString().toInt() }
        val count = shown(R.id.tv_count)
        val minutes = shown(R.id.tv_total_time)
        overview.get().findViewById<View>(R.id.tv_start_sm_detail).performClick()
        // Pausing now lets resume() below run the overview's resume step, which is where the
        // raised totals are expected.
        overview.pause()
        val detail = Host.next() as SittingMeditationDetailActivity
        Host.idle()
        detail.findViewById<View>(R.id.tv_start).performClick()
        // Pressing start before any time is chosen is refused with toast_sm_choose_time.
        assertEquals(detail.getString(R.string.toast_sm_choose_time), ShadowToast.getTextOfLatestToast())
        val times = detail.findViewById<RecyclerView>(R.id.rv_time)
        assertTrue(Host.waitFor { times.findViewHolderForAdapterPosition(0) != null })
        times.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_time).performClick() // 5 minutes
        detail.findViewById<View>(R.id.tv_start).performClick()
        // The test counts these in seconds: after 60 the clock must read 04:xx, and 60 + 241 = 301
        // is one past the 300 seconds of five minutes.
        Host.idle(60)
        assertTrue(detail.findViewById<TextView>(R.id.tv_time).text.startsWith("04:"))
        Host.idle(241)
        assertEquals(detail.getString(R.string.toast_sm_finished), ShadowToast.getTextOfLatestToast())
        assertEquals("00:00", detail.findViewById<TextView>(R.id.tv_time).text.toString())
        val record = LitePal.findAll(SittingMeditationDB::class.java).last()
        assertEquals(listOf(1, 5), listOf(record.count, record.timeMin))
        detail.finish()
        overview.resume()
        assertEquals(count + 1, shown(R.id.tv_count))
        assertEquals(minutes + 5, shown(R.id.tv_total_time))
    }
}
