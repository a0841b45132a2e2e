package brinenix.sutra.readsutra.ad

import android.app.Activity
import android.app.Application
import brinenix.sutra.readsutra.Host
import brinenix.sutra.readsutra.ad.carrier.AdmobInterstitialAdActivity
import brinenix.sutra.readsutra.ui.activity.AboutUsActivity
import brinenix.sutra.readsutra.ui.base.BaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN")
class AdShowManagerTest {
    private lateinit var app: Application
    /**
     * 0 is MODE_PRIVATE.
     */
    private val prefs get() = app.getSharedPreferences("sutra_prefs", 0)

    @Before
    fun setUp() {
        app = Host.start()
    }

    /** Asks the gate after an ad shown [agoMs] before as today's [count]th; true when it opened the ad. */
    private fun gate(host: BaseActivity, agoMs: Long, count: Int): Boolean {
        Host.waitFor(1) { false } // the gate ignores a request within half a second of the last
        // commit rather than apply, so the values are written before the gate reads them.
        prefs.edit().putLong(AdConfig.SHOW_TIME_KEY, System.currentTimeMillis() - agoMs).putInt(AdConfig.SHOW_COUNT_KEY, count).commit()
        var ran = false
        val opened = AdShowManager.showInterstitialAd(host, "test") { ran = true }
        val started = shadowOf(app).nextStartedActivity?.component?.className
        // The gate reports an opened ad exactly when the ad activity was started; the target runs
        // only when no ad opened.
        assertEquals(opened, started == AdmobInterstitialAdActivity::class.java.name)
        assertEquals(!opened, ran)
        return opened
    }

    @Test
    fun adOpensAndTheTargetRunsAfterItIsDismissed() {
        val host = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get() // resuming preloads the ad
        Host.idle()
        var ran = false
        assertTrue(AdShowManager.showInterstitialAd(host, "test") { ran = true })
        val request = shadowOf(app).nextStartedActivity
        assertEquals(AdmobInterstitialAdActivity::class.java.name, request.component!!.className)
        assertFalse(ran)

        val ad = Robolectric.buildActivity(AdmobInterstitialAdActivity::class.java, request).setup().get()
        // The ad activity finishes by itself within five seconds, with RESULT_OK.
        assertTrue(Host.waitFor(5) { ad.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(ad).resultCode)
        // The result has to be handed back to the host by hand; the target runs only then.
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, null)
        assertTrue(ran)
        // One ad shown today.
        assertEquals(1, prefs.getInt(AdConfig.SHOW_COUNT_KEY, 0))
    }

    @Test
    fun theTargetRunsAtOnceInsideTheWindowAndOverTheDailyCap() {
        val controller = Robolectric.buildActivity(AboutUsActivity::class.java).setup()
        val host = controller.get()
        Host.idle()
        var ran = false
        // A plain Activity, not one of the app's BaseActivity screens.
        assertFalse(AdShowManager.showInterstitialAd(Robolectric.buildActivity(Activity::class.java).setup().get(), "test") { ran = true })
        assertTrue(ran)                               // a host that cannot take the ad's result goes on at once
        assertFalse(gate(host, 30_000, 1))            // inside the one-minute window
        assertTrue(gate(host, 61_000, 1))             // past it
        assertFalse(gate(host, 120_000, 11))          // over today's cap of 10
        // yesterday's count is dropped when the app comes back to the front on a new day
        prefs.edit().putLong(AdConfig.SHOW_TIME_KEY, System.currentTimeMillis() - 86_400_000L).putInt(AdConfig.SHOW_COUNT_KEY, 11).commit()
        // Coming back to the front is when the gate checks for a new day.
        controller.pause().resume()
        assertEquals(0, prefs.getInt(AdConfig.SHOW_COUNT_KEY, -1))
        // Count 0 and the last ad a day ago: the gate opens.
        assertTrue(gate(host, 86_400_000L, 0))
    }
}
