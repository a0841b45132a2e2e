/*
 * Fetches the culture library's columns and turns each column into a title row followed by its
 * sub-column items on a 12-span grid. Taps are routed by item type: a title opens the "more"
 * screen for its column, an item with an article opens a web page, and any other item opens a
 * detail list. The columns field and the adapter data are replaced together on each successful
 * load, because a title's index points into columns. Pulling to refresh repeats the same request.
 */
package app.sutra.readsutra.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.entity.MultiItemEntity
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.bean.CultureColumnData
import sutra.readsutra.net.ApiClient
import sutra.readsutra.net.ApiUrls
import brinenix.sutra.readsutra.ui.activity.CultureDetailListActivity
import brinenix.sutra.readsutra.ui.activity.CultureMoreActivity
import brinenix.sutra.readsutra.ui.activity.WebViewActivity
import brinenix.sutra.readsutra.ui.adapter.CultureColumnRvAdapter
import brinenix.sutra.readsutra.ui.adapter.CultureDetailListRvAdapter
import brinenix.sutra.readsutra.ui.base.BaseFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 文化库：栏目列表（标题 + 子栏目）
 */
class FourthTabFragment : BaseFragment() {

    private val adapter = CultureColumnRvAdapter(ArrayList())
    private var columns: List<CultureColumnData.Sub> = ArrayList()

    override fun getLayoutId() = R.layout.fragment_fourth_tab

    override fun initView() {}

    override fun initData(view: View, savedInstanceState: Bundle?) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        // Twelve spans let server spans split a row evenly: for example, span 4 puts three items
        // on a row and span 6 puts two.
        recyclerView.layoutManager = GridLayoutManager(context, 12)
        // A title with no span of its own fills the whole row, and sub-column items take the span
        // the server gives.
        adapter.setGridSpanSizeLookup { _, _, position ->
            when (val item = adapter.data[position]) {
                is CultureColumnData.Title -> item.span ?: 12
                is CultureColumnData.SubList -> item.span
                else -> 12
            }
        }
        recyclerView.adapter = adapter
        adapter.setOnItemChildClickListener { _, _, position -> onColumnChildClick(position) }
        requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)
            .setOnRefreshListener { loadColumns() }
        // The first load runs as the view is set up; later loads come from the swipe refresh.
        loadColumns()
    }

    private fun loadColumns() {
        val call = ApiClient.createService().getCultureColumnList()
        addCall(call)
        call.enqueue(object : Callback<CultureColumnData> {
            override fun onFailure(call: Call<CultureColumnData>, t: Throwable) {
                // The view can be gone by the time the callback runs, hence the null-safe lookup.
                view?.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)?.isRefreshing = false
            }

            override fun onResponse(call: Call<CultureColumnData>, response: Response<CultureColumnData>) {
                view?.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)?.isRefreshing = false
                val body = response.body()
                // Only a body with code 200 replaces the list; any other response leaves the last
                // shown columns in place.
                if (body != null && body.code == 200) {
                    // Assigned before setList so that a title's index always matches the list the
                    // adapter shows.
                    columns = body.data
                    adapter.setList(toItems(columns))
                }
            }
        })
    }

    // 每个栏目：一行标题，后接其子栏目（类型、跨度、颜色由服务端给出，序号按顺序）
    private fun toItems(columns: List<CultureColumnData.Sub>): List<MultiItemEntity> {
        val items = ArrayList<MultiItemEntity>()
        columns.forEachIndexed { index, sub ->
            val subList = sub.subList ?: ArrayList()
            // If any single item is of the words type, the whole column is treated as text and its
            // detail list uses the text layout.
            val isWords = subList.any { it.type == CultureColumnRvAdapter.TYPE_WORDS_A }
            val listType = if (isWords) CultureDetailListRvAdapter.TYPE_TEXT else CultureDetailListRvAdapter.TYPE_IMAGE_TEXT
            // The index passed here is the column's position in columns, which onColumnChildClick
            // uses to look the column up again.
            items.add(CultureColumnData.Title(sub.columnName, index, listType, R.drawable.ic_placeholder, isWords))
            // Numbering restarts at 0 in each column and is written into the server objects
            // themselves.
            subList.forEachIndexed { i, item -> item.index = i }
            items.addAll(subList)
        }
        return items
    }

    private fun onColumnChildClick(position: Int) {
        when (val item = adapter.data[position]) {
            is CultureColumnData.Title -> {
                // 查看更多
                CultureMoreActivity.start(requireContext(), columns[item.index], item.isWordsData, item.childType)
            }

            is CultureColumnData.SubList -> {
                // An articleId of 0 means the item has no article of its own, so it opens a list
                // instead.
                if (item.articleId != 0) {
                    WebViewActivity.start(requireActivity(), ApiUrls.getSutraUrl() + "culturelibaray/article/get?articleId=" + item.articleId, "")
                } else {
                    // Finds the closest title above the tapped item. For [Title A, s1, s2, Title
                    // B, s3], tapping s3 at position 4 takes the first four items, and the last
                    // title among them is Title B. toItems always puts a title ahead of the items,
                    // so one is found.
                    val title = adapter.data.take(position).filterIsInstance<CultureColumnData.Title>().last()
                    CultureDetailListActivity.start(requireActivity(), item.columnId, title.childType, item.columnName)
                }
            }
        }
    }
}
