/*
 * Drives the shelf screen of MainActivity under Robolectric against the test server at
 * sutra.api.base. It first checks three things. Books the server lists in notShowBookIds leave the
 * first category page. Fixed books fill the second page. The tab titles take the app's colours. It
 * then opens ReadActivity on one book and checks the recent strip. Tapping that book opens
 * ReadActivity again, possibly after an interstitial. Last, the fragment's view is rebuilt to
 * check that its seven pages survive. Host.start in setUp must run before any activity is built.
 */
package app.sutra.readsutra.ui.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import brinenix.sutra.readsutra.BookDataStore
import brinenix.sutra.readsutra.Host
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.db.BookList
import brinenix.sutra.readsutra.ui.activity.MainActivity
import brinenix.sutra.readsutra.ui.activity.ReadActivity
import brinenix.sutra.readsutra.ui.adapter.MainBookRvAdapter
import com.flyco.tablayout.SlidingTabLayout
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.SutraServer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN")
class BooksFragmentTest {
    @Before
    fun setUp() {
        Host.start()
    }

    @After
    fun tearDown() {
        // Puts back an empty hidden list so the hiding set in the test does not apply to the
        // server's later answers.
        SutraServer.config().add("notShowBookIds", JsonArray())
    }

    @Test
    fun shelfLeavesOutTheServersHiddenBooksAndTheRecentStripShowsTheBookJustRead() {
        // Touched before LitePal is read; the assertions below expect the books table to be filled
        // by the time findAll runs.
        BookDataStore.getInstance()
        // Keyed by name, so two books sharing a name would keep only the last one and books.size
        // would count names, not rows.
        val books = LitePal.findAll(BookList::class.java).associateBy { it.bookname }
        val hidden = books.getValue("佛遗教经")
        SutraServer.config().add("notShowBookIds", JsonArray().apply { add(hidden.id) })
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val shelf = main.supportFragmentManager.fragments.filterIsInstance<BooksFragment>().single()
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>"; this reads
        // the names in that page's adapter and throws if the page has not been created yet.
        fun tab(i: Int) = (shelf.childFragmentManager.findFragmentByTag("android:switcher:${R.id.mViewPager}:$i")!!
            .requireView().findViewById<RecyclerView>(R.id.rv_book_list).adapter as MainBookRvAdapter).data.map { it.bookname }
        // Runs the main looper for up to 10 s until the first page holds every book but the hidden
        // one, e.g. 12 books give 11 rows.
        assertTrue(Host.waitFor { tab(0).size == books.size - 1 })
        // Compared as sets, so the order of the rows does not matter, only that exactly the hidden
        // book is missing.
        assertEquals(books.keys - hidden.bookname, tab(0).toSet())
        // The second page is compared as a list, so both its order and its content are fixed.
        assertEquals(listOf("金刚般若波罗蜜经", "般若波罗蜜多心经"), tab(1))
        assertEquals(emptyList<String>(), tab(2))
        // The category titles stand in the app's tab colours on the white bar.
        val titles = shelf.requireView().findViewById<SlidingTabLayout>(R.id.mSlidingTabLayout)
        // Title 0 is the selected tab at start, so it alone takes the selected colour.
        assertEquals(listOf(main.getColor(R.color.colorTabSelected), main.getColor(R.color.colorTabNormal)),
            listOf(titles.getTitleView(0).currentTextColor, titles.getTitleView(1).currentTextColor))

        // Reading a book puts it first in the recent strip; tapping it there opens it again.
        val read = books.getValue("般若波罗蜜多心经")
        // The book travels as a serializable extra under "EXTRA_BOOK"; idling afterwards lets the
        // shelf take in the read before the strip is checked.
        Robolectric.buildActivity(ReadActivity::class.java, Intent().putExtra("EXTRA_BOOK", read)).setup()
        Host.idle()
        val strip = shelf.requireView().findViewById<View>(R.id.mCardView)
        assertEquals(View.VISIBLE, strip.visibility)
        // The first child of the old pager is the strip's first page, and its first text is the
        // most recent book's name.
        val page = shelf.requireView().findViewById<ViewPager>(R.id.mViewPagerOld).getChildAt(0) as ViewGroup
        assertEquals(read.bookname, Host.texts(page).first())
        page.getChildAt(0).performClick()
        // Polls the activities main started, stopping at the first reader or ad; first() throws if
        // the sequence ends, when the next one is null, without a match.
        var started = generateSequence { shadowOf(main).nextStartedActivityForResult }
            .first { it.intent.component!!.className.matches(Regex(".*(ReadActivity|InterstitialAdActivity)")) }
        // When an ad came first, handing main RESULT_OK ends it as a dismissed ad would, and the
        // app then starts the reader.
        if (started.intent.component!!.className != ReadActivity::class.java.name) {
            shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null)
            started = shadowOf(main).nextStartedActivityForResult
        }
        // Compared by id because the extra comes back as a deserialized copy, not the same object.
        assertEquals(read.id, (started.intent.getSerializableExtra("EXTRA_BOOK") as BookList).id)

        // The shelf's view made anew while the fragment stays keeps its seven category pages.
        main.supportFragmentManager.beginTransaction().detach(shelf).commitNow()
        main.supportFragmentManager.beginTransaction().attach(shelf).commitNow()
        // The rebuilt view must get a pager adapter again with all seven category pages, not an
        // empty one.
        assertEquals(7, shelf.requireView().findViewById<ViewPager>(R.id.mViewPager).adapter!!.count)
    }
}
