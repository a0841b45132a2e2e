package brinenix.sutra.readsutra.util

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import brinenix.sutra.readsutra.Host
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.bean.VideoListInfo
import brinenix.sutra.readsutra.ui.activity.VideoListActivity
import brinenix.sutra.readsutra.ui.adapter.VideoListRvAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The pager as the video list uses it, against the stand-in server's 12 videos (pages of 10). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN")
class ListLoadHelperTest {
    @Before
    fun setUp() { Host.start() }

    /** Runs [block] while the server cannot be reached (nothing listens on loopback port 1). */
    private fun <T> offline(block: () -> T): T {
        // The base is restored in finally, so a failing block cannot leave later steps or tests
        // offline.
        val base = System.getProperty("sutra.api.base")
        System.setProperty("sutra.api.base", "http://127.0.0.1:1/")
        try { return block() } finally { System.setProperty("sutra.api.base", base) }
    }

    @Test
    fun pagesLoadMoreEndRefreshAndFailure() {
        val activity = Robolectric.buildActivity(VideoListActivity::class.java).setup().get()
        val adapter = activity.findViewById<RecyclerView>(R.id.mRecyclerView).adapter as VideoListRvAdapter
        val more = adapter.loadMoreModule
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)
        // The cast assumes every row is a VideoListInfo.X; any other row type fails the test here.
        fun ids() = adapter.data.map { (it as VideoListInfo.X).id }

        // The first page loads asynchronously when the activity is created.
        assertTrue(Host.waitFor { adapter.data.isNotEmpty() })
        assertEquals((1..10).toList(), ids())
        assertEquals(LoadMoreStatus.Complete, more.loadMoreStatus)
        assertFalse(swipe.isRefreshing)

        // a failed request for page 2 keeps the rows and steps the page back
        offline { more.loadMoreToLoading(); assertTrue(Host.waitFor { more.loadMoreStatus == LoadMoreStatus.Fail }) }
        // Ten rows are still shown, so a failed page adds nothing and removes nothing.
        assertEquals(10, adapter.data.size)

        // page 2 (not 3) comes next; being short, it ends loading
        more.loadMoreToLoading()
        assertTrue(Host.waitFor { more.loadMoreStatus == LoadMoreStatus.End })
        // The two rows of page 2 are appended after the first ten, giving ids 1 to 12.
        assertEquals((1..12).toList(), ids())

        // pulling down goes back to page 1, which replaces the rows
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (refresh.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertTrue(Host.waitFor { adapter.data.size == 10 })
        assertEquals((1..10).toList(), ids())
        assertEquals(LoadMoreStatus.Complete, more.loadMoreStatus)
        // After a refresh, loading more is possible again, even though page 2 had already ended
        // loading.
        assertTrue(more.isEnableLoadMore)
        assertFalse(swipe.isRefreshing)

        // a failed first page stops the refresh indicator and keeps what is shown
        offline { (refresh.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh(); assertTrue(Host.waitFor { !swipe.isRefreshing }) }
        assertEquals((1..10).toList(), ids())
    }
}
