/*
 * Shows the users who joined one theme as a paged list. launch passes the theme id as the
 * "theme_id" extra, and initView reads it back, wires the adapter and the pull-to-refresh layout
 * to a ListLoadHelper, and starts the first load. Each fetchList asks netViewModel for the
 * helper's current page and pageSize and then reports success or failure back to the helper.
 */
package brinenix.sutra.readsutra.ui.activity

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.bean.ThemeJoinListInfo
import brinenix.sutra.readsutra.ui.base.BaseActivity
import brinenix.sutra.readsutra.util.ListLoadHelper
import kotlinx.android.synthetic.main.dpb_join_list_activity.*

/**
 * 主题参与用户列表
 */
class DpbJoinListActivity : BaseActivity() {

    companion object {

        fun launch(mActivity: Activity, themeId: String) {
            val intent = Intent(mActivity, DpbJoinListActivity::class.java)
            intent.putExtra("theme_id", themeId)
            mActivity.startActivity(intent)
        }
    }

    // Nullable because getStringExtra can return null, and it is passed to getThemeJoinList as it
    // stands.
    private var themeId: String? = ""

    private var adapter: BaseQuickAdapter<ThemeJoinListInfo, BaseViewHolder>? = null

    private var pager: ListLoadHelper = ListLoadHelper()


    override fun initView() {
        ImmersionBar.setTitleBar(this, fl_title)
        themeId = intent.getStringExtra("theme_id")
        iv_back.setOnClickListener { finish() }
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        // LoadMoreModule gives the adapter a load-more module, and this adapter is what
        // pager.attach receives.
        adapter = object : BaseQuickAdapter<ThemeJoinListInfo, BaseViewHolder>(R.layout.item_dpb_join_list), LoadMoreModule {
            override fun convert(helper: BaseViewHolder, item: ThemeJoinListInfo) {
                // A missing totalTimes is shown as "0" rather than left blank.
                helper.setText(R.id.tv_name, item.nickname).setText(R.id.tv_total_num, (item.totalTimes ?: 0).toString())
                    .setText(R.id.tv_time, item.timeStr)
                Glide.with(helper.itemView.context).load(item.avatarUrl).into(helper.getView<ImageView>(R.id.iv_head))
            }
        }
        mRecyclerView.adapter = adapter

        // Pull-to-refresh goes through pager.refresh instead of calling fetchList directly, and
        // attach is handed the same fetch as its loader.
        mSwipeRefreshLayout.setOnRefreshListener { pager.refresh { fetchList() } }
        pager.attach(adapter, mRecyclerView, mSwipeRefreshLayout) { fetchList() }

        // The first load does not come from a swipe, so the spinner is switched on by hand.
        mSwipeRefreshLayout.isRefreshing = true
        fetchList()
    }

    override fun initData() {
    }

    override fun isStatusBarDark(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.dpb_join_list_activity
    }

    private fun fetchList() {
        // beforeLoad runs before pager.page and pager.pageSize are read, so the request uses the
        // helper's state after that call.
        pager.beforeLoad()
        val data = netViewModel.getThemeJoinList(themeId, pager.page, pager.pageSize)
        data.observe(this) {
            // Only code 1 counts as success, and every other code goes to onLoadFailed.
            if (it.code == 1) {
                pager.loadSuccess(it.data, it.data!!.size)
            } else {
                pager.onLoadFailed()
            }
        }
    }

}
