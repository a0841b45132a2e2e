package brinenix.sutra.readsutra.util

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN")
class PreferenceDelegateTest {
    // the types the callers keep: a time (Long), a count or index (Int), a text (String?)
    private class Prefs {
        /**
         * The type of the default decides how the value is stored, so 0L keeps a Long and 0 keeps
         * an Int.
         */
        var time by PreferenceDelegate("test_time", 0L)
        var count by PreferenceDelegate("test_count", 0)
        var text: String? by PreferenceDelegate("test_text", "")
    }

    @Test
    fun defaultsUntilSetThenKeptAcrossInstances() {
        val first = Prefs()
        assertEquals(listOf(0L, 0, ""), listOf(first.time, first.count, first.text))
        first.time = 1_700_000_000_123L
        first.count = 7
        first.text = "南无阿弥陀佛"
        // A fresh instance reads from storage, showing that the values outlive the delegate that
        // wrote them.
        val second = Prefs()
        assertEquals(listOf(1_700_000_000_123L, 7, "南无阿弥陀佛"), listOf(second.time, second.count, second.text))
        // a text set to null reads as the default again (AppSession.setUuid(null) logs out)
        second.text = null
        assertEquals("", Prefs().text)
        AppSession.setUuid("u1")
        // A non-null uuid counts as logged in.
        assertEquals(true, AppSession.isLoggedIn())
        AppSession.setUuid(null)
        assertEquals(false, AppSession.isLoggedIn())
    }
}
