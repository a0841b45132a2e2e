/*
 * Walks the culture tab of MainActivity against the test server. The first test goes from a
 * column's "more" list to its article list and then to an article's web page. The second opens a
 * words column's article directly, then its "more" list. The third shows that an unknown id or an
 * unreachable server leaves the list empty. The open helper clicks a row and starts whatever
 * activity the app asked for. The article helper checks the URL loaded into the web view and
 * fetches that page from the server. setUp marks an ad as just shown, so screens open without an
 * interstitial.
 */
package app.sutra.readsutra.ui.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import brinenix.sutra.readsutra.Host
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.ad.AdConfig
import brinenix.sutra.readsutra.bean.CultureDetailListInfo
import brinenix.sutra.readsutra.ui.activity.CultureDetailListActivity
import brinenix.sutra.readsutra.ui.activity.CultureMoreActivity
import brinenix.sutra.readsutra.ui.activity.MainActivity
import brinenix.sutra.readsutra.ui.activity.WebViewActivity
import brinenix.sutra.readsutra.util.PreferenceDelegate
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
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN")
class FourthTabFragmentTest {
    /**
     * Lazy, so Host.start runs once per test instance, on first use in setUp.
     */
    private val app by lazy { Host.start() }
    /**
     * A getter, so each use reads the property afresh, including a changed value.
     */
    private val base get() = System.getProperty("sutra.api.base")

    @Before
    fun setUp() {
        app
        // an interstitial was just shown, so the ad gate lets each screen open at once
        var shownAt by PreferenceDelegate(AdConfig.SHOW_TIME_KEY, 0L)
        shownAt = System.currentTimeMillis()
    }

    /**
     * Only the attached children, so only the rows laid out on screen.
     */
    private fun RecyclerView.rows() = (0 until childCount).map { getChildAt(it) }

    /** Clicks view [id] in the row showing [text] and starts the screen the app asked for. */
    private fun RecyclerView.open(text: String, id: Int): Activity {
        Host.waitFor { rows().any { Host.texts(it).contains(text) } }
        // Drains the activities started earlier so Host.next sees only the one this click asks
        // for.
        while (shadowOf(app).nextStartedActivity != null) continue
        rows().first { Host.texts(it).contains(text) }.findViewById<View>(id).performClick()
        // Throws if the click started nothing.
        return Host.next()!!
    }

    private fun list(activity: Activity) = activity.findViewById<RecyclerView>(R.id.mRecyclerView)

    private fun article(web: Activity, id: Int, title: String) {
        // The article address is built from the server base and the id; the expected URL must
        // match the loaded one character for character.
        val url = base + "sutra/culturelibaray/article/get?articleId=" + id
        assertEquals(url, shadowOf(web.findViewById<WebView>(R.id.wevView)).lastLoadedUrl)
        // A real HTTP GET on the server, so the page must both exist and carry the title.
        assertTrue(URL(url).readText().contains(title))
    }

    @Test
    fun cultureTabToColumnToArticle() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tab = main.supportFragmentManager.fragments.filterIsInstance<FourthTabFragment>().single()
        val more = tab.requireView().findViewById<RecyclerView>(R.id.mRecyclerView).open("佛学入门", R.id.ll_more) as CultureMoreActivity
        assertEquals("佛学入门", more.findViewById<TextView>(R.id.tv_title).text.toString())
        // All three column names must be shown in the "more" list, in any order.
        assertTrue(listOf("佛教入门", "认识佛陀", "修行次第").all { Host.texts(list(more)).contains(it) })

        Host.waitFor(1) { false } // the ad gate takes one call each half second
        val columns = list(more).open("佛教入门", R.id.item_layout) as CultureDetailListActivity
        assertEquals("佛教入门", columns.findViewById<TextView>(R.id.tv_title).text.toString())
        // Waits up to 10 s for the column's three articles to arrive from the server.
        assertTrue(Host.waitFor { columns.mAdapter.data.size == 3 })
        val first = columns.mAdapter.data[0] as CultureDetailListInfo.DataList
        val web = list(columns).open(first.title!!, R.id.item_layout) as WebViewActivity
        article(web, first.articleId, first.title!!)
    }

    @Test
    fun wordsColumnOpensArticlesAndItsMoreListLoadsThem() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val rv = main.supportFragmentManager.fragments.filterIsInstance<FourthTabFragment>().single().requireView()
            .findViewById<RecyclerView>(R.id.mRecyclerView)
        // The words column's row opens its article through the fl_bg view; article 201 is expected
        // here.
        article(rv.open("色不异空，空不异色", R.id.fl_bg), 201, "色不异空，空不异色")

        // "more" of a words column asks the server for the column's articles
        val more = rv.open("经典名句", R.id.ll_more) as CultureMoreActivity
        // Here the "more" list fills from the server rather than from the tab's own data, so it is
        // waited for.
        assertTrue(Host.waitFor { more.adapter.data.size == 3 })
        val item = more.adapter.data[0] as CultureDetailListInfo.DataList
        article(list(more).open(item.title!!, R.id.item_layout), item.articleId, item.title!!)
    }

    @Test
    fun articleListShowsNothingOnAnErrorAnswerOrAFailedRequest() {
        // Starts the article list with a column id, type 1 and a title, as the "more" screen
        // would.
        fun start(id: Int) = Robolectric.buildActivity(CultureDetailListActivity::class.java,
            Intent(app, CultureDetailListActivity::class.java).putExtra("id", id).putExtra("type", 1).putExtra("title", "x")).setup().get()
        val unknown = start(999)
        // An id the server does not know must leave the list empty for the whole three seconds.
        assertFalse(Host.waitFor(3) { unknown.mAdapter.data.isNotEmpty() })

        // Captures the current base before it is overwritten, because the base getter would read
        // the new value.
        val base = base
        // Port 1 on loopback refuses connections, so every request fails; finally restores the
        // base for later tests.
        System.setProperty("sutra.api.base", "http://127.0.0.1:1/")
        try {
            val offline = start(11)
            // A failed request must still end the refresh spinner, and the list must stay empty.
            assertTrue(Host.waitFor { !offline.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).isRefreshing })
            assertTrue(offline.mAdapter.data.isEmpty())
        } finally { System.setProperty("sutra.api.base", base) }
    }
}
