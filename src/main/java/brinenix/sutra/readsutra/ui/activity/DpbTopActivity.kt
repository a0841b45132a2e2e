/*
 * Shows the recitation ranking: each row gives rank, nickname, total times and total days, with
 * the avatar loaded by Glide. The adapter and the first request are set up in initView, and the
 * same fetch runs on every pull-to-refresh.
 */
package brinenix.sutra.readsutra.ui.activity

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.bean.NianFoTopInfo
import brinenix.sutra.readsutra.ui.base.BaseActivity

/**
 * 念佛排行榜
 */
class DpbTopActivity : BaseActivity() {

    companion object {
        fun start(mActivity: Activity) {
            mActivity.startActivity(Intent(mActivity, DpbTopActivity::class.java))
        }
    }

    private var adapter: BaseQuickAdapter<NianFoTopInfo, BaseViewHolder>? = null

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        val recyclerView = findViewById<RecyclerView>(R.id.mRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = object : BaseQuickAdapter<NianFoTopInfo, BaseViewHolder>(R.layout.item_dpb_top) {
            override fun convert(helper: BaseViewHolder, item: NianFoTopInfo) {
                helper.setText(R.id.tv_index, item.topNo.toString()).setText(R.id.tv_name, item.nickname)
                    .setText(R.id.tv_total_times, getString(R.string.dpb_top_times, item.totalTimes))
                    .setText(R.id.tv_total_days, getString(R.string.dpb_top_days, item.totalDays))
                // Glide is bound to the row view's context, so loads follow that screen's
                // lifecycle.
                Glide.with(helper.itemView.context).load(item.avatarUrl).into(helper.getView<ImageView>(R.id.iv_head))
            }
        }
        recyclerView.adapter = adapter
        findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).setOnRefreshListener { fetchList() }
        fetchList()
    }

    override fun initData() {
    }

    override fun isStatusBarDark(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.dpb_top_activity
    }

    private fun fetchList() {
        val refreshLayout = findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)
        // The spinner is switched on by hand so the first load, which no pull started, also shows
        // it. It is switched off whatever the reply code.
        refreshLayout.isRefreshing = true
        netViewModel.getNianFoTop().observe(this) {
            refreshLayout.isRefreshing = false
            // Only code 1 replaces the rows; any other reply keeps the rows already shown.
            if (it.code == 1) {
                // setList replaces every row with the reply's data; there is no paging.
                adapter?.setList(it.data)
            }
        }
    }
}
