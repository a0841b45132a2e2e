/*
 * Shows a paged list of articles for one culture category, opened through start() with a category
 * id, a display type and a title. The extras are read in initView before initData wires the back
 * button, the RecyclerView, its adapter and the shared ListLoadHelper pager, then runs the first
 * loadData. Each loadData asks the pager for the current page, fetches that page asynchronously
 * and either replaces or appends the adapter rows. The pager then gets the result, and it drives
 * later page loads and pull-to-refresh through the same loadData.
 */
package brinenix.sutra.readsutra.ui.activity

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.ad.AdShowManager
import brinenix.sutra.readsutra.bean.BaseNetT
import brinenix.sutra.readsutra.bean.CultureDetailListInfo
import sutra.readsutra.net.ApiClient
import sutra.readsutra.net.ApiUrls
import brinenix.sutra.readsutra.ui.adapter.CultureDetailListRvAdapter
import brinenix.sutra.readsutra.ui.base.BaseActivity
import brinenix.sutra.readsutra.util.ListLoadHelper
import kotlinx.android.synthetic.main.activity_culture_detail_list.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CultureDetailListActivity : BaseActivity() {

    companion object {
        fun start(activity: Activity, id: Int, type: Int, title: String?) {
            // The intent is built and started only inside the callback given to
            // showInterstitialAd, so the screen opens when the ad manager runs that callback.
            AdShowManager.showInterstitialAd(activity, CultureDetailListActivity::class.java.simpleName) {
                val intent = Intent(activity, CultureDetailListActivity::class.java)
                intent.putExtra("type", type)
                intent.putExtra("id", id)
                intent.putExtra("title", title)
                activity.startActivity(intent)
            }
        }
    }

    private var categoryId = 0
    private var categoryType = 0
    private var title: String = ""

    lateinit var mAdapter: CultureDetailListRvAdapter
    private val pager = ListLoadHelper()

    override fun getPageName(): String {
        return ""
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_culture_detail_list
    }

    override fun initView() {
        // Missing extras fall back to 0 for id and type and to an empty title.
        categoryId = intent.getIntExtra("id", 0)
        categoryType = intent.getIntExtra("type", 0)
        title = intent.getStringExtra("title") ?: ""
    }

    override fun initData() {
        iv_back.setOnClickListener {
            finish()
            // The activity is finished first, then an interstitial is requested with this activity
            // as host.
            AdShowManager.showInterstitialAd(this, CultureDetailListActivity::class.java.simpleName)
        }
        tv_title.text = title
        mRecyclerView.layoutManager = LinearLayoutManager(this@CultureDetailListActivity)
        // The adapter starts empty and is filled only by loadData responses.
        mAdapter = CultureDetailListRvAdapter(ArrayList())
        mRecyclerView.adapter = mAdapter
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as CultureDetailListInfo.DataList
            // The article page URL is the service base URL plus the clicked item's articleId.
            WebViewActivity.start(this, ApiUrls.getSutraUrl() + "culturelibaray/article/get?articleId=" + item.articleId, "")
        }
        // 统一分页处理
        pager.attach(mAdapter, mRecyclerView, mSwipeRefreshLayout, requestCallback = { loadData() })
        mSwipeRefreshLayout.setOnRefreshListener {
            // Pull-to-refresh goes through pager.refresh, which is given loadData as the request
            // to run.
            pager.refresh { loadData() }
        }
        loadData()
    }

    private fun loadData() {
        // beforeLoad runs before pager.page is read, so the request uses the page the pager has
        // prepared.
        pager.beforeLoad()
        val service = ApiClient.createService()
        val call = service.getCultureArticleList(categoryId, pager.page, pager.pageSize)
        // The call is registered with the base activity through addCall before it is enqueued.
        addCall(call)
        call.enqueue(object : Callback<BaseNetT<CultureDetailListInfo>> {
            override fun onFailure(
                call: Call<BaseNetT<CultureDetailListInfo>>?,
                t: Throwable?
            ) {
                pager.onLoadFailed()
            }

            override fun onResponse(
                call: Call<BaseNetT<CultureDetailListInfo>>,
                response: Response<BaseNetT<CultureDetailListInfo>>
            ) {
                val mData = response.body()
                // Only a non-null body with code 200 and non-null data changes the list and the
                // pager.
                if (mData != null && mData.code == 200 && mData.data != null) {
                    mData.data!!.list.forEach {
                        // Every returned item is stamped with the type extra, so all rows of this
                        // screen share one item type.
                        it.customItemType = categoryType
                    }
                    // Page 1 replaces all rows, for example after a refresh, and any later page is
                    // appended below the existing ones.
                    if (pager.page == 1) {
                        mAdapter.replaceData(mData.data!!.list)
                    } else {
                        mAdapter.addData(mData.data!!.list)
                    }
                    // The pager receives the new items and their count, e.g. 20 rows for a full
                    // page.
                    pager.onDataLoaded(mData.data!!.list, mData.data!!.list.size)
                }
            }
        })
    }
}
