/*
 * Shows a paged list of videos in a RecyclerView with pull-to-refresh, with paging driven by
 * ListLoadHelper. initData sets up the toolbar and attaches the helper to the adapter, list and
 * refresh layout, passing loadVideoList as the loader, then starts the first load. Each load reads
 * the page and page size from the helper, enqueues getVideoList and reports the result back
 * through loadSuccess or onLoadFailed. videoList keeps the items fetched so far.
 */
package brinenix.sutra.readsutra.ui.activity

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.bean.VideoListInfo
import sutra.readsutra.net.ApiClient
import brinenix.sutra.readsutra.ui.adapter.VideoListRvAdapter
import brinenix.sutra.readsutra.ui.base.BaseActivity
import brinenix.sutra.readsutra.util.ListLoadHelper
import kotlinx.android.synthetic.main.activity_video_list.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VideoListActivity : BaseActivity() {

    private val pagingHelper = ListLoadHelper()

    override fun getLayoutId(): Int {
        return R.layout.activity_video_list
    }

    private val adapter = VideoListRvAdapter(arrayListOf())

    private val pageSize = 5
    private var videoList = mutableListOf<VideoListInfo.X>()

    override fun initView() {

    }

    override fun initData() {
        toolbar.title = "佛经视频"
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        toolbar.setNavigationOnClickListener {
            finish()
        }
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = adapter
        // A pull-down goes through the helper's refresh, which receives the same loader used for
        // paging.
        mSwipeRefreshLayout.setOnRefreshListener {
            pagingHelper.refresh { loadVideoList() }
        }
        pagingHelper.attach(
            adapter,
            mRecyclerView,
            mSwipeRefreshLayout
        ) { loadVideoList() }
        loadVideoList()
    }
    private fun loadVideoList() {
        // Runs before every request, including the first, so the helper can update its state
        // before page is read below.
        pagingHelper.beforeLoad()
        val call = ApiClient.createService().getVideoList(pagingHelper.page, pagingHelper.pageSize)
        addCall(call)
        call.enqueue(object :  Callback<VideoListInfo>{
            override fun onResponse(call: Call<VideoListInfo>?, response: Response<VideoListInfo>?) {
                val baseResponse = response?.body()
                baseResponse?.let { data ->
                    val currentList = data.list
                    // Page 1 replaces the stored items, so a refresh drops the older pages. Any
                    // later page is appended to what is already held.
                    if (pagingHelper.page == 1) {
                        // 第一页重新加载
                        videoList = currentList.toMutableList()
                    } else {
                        // 分页加载
                        videoList.addAll(currentList)
                    }
                    // Passes this page's items and their count. A null body goes to onLoadFailed
                    // instead, as does a network failure.
                    pagingHelper.loadSuccess(currentList, baseResponse.list.size)
                } ?: pagingHelper.onLoadFailed()
            }

            override fun onFailure(call: Call<VideoListInfo>?, t: Throwable?) {
                pagingHelper.onLoadFailed()
            }
        })
    }


    companion object {
        fun start(mActivity: Activity) {
            val intent = Intent(mActivity, VideoListActivity::class.java)
            mActivity.startActivity(intent)
        }
    }

}
