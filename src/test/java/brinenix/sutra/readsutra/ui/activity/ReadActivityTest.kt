/*
 * Opens a book from the shelf and checks the reader end to end under Robolectric with native
 * graphics. The test steps through the battery indicator, page turns, the catalogue jump, and
 * night mode, brightness and text size. It then restarts the reader to check that the position and
 * settings persist. openFromShelf clicks the book, passes an interstitial ad step with RESULT_OK
 * when one appears, builds ReadActivity from the started intent and waits for the page factory to
 * finish loading. tap sends a touch at a fraction of the page width and runs the page animation to
 * its end through computeScroll.
 */
package brinenix.sutra.readsutra.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.BatteryManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.Switch
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.sutra.readsutra.ui.fragment.BookListFragment
import app.sutra.readsutra.ui.fragment.BooksFragment
import brinenix.sutra.readsutra.Host
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.ui.adapter.MainBookRvAdapter
import brinenix.sutra.readsutra.ui.view.PageWidget
import brinenix.sutra.readsutra.util.PageFactorys
import com.jaygoo.widget.RangeSeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics gives the page bitmap real pixels, which the black-pixel check in
 * assertSettingsApplied needs.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN")
class ReadActivityTest {
    /**
     * Matched exactly against bookname in the shelf adapter's data.
     */
    private val book = "金刚般若波罗蜜经"

    @Before
    fun setUp() {
        Host.start()
    }

