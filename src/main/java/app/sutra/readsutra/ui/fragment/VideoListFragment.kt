/*
 * Shows a paged list of videos fetched over Retrofit, with a header that opens the audio list
 * screen. ListLoadHelper owns the paging state. Pull-to-refresh and load-more both end in
 * requestVideoList, which reads the page and page size from the helper and reports success or
 * failure back to it. The first request runs in initData, and another runs when the tab becomes
 * visible if none has succeeded yet.
 */
package app.sutra.readsutra.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.bean.VideoListInfo
import sutra.readsutra.net.ApiClient
import brinenix.sutra.readsutra.ui.adapter.VideoListRvAdapter
import brinenix.sutra.readsutra.ui.base.BaseFragment
import brinenix.sutra.readsutra.util.ListLoadHelper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VideoListFragment : BaseFragment() {

    private val pageHelper = ListLoadHelper()
    private val adapter = VideoListRvAdapter(mutableListOf())
    private val pageSize = 5
    private var videos: MutableList<VideoListInfo.X> = mutableListOf()

    override fun getLayoutId() = R.layout.fragment_video_list

    override fun initView() {}

    override fun initData(view: View, savedInstanceState: Bundle?) {
        // 列表
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
        //头部
        adapter.addHeaderView(createHeaderView())
        // 下拉和加载
        requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)
            .setOnRefreshListener {
                onRefresh()
            }
        // Attaches the helper to the adapter, list and refresh layout. Its final lambda is what
        // the helper calls to fetch more items.
        pageHelper
            .attach(
                adapter, requireView().findViewById<RecyclerView>(R.id.mRecyclerView),
                requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)
            ) { onLoadMoreAction() }
        requestVideoList()
    }

    private fun createHeaderView(): View {
        val headerView = View.inflate(context, R.layout.item_video_list_head, null)
        headerView.setOnClickListener { brinenix.sutra.readsutra.ui.activity.AudioListActivity.start(requireActivity()) }
        return headerView
    }

    private fun onRefresh() {
        // Refresh goes through pageHelper.refresh, which receives onRefreshAction as the request
        // to run.
        pageHelper.refresh { onRefreshAction() }
    }

    private fun onRefreshAction() {
        requestVideoList()
    }

    private fun onLoadMoreAction() {
        requestVideoList()
    }

    /**
     * 视频列表
     */
    private fun requestVideoList() {
        // beforeLoad runs on every request, before page and pageSize are read from the helper for
        // the call.
        pageHelper.beforeLoad()
        val service = ApiClient.createService()
        val call = service.getVideoList(pageHelper.page, pageHelper.pageSize)
        addCall(call)
        call.enqueue(object : Callback<VideoListInfo> {
            override fun onFailure(call: Call<VideoListInfo>?, t: Throwable?) {
                pageHelper.onLoadFailed()
            }

            override fun onResponse(call: Call<VideoListInfo>?, response: Response<VideoListInfo>?) {
                if (response?.body() == null || response.body() == null) {
                    pageHelper.onLoadFailed()
                    return
                }
                // Set on any response with a body, so later visibility changes no longer trigger a
                // request.
                isLoaded = true
                val body = response.body()!!
                val list = body.list
                // Page 1 replaces the local list and later pages append to it. After pages 1 and
                // 2, a refresh leaves only the new page 1.
                if (pageHelper.page == 1) {
                    videos = list.toMutableList()
                } else {
                    videos.addAll(list)
                }
                // The helper, not this fragment, passes the new items on; videos is only a local
                // copy.
                pageHelper.loadSuccess(list, body.list.size)
            }

        })
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser) {
            return
        }
        // Requests only when the tab becomes visible, isFirstResume is false and no response with
        // a body has arrived yet.
        if (isFirstResume || isLoaded) {
            return
        }
        requestVideoList()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
