package brinenix.sutra.readsutra.util

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Pull-to-refresh and load-more pager: pages count from 1, load more goes through the adapter's LoadMoreModule.
 */
class ListLoadHelper {
    var page = 1
        private set
    val pageSize = 10
    private var adapter: BaseQuickAdapter<*, *>? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    fun attach(adapter: BaseQuickAdapter<*, *>?, recyclerView: RecyclerView, swipeRefreshLayout: SwipeRefreshLayout?, requestCallback: () -> Unit) {
        this.adapter = adapter
        this.swipeRefreshLayout = swipeRefreshLayout
        adapter?.loadMoreModule?.setOnLoadMoreListener {
            // The page is raised before the request; onLoadFailed steps it back.
            page++
            requestCallback()
        }
    }

    fun refresh(requestCallback: () -> Unit) {
        page = 1
        // Load more stays off during a refresh and comes back on with the result.
        adapter?.loadMoreModule?.isEnableLoadMore = false
        requestCallback()
    }

    // Called before each request: the first page shows the refresh indicator
    fun beforeLoad() {
        if (page == 1) swipeRefreshLayout?.isRefreshing = true
    }

    // The caller has put the list into the adapter itself
    fun onDataLoaded(list: List<*>?, size: Int) {
        swipeRefreshLayout?.isRefreshing = false
        adapter?.loadMoreModule?.isEnableLoadMore = true
        // Fewer than pageSize items marks the end. Exactly 10 allows one more request, which may
        // return empty.
        if (size < pageSize) adapter?.loadMoreModule?.loadMoreEnd() else adapter?.loadMoreModule?.loadMoreComplete()
    }

    // The helper puts the list into the adapter: the first page replaces, later pages add
    @Suppress("UNCHECKED_CAST")
    fun loadSuccess(list: List<*>?, size: Int) {
        // Null is treated as empty. The cast is needed because the adapter type is star-projected.
        val data = (list ?: emptyList<Any>()) as Collection<Nothing>
        if (page == 1) adapter?.setList(data) else adapter?.addData(data)
        onDataLoaded(list, size)
    }

    fun onLoadFailed() {
        swipeRefreshLayout?.isRefreshing = false
        adapter?.loadMoreModule?.isEnableLoadMore = true
        // A failure on page 1 leaves page at 1 and does not mark load more as failed.
        if (page > 1) {
            page--
            adapter?.loadMoreModule?.loadMoreFail()
        }
    }
}
