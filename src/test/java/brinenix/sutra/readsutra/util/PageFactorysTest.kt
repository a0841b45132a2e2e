/*
 * A Robolectric test, with native graphics for real text layout, that pages through two shelf
 * books in ReadActivity. Each book is opened from position 0 and, once PageFactorys reports
 * FINISH, turned forward to the end and back to the start. The pages must join with no gap or
 * overlap, each beginning one past the previous end. Their lines, joined, must equal paragraphs():
 * the trimmed non-empty lines, with lines starting 第 kept as they are and the rest indented by two
 * ideographic spaces.
 */
package brinenix.sutra.readsutra.util

import android.content.Intent
import brinenix.sutra.readsutra.BookDataStore
import brinenix.sutra.readsutra.Host
import brinenix.sutra.readsutra.db.BookList
import brinenix.sutra.readsutra.ui.activity.ReadActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.nio.charset.Charset

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN")
class PageFactorysTest {
    @Before
    fun setUp() {
        Host.start()
        // Seeds the shelf, so the LitePal queries below find both books.
        BookDataStore.getInstance()
    }

    @Test
    fun pagesJoinUpToTheLastPageAndBackToTheFirst() {
        for (name in listOf("金刚般若波罗蜜经", "般若波罗蜜多心经")) {
            val book = LitePal.where("bookname = ?", name).findFirst(BookList::class.java).apply { begin = 0 }
            val pages = Robolectric.buildActivity(ReadActivity::class.java, Intent().putExtra("EXTRA_BOOK", book))
                .setup().get().pageFactory
            assertTrue(Host.waitFor { PageFactorys.getState() == PageFactorys.LoadState.FINISH })

            val forward = mutableListOf(pages.getCurrentPage()!!)
            // The loop adds one page for each successful turn. The turn past the end leaves the
            // page in place and sets isLastPage, so with pages A, B and C the list is [A, B, C]
            // and its last element is the current page.
            while (pages.turnToNextPage().let { !pages.isLastPage }) forward += pages.getCurrentPage()!!
            assertEquals("没有下一页了", ShadowToast.getTextOfLatestToast())
            assertSame(forward.last(), pages.getCurrentPage())
            // end is inclusive: a page that ends at 99 is followed by one that begins at 100.
            forward.zipWithNext { a, b -> assertEquals(name, a.end + 1, b.begin) }
            assertEquals(name, paragraphs(book), forward.flatMap { it.lines }.joinToString(""))

            val backward = mutableListOf(pages.getCurrentPage()!!)
            while (pages.turnToPrePage().let { !pages.isFirstPage }) backward += pages.getCurrentPage()!!
            assertEquals("已经是第一页了", ShadowToast.getTextOfLatestToast())
            assertEquals(0L, backward.last().begin)
            backward.zipWithNext { later, earlier -> assertEquals(name, earlier.end + 1, later.begin) }
            assertEquals(name, paragraphs(book), backward.reversed().flatMap { it.lines }.joinToString(""))
        }
    }

    /** The book's paragraphs as the reader lays them out: headings as they are, other paragraphs indented. */
    private fun paragraphs(book: BookList) =
        RuntimeEnvironment.getApplication().assets.open(book.bookpath!!).reader(Charset.forName(book.charset!!)).readLines()
            .map { it.trim() }.filter { it.isNotEmpty() }
            .joinToString("") { if (it.startsWith("第")) it else "\u3000\u3000" + it }
}
