/*
 * Shows one culture column as a three-column grid under a header image taken from the column. It
 * runs in one of two modes set by the isRequest extra. Without a request, the column's own subList
 * is shown as is. With a request, column articles are fetched page by page through ListLoadHelper
 * and refresh is enabled. Grid taps are handled by item type: an article opens its web page and a
 * sub-column opens CultureDetailListActivity. GridSpaceItemDecoration spaces the cells, skipping
 * the header by using the adapter's header count.
 */
package brinenix.sutra.readsutra.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.ad.AdShowManager
import brinenix.sutra.readsutra.bean.BaseNetT
import brinenix.sutra.readsutra.bean.CultureColumnData
import brinenix.sutra.readsutra.bean.CultureDetailListInfo
import sutra.readsutra.net.ApiClient
import sutra.readsutra.net.ApiUrls
import brinenix.sutra.readsutra.ui.adapter.CultureColumnRvAdapter
import brinenix.sutra.readsutra.ui.base.BaseActivity
import brinenix.sutra.readsutra.util.ListLoadHelper
import app.utils.DensityUtil
import kotlinx.android.synthetic.main.activity_culture_more.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CultureMoreActivity : BaseActivity() {

    companion object {
        /**
         * The column is passed as a Serializable extra, and type is forwarded later as the list
         * type of any opened CultureDetailListActivity.
         */
        fun start(mContext: Context, sub: CultureColumnData.Sub, isRequest: Boolean = false, type: Int) {
            val intent = Intent(mContext, CultureMoreActivity::class.java)
            intent.putExtra("data", sub)
            intent.putExtra("isRequest", isRequest)
            intent.putExtra("type", type)
            mContext.startActivity(intent)
        }
    }
    /**
     * Null until initView reads the extra, and loadData dereferences it with !!, so request mode
     * needs a column.
     */
    var subCategory: CultureColumnData.Sub? = null

    /**
     * Built in initData, this view is the adapter header and holds the riv_head_pic image.
     */
    var mHeadView: View? = null

    lateinit var adapter: CultureColumnRvAdapter
    private val pager = ListLoadHelper()
    var isRequest = false
    var listType = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_culture_more
    }


    private fun createHeadView(): View {
        return View.inflate(this, R.layout.item_culture_more_head, null)
    }

    private fun loadData() {
        // Same flow as the detail list: the pager prepares the page before it is read for the
        // request.
        pager.beforeLoad()
        val service = ApiClient.createService()
        val call = service.getCultureArticleList(
            subCategory!!.columnId, pager.page, pager.pageSize
        )
        addCall(call)
        call.enqueue(object : Callback<BaseNetT<CultureDetailListInfo>> {
            override fun onFailure(call: Call<BaseNetT<CultureDetailListInfo>>?, t: Throwable?) {
                pager.onLoadFailed()
            }

            override fun onResponse(
                call: Call<BaseNetT<CultureDetailListInfo>>,
                response: Response<BaseNetT<CultureDetailListInfo>>
            ) {
                val mData = response.body()
                if (mData != null && mData.code == 200 && mData.data != null) {
                    // Every fetched article is tagged TYPE_MORE, the same tag the local subList
                    // items get.
                    mData.data!!.list?.let {
                        for (item in it) {
                            item.customItemType = CultureColumnRvAdapter.TYPE_MORE
                        }
                    }
                    // Page 1 replaces the grid contents, and later pages append to them.
                    if (pager.page == 1) {
                        adapter.replaceData(mData.data!!.list)
                    } else {
                        adapter.addData(mData.data!!.list)
                    }
                    pager.onDataLoaded(mData.data!!.list, mData.data!!.list.size)
                }
            }
        })

    }

    override fun initView() {
        // The cast is nullable, so a missing extra leaves subCategory null.
        subCategory = intent.getSerializableExtra("data") as CultureColumnData.Sub?
        isRequest = intent.getBooleanExtra("isRequest", false)
        listType = intent.getIntExtra("type", 0)
    }

    override fun initData() {
        // The span of 3 must match the position % 3 column math in GridSpaceItemDecoration.
        mRecyclerView.layoutManager = GridLayoutManager(this, 3)
        adapter = CultureColumnRvAdapter(ArrayList())
        mHeadView = createHeadView()
        // The header is added before the decoration runs, and the decoration subtracts
        // headerLayoutCount so the header is not treated as a grid cell.
        adapter.addHeaderView(mHeadView!!)
        mRecyclerView.addItemDecoration(GridSpaceItemDecoration())
        mRecyclerView.adapter = adapter
        tv_title.text = subCategory?.columnName
        iv_back.setOnClickListener {
            finish()
            AdShowManager.showInterstitialAd(this, this::class.java.simpleName)
        }
        //头部图片
        Glide.with(this)
            .load(subCategory?.columnImageUrl)
            .apply(RequestOptions.bitmapTransform(com.bumptech.glide.load.resource.bitmap.CenterCrop()))
            .into(mHeadView?.findViewById<ImageView>(R.id.riv_head_pic)!!)
        // In local mode the column's subList becomes the grid data, and if subList is null only
        // the header is shown.
        if (!isRequest) {
            subCategory?.subList?.let {
                for (item in it) {
                    item.type = CultureColumnRvAdapter.TYPE_MORE
                }
                adapter.replaceData(it)
            }
        }
        // The refresh gesture is available only in request mode.
        mSwipeRefreshLayout.isEnabled = isRequest
        if (isRequest) {
            // 统一分页处理
            pager.attach(
                adapter, mRecyclerView, mSwipeRefreshLayout,
                requestCallback = { loadData() })
            mSwipeRefreshLayout.setOnRefreshListener { pager.refresh { loadData() } }
            loadData()
        }

        // Clicks are dispatched on the item's runtime class, and items of any other class are
        // ignored.
        adapter.setOnItemChildClickListener { adapter, view, position ->

            when (val item = adapter.data[position]) {
                is CultureDetailListInfo.DataList -> {
                    WebViewActivity.start(this, ApiUrls.getSutraUrl() + "culturelibaray/article/get?articleId=" + item.articleId, "")
                }

                is CultureColumnData.SubList -> {
                    //查看更多
                    CultureDetailListActivity.start(this, item.columnId, listType, item.columnName)
                }
            }
        }
    }


    /**
     * Adds spacing so the outer edges of the grid get 12dp and the inner gaps between cells get
     * 8dp per side.
     */
    class GridSpaceItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // The cast requires this decoration to be attached only to a RecyclerView whose
            // adapter is a CultureColumnRvAdapter.
            val adapter = parent.adapter as CultureColumnRvAdapter
            // The position is counted from the first data item, so the header gets a negative
            // value and returns with no offsets.
            val position = parent.getChildLayoutPosition(view) - adapter.headerLayoutCount
            if (position < 0) return

            // Column index in the grid; for example data position 4 gives column 1 and gets 8dp on
            // both sides.
            val column = position % 3

            when (column) {
                0 -> {
                    outRect.left = DensityUtil.dpToPx(12f, view.context)
                    outRect.right = DensityUtil.dpToPx(8f, view.context)
                }

                2 -> {
                    outRect.left = DensityUtil.dpToPx(8f, view.context)
                    outRect.right = DensityUtil.dpToPx(12f, view.context)
                }

                else -> {
                    outRect.left = DensityUtil.dpToPx(8f, view.context)
                    outRect.right = DensityUtil.dpToPx(8f, view.context)
                }
            }
            // Positions 0 to 2 form the first row and get an 18dp top gap below the header, while
            // later rows get 7dp.
            if (position < 3) {
                outRect.top = DensityUtil.dpToPx(18f, view.context)
            } else {
                outRect.top = DensityUtil.dpToPx(7f, view.context)
            }
            // Every cell gets a 7dp bottom, so rows after the first are 14dp apart.
            outRect.bottom = DensityUtil.dpToPx(7f, view.context)
        }
    }


}
