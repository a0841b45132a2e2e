/*
 * Lists the nianfo themes and lets the user pick one. The whole list is loaded in one request,
 * both on start and on pull-to-refresh. A tap on a row posts that row's NianFoThemeInfo on the
 * "nianfo_theme_choose" LiveEventBus key and closes the screen, so any observer of that key
 * receives the choice.
 */
package brinenix.sutra.readsutra.ui.activity

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.bean.NianFoThemeInfo
import brinenix.sutra.readsutra.ui.base.BaseActivity
import kotlinx.android.synthetic.main.dpb_theme_list_activity.*

/**
 * 念佛主题列表，点击条目后通过事件总线回传所选主题
 */
class DpbThemeListActivity : BaseActivity() {

    companion object {

        fun launch(mActivity: Activity) {
            mActivity.startActivity(Intent(mActivity, DpbThemeListActivity::class.java))
        }
    }

    private var adapter: BaseQuickAdapter<NianFoThemeInfo, BaseViewHolder>? = null


    override fun initView() {
        ImmersionBar.setTitleBar(this, fl_title)

        iv_back.setOnClickListener { finish() }
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        adapter = object : BaseQuickAdapter<NianFoThemeInfo, BaseViewHolder>(R.layout.item_dpb_theme) {
            init {
                // Only item_layout is registered, so the child-click listener fires for taps on
                // that view and not elsewhere in the row.
                addChildClickViewIds(R.id.item_layout)
            }

            override fun convert(helper: BaseViewHolder, item: NianFoThemeInfo) {
                // Rows are numbered from one: the row at adapterPosition 2 shows "3".
                helper.setText(R.id.tv_index, (helper.adapterPosition + 1).toString()).setText(R.id.tv_name, item.title)
                    .setText(R.id.tv_join_num, item.joinerNum.toString()).setText(R.id.tv_total_times, item.totalTimes.toString())
            }
        }
        adapter!!.setOnItemChildClickListener { _, _, position ->
            val info = adapter!!.data[position]
            // The event is posted before finish, so the choice has already been sent when the
            // screen closes.
            LiveEventBus.get("nianfo_theme_choose", NianFoThemeInfo::class.java).post(info)
            finish()
        }
        mRecyclerView.adapter = adapter

        mSwipeRefreshLayout.setOnRefreshListener { fetchList() }

        mSwipeRefreshLayout.isRefreshing = true
        fetchList()

    }

    override fun initData() {
    }

    override fun isStatusBarDark(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.dpb_theme_list_activity
    }

    private fun fetchList() {
        // The spinner is set here as well, so a refresh started from code and one started by a
        // swipe both show it.
        mSwipeRefreshLayout.isRefreshing = true
        val data = netViewModel.getThemeList()
        data.observe(this) {
            // The spinner is cleared on every response, whether or not it succeeded.
            mSwipeRefreshLayout.isRefreshing = false
            if (it.code == 1) {
                // replaceData swaps in the whole new list. A response with any other code leaves
                // the previous rows in place.
                adapter?.replaceData(it.data!!)
            }
        }
    }

}