    @Test
    fun opensFromShelfTurnsPagesJumpsToAChapterAndKeepsItsSettings() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Pager item 1 is the books tab. Idling lets its fragments and lists get created.
        main.findViewById<ViewPager>(R.id.mViewPager).currentItem = 1
        Host.idle()
        var reader = openFromShelf(main)
        val first = reader.get().pageFactory.getCurrentPage()!!
        // The book's first page starts at offset 0 with the first chapter heading.
        assertEquals(listOf(0L, "第一品　法会因由分"), listOf(first.begin, first.lines[0]))
        // The battery in the page's corner follows the level the device announces.
        reader.get().sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 30)
            .putExtra(BatteryManager.EXTRA_SCALE, 100))
        Host.idle()
        // batteryPercent is private and read by reflection. A level of 30 on a scale of 100 gives
        // 0.3.
        assertEquals(0.3f, PageFactorys::class.java.getDeclaredField("batteryPercent").apply { isAccessible = true }
            .getFloat(reader.get().pageFactory), 0.001f)

        val widget = reader.get().findViewById<PageWidget>(R.id.bookPage)
        // A tap at 90% of the width turns forward and at 10% turns back. Pages are contiguous
        // offsets: the second begins at first.end + 1, and turning back gives a page ending at
        // second.begin - 1.
        tap(widget, 0.9f)
        val second = reader.get().pageFactory.getCurrentPage()!!
        assertEquals(first.end + 1, second.begin)
        tap(widget, 0.1f)
        assertEquals(second.begin - 1, reader.get().pageFactory.getCurrentPage()!!.end)

        // The menu's catalogue lists the chapters; the fourth opens at its heading.
        tap(widget, 0.5f)
        reader.get().findViewById<View>(R.id.layout_catalogue).performClick()
        Host.idle()
        val catalogue = reader.get().findViewById<RecyclerView>(R.id.recyclerView)
        // Six catalogue entries. Position 3 is the fourth chapter, whose page must start at its
        // catalogue start offset.
        assertEquals(6, catalogue.adapter!!.itemCount)
        catalogue.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        val chapter = reader.get().pageFactory.getCurrentPage()!!
        assertEquals(listOf(reader.get().pageFactory.getCatalogues()[3].bookCatalogueStartPos, "第四品　妙行无住分"),
            listOf(chapter.begin, chapter.lines[0]))

        // Settings: night mode, own brightness, the largest text.
        tap(widget, 0.5f)
        reader.get().findViewById<View>(R.id.layout_setting).performClick()
        reader.get().findViewById<Switch>(R.id.sw_night).isChecked = true
        reader.get().findViewById<Switch>(R.id.sw_bright).isChecked = true
        // Brightness 200 of 255 must become 200/255, about 0.784, as the window's
        // screenBrightness. Range value 100 selects the largest text.
        reader.get().findViewById<SeekBar>(R.id.sb_bright).progress = 200
        reader.get().findViewById<RangeSeekBar>(R.id.rangeSeekBar).setProgress(100f)
        val bigger = reader.get().pageFactory.getCurrentPage()!!
        // The bigger text keeps the page's start but fits less, so the page ends earlier.
        assertEquals(chapter.begin, bigger.begin)
        assertTrue(bigger.end < chapter.end)
        assertSettingsApplied(reader.get())

        // A restart opens the book where it was left, with the same settings.
        reader.pause().stop().destroy()
        reader = openFromShelf(main)
        assertEquals(bigger.begin, reader.get().pageFactory.getCurrentPage()!!.begin)
        assertEquals(listOf(true, true), listOf(reader.get().findViewById<Switch>(R.id.sw_night).isChecked,
            reader.get().findViewById<Switch>(R.id.sw_bright).isChecked))
        assertSettingsApplied(reader.get())
    }

    private fun assertSettingsApplied(reader: ReadActivity) {
        // A black pixel near the corner of the drawn page stands for night mode. The text size
        // must equal the max dimension and its level must be MAX.
        assertEquals(200 / 255f, reader.window.attributes.screenBrightness, 0.001f)
        assertEquals(reader.resources.getDimension(R.dimen.reading_max_text_size), reader.pageFactory.contentPaint.textSize)
        assertEquals(ReadActivity.TextSizeLevel.MAX, reader.textSizeLevel)
        assertEquals(Color.BLACK, reader.findViewById<PageWidget>(R.id.bookPage).mUpPageBitmap!!.getPixel(2, 2))
    }

    /** Taps the book in the shelf's "all" tab and follows the ad gate: an ad page hands RESULT_OK back to the shelf. */
    private fun openFromShelf(main: MainActivity): ActivityController<ReadActivity> {
        val shelf = main.supportFragmentManager.fragments.filterIsInstance<BooksFragment>().single()
        // The "all" list is found by the tag FragmentPagerAdapter gives its fragments, built from
        // the pager id and position 0.
        val all = shelf.childFragmentManager.findFragmentByTag("android:switcher:${R.id.mViewPager}:0") as BookListFragment
        val grid = all.requireView().findViewById<RecyclerView>(R.id.rv_book_list)
        var cell: RecyclerView.ViewHolder? = null
        assertTrue(Host.waitFor {
            // Requesting layout on each poll lets the grid bind the book's cell once the shelf
            // data has arrived.
            grid.requestLayout()
            cell = grid.findViewHolderForAdapterPosition((grid.adapter as MainBookRvAdapter).data.indexOfFirst { it.bookname == book })
            cell != null
        })
        cell!!.itemView.findViewById<View>(R.id.layout_book).performClick()
        // Drains activities started for a result until the reader or the interstitial ad shows up.
        // For the ad, RESULT_OK is handed back to the shelf, which must then start the reader.
        var started = generateSequence { shadowOf(main).nextStartedActivityForResult }
            .first { it.intent.component!!.className.matches(Regex(".*(ReadActivity|InterstitialAdActivity)")) }
        if (started.intent.component!!.className != ReadActivity::class.java.name) {
            shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null)
            started = shadowOf(main).nextStartedActivityForResult
        }
        val reader = Robolectric.buildActivity(ReadActivity::class.java, started.intent).setup()
        // The pages are read only after the page factory reports its load finished.
        assertTrue(Host.waitFor { PageFactorys.getState() == PageFactorys.LoadState.FINISH })
        return reader
    }

    /** A tap at [x] (part of the width), then the page animation runs to its end. */
    private fun tap(widget: PageWidget, x: Float) {
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // A down and an up at the same moment, at the fraction x of the width and half the
            // height.
            widget.dispatchTouchEvent(MotionEvent.obtain(time, time, action, widget.width * x, widget.height / 2f, 0))
        }
        // computeScroll is called on each poll to advance the scroller-driven page animation. The
        // wait passes 5 to Host.waitFor and ends once no animation is running.
        assertTrue(Host.waitFor(5) { widget.computeScroll(); !widget.isPageAnimRunning() })
    }
}
