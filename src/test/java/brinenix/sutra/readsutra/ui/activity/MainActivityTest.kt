/*
 * Checks the main screen's flows under Robolectric with the stub SutraServer. The splash moves on
 * to MainActivity once the app-open ad step is done. Each of the five bottom tabs must show
 * content loaded from the server. A newer version in the server config must raise the update
 * dialog, store the notice in preferences, keep a forced notice on XApplication, and open the
 * store page from the dialog's negative button. The config test edits the stub server's config in
 * place and restores it in finally.
 */
package brinenix.sutra.readsutra.ui.activity

import android.app.Application
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import brinenix.sutra.readsutra.Host
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.XApplication
import brinenix.sutra.readsutra.ui.adapter.MainBookRvAdapter
import com.haibin.calendarview.CalendarView
import com.nlf.calendar.Solar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.server.SutraServer
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN")
class MainActivityTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = Host.start()
    }

    @Test
    fun splashGoesOnToMainAfterTheAppOpenAd() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Right after setup nothing has been started yet. The move to MainActivity comes later, so
        // the wait passes 20 to Host.waitFor.
        assertNull(shadowOf(app).peekNextStartedActivity())
        assertTrue(Host.waitFor(20) { shadowOf(app).peekNextStartedActivity() != null })
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun fiveTabsShowTheirContent() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Host.idle()
        val pager = main.findViewById<ViewPager>(R.id.mViewPager)
        val bar = main.findViewById<ViewGroup>(R.id.mBottomNavigationView)
        // Clicks the bottom bar's child at the index, checks that the pager followed, and returns
        // the root view of that page's fragment.
        fun tab(index: Int): View {
            bar.getChildAt(index).performClick()
            assertEquals(index, pager.currentItem)
            return (pager.adapter as FragmentPagerAdapter).getItem(index).requireView()
        }

        // calendar: the day's almanac the server computed for the selected day, and the festival countdown
        val calendar = tab(0)
        val day = calendar.findViewById<CalendarView>(R.id.calendarView).selectedCalendar
        // The lunar date is computed locally with the same calendar library for the selected day.
        // The texts the server sent must match it: the Buddhist-era year after its prefix, and the
        // yi and ji lists joined by spaces.
        val lunar = Solar.fromYmd(day.year, day.month, day.day).lunar
        assertTrue(Host.waitFor { calendar.findViewById<TextView>(R.id.tv_foli).text.toString() == "佛历" + lunar.foto })
        assertEquals(lunar.dayYi.joinToString(" "), calendar.findViewById<TextView>(R.id.tv_yi).text.toString())
        assertEquals(lunar.dayJi.joinToString(" "), calendar.findViewById<TextView>(R.id.tv_ji).text.toString())
        assertTrue(Host.waitFor { calendar.findViewById<RecyclerView>(R.id.mRecyclerViewCountdown).adapter!!.itemCount > 0 })

        val books = tab(1)
        // Page 0 of the books tab's inner pager is the "all" list. Once it has rows, its first
        // book's name must appear among the tab's texts together with the tab labels.
        val all = (books.findViewById<ViewPager>(R.id.mViewPager).adapter as FragmentPagerAdapter).getItem(0)
        val shelf = all.requireView().findViewById<RecyclerView>(R.id.rv_book_list)
        assertTrue(Host.waitFor { shelf.adapter!!.itemCount > 0 })
        val firstBook = (shelf.adapter as MainBookRvAdapter).data.first().bookname
        assertTrue(Host.waitFor { Host.texts(books).containsAll(listOf("全部", "经藏", firstBook)) })

        val videos = tab(2)
        assertTrue(Host.waitFor { Host.texts(videos).contains("般若波罗蜜多心经 诵读") })

        val culture = tab(3)
        assertTrue(Host.waitFor { Host.texts(culture).containsAll(listOf("佛学入门", "认识佛陀")) })

        // The last tab's labels are checked without waiting.
        assertTrue(Host.texts(tab(4)).containsAll(listOf("分享给好友", "语言设置", "关于我们", "意见反馈", "给个好评")))
    }

    @Test
    fun newerVersionShowsTheUpdateNotice() {
        // saved is a deep copy of the config object that is about to be changed in place.
        val config = SutraServer.config()
        val saved = config.deepCopy()
        val title = "发现新版本 " + UUID.randomUUID()
        try {
            // The server now reports version 3.2.0 and a notice for that version with isFocre set
            // to 1. MainActivity is built afterwards, so it fetches this config.
            config.getAsJsonObject("appInfo").addProperty("version", "3.2.0")
            config.getAsJsonObject("notice").addProperty("title", title)
            config.getAsJsonObject("notice").addProperty("isFocre", 1)
            config.getAsJsonObject("notice").addProperty("lastVersion", "3.2.0")
            Robolectric.buildActivity(MainActivity::class.java).setup()
            assertTrue(Host.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true })
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(Host.texts(dialog.window!!.decorView).containsAll(listOf(title, saved["notice"].asJsonObject["desc"].asString)))
            // The notice is stored as JSON under app_info_update, holding the new title and
            // lastVersion.
            assertTrue(app.getSharedPreferences("sutra_prefs", 0).getString("app_info_update", "")!!
                .let { it.contains(title) && it.contains("\"lastVersion\":\"3.2.0\"") })
            // a forced notice is kept by the application
            val forced = XApplication::class.java.getDeclaredField("forceNotice").apply { isAccessible = true }.get(null)
            assertEquals(title, (forced as brinenix.sutra.readsutra.bean.AppConfigInfo.Notice).title)

            // The negative button closes the dialog and starts a view intent for the app's Play
            // store page.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            Host.idle()
            assertFalse(dialog.isShowing)
            assertEquals("https://play.google.com/store/apps/details?id=brinenix.sutra.readsutra",
                shadowOf(app).nextStartedActivity.dataString)
        } finally {
            // Each top-level entry of saved is added back, replacing the edited objects.
            saved.entrySet().forEach { config.add(it.key, it.value) }
        }
    }
}
