/*
 * Shows the current user's themes in a pull-to-refresh list, with a header row that opens theme
 * creation. initData wires the title buttons, builds the adapter, attaches the header and starts
 * the first load. loadThemes fetches the list through netViewModel and replaces the adapter's
 * data. closeTheme updates one row in place once the server accepts the close. Tapping a row posts
 * the chosen theme on LiveEventBus and finishes, so a screen observing that key picks it up.
 */
package brinenix.sutra.readsutra.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.ToastUtil
import brinenix.sutra.readsutra.bean.NianFoThemeInfo
import brinenix.sutra.readsutra.ui.base.BaseActivity
import brinenix.sutra.readsutra.util.AppSession
import kotlinx.android.synthetic.main.dpb_user_theme_list_activity.*
import java.text.SimpleDateFormat

class DpbUserThemeListActivity : BaseActivity() {
    companion object {
        fun start(mActivity: Activity) {
            mActivity.startActivity(Intent(mActivity, DpbUserThemeListActivity::class.java))
        }
    }

    /**
     * Created once in initData; its data list is indexed without the header, while RecyclerView
     * positions include it.
     */
    private var adapter : BaseQuickAdapter<NianFoThemeInfo, BaseViewHolder>? = null
    private var headView: View? = null


    override fun initView() {
    }

    /**
     * Inflates the header on the first call and caches it, so repeated calls return the same view
     * with a single click listener.
     */
    private fun createHeadView() : View {
        if (headView == null) {
            headView = LayoutInflater.from(this).inflate(R.layout.item_user_theme_head, null, false)
            headView?.findViewById<View>(R.id.ll_create)?.setOnClickListener {
                DpbCreateThemeActivity.start(this)
            }
        }
        return headView!!
    }

   override fun initData() {
       ImmersionBar.setTitleBar(this, fl_title)
       iv_back.setOnClickListener { finish() }
       iv_top.setOnClickListener {
           DpbTopActivity.start(this)
       }

       mRecyclerView.layoutManager = LinearLayoutManager(this)
       adapter = object : BaseQuickAdapter<NianFoThemeInfo, BaseViewHolder>(R.layout.item_user_theme) {
           private val dateFormat = SimpleDateFormat("yyyy-MM-dd")
           private val compactDateFormat = SimpleDateFormat("yyyyMMdd")
           init {
               addChildClickViewIds(R.id.item_layout, R.id.tv_join_list, R.id.ll_close_theme)
           }

           override fun convert(helper: BaseViewHolder, item: NianFoThemeInfo) {
               // Status 1 means open: the badge background and label switch together, and the
               // switch below uses the same test; any other status is shown as closed.
               if (item.status == 1) {
                   (helper.getView<TextView>(R.id.tv_theme_status).background as GradientDrawable).setColor(Color.parseColor("#BFDEAD"))
                   helper.setText(R.id.tv_theme_status, this@DpbUserThemeListActivity.getString(R.string.dpb_working))
               } else {
                   (helper.getView<TextView>(R.id.tv_theme_status).background as GradientDrawable).setColor(Color.parseColor("#FF3D3D"))
                   helper.setText(R.id.tv_theme_status, this@DpbUserThemeListActivity.getString(R.string.dpb_close))
               }
               helper.setText(R.id.tv_nianfo_theme_title, item.title)
                   .setText(R.id.tv_beads_desc, "${item.finishTotalTimes}次")
               // A countEndDate of 0 means no end date, so a fixed text is shown instead of
               // formatting time zero.
               helper.setText(R.id.tv_finish_time_desc, if (item.countEndDate == 0L) "不限" else compactDateFormat.format(item.countEndDate))
               helper.getView<SwitchCompat>(R.id.sw_open).isChecked = item.status == 1
               // Target text priority: a nonzero count wins, so countTimes 108 gives "108" plus
               // the unit; otherwise a nonzero start date gives a yyyyMMdd start-end range;
               // otherwise the unlimited text.
               if (item.countTimes != 0) {
                   helper.setText(R.id.tv_target_desc, "${item.countTimes}次")
               } else if (item.countStartDate != 0L) {
                   helper.setText(R.id.tv_target_desc, "${compactDateFormat.format(item.countStartDate)}-${compactDateFormat.format(item.countEndDate)}")
               } else {
                   helper.setText(R.id.tv_target_desc, "不限")
               }

           }
       }
       // The position passed here is used directly as an index into adapter.data.
       adapter!!.setOnItemChildClickListener { _, view, position ->
           when (view.id) {
               R.id.tv_join_list -> {
                   DpbJoinListActivity.launch(this, adapter!!.data[position].id.toString())
               }
               R.id.item_layout -> {
                   // Hands the tapped theme to whichever screen observes this key, then closes
                   // this list.
                   LiveEventBus.get("nianfo_theme_choose", NianFoThemeInfo::class.java).post(adapter!!.data[position])
                   finish()
               }
               R.id.ll_close_theme -> {
                   // Only open themes can be closed; a closed one cannot be reopened, so the user
                   // only gets a toast.
                   if (adapter!!.data[position].status == 1) {
                       closeTheme(position)
                   } else {
                       ToastUtil.show(this, getString(R.string.toast_dpb_can_not_reopen))
                   }
               }
           }
       }
       adapter?.addHeaderView(createHeadView())
       mRecyclerView.adapter = adapter

       // Pull-to-refresh reruns the full reload rather than fetching changes.
       mSwipeRefreshLayout.setOnRefreshListener { loadThemes() }
       mSwipeRefreshLayout.isRefreshing = true
       loadThemes()
   }

    private fun closeTheme(position: Int) {
        // Sends the close request with the row's id and the session uid; the row changes only when
        // the response code is 1.
        netViewModel.closeTheme(adapter!!.data[position].id.toString(), AppSession.uid).observe(this) { rsp ->
            if (rsp.code == 1) {
                //刷新列表
                adapter!!.data[position].status = 0
                // Marks the row closed locally and redraws it without a reload. The header count
                // is added because notifyItemChanged takes a RecyclerView position, which the
                // header shifts.
                adapter!!.notifyItemChanged(position + adapter!!.headerLayoutCount)
            } else {
                ToastUtil.show(this, rsp.msg)
            }
        }
    }


    /**
     * Turns the spinner on, fetches the user's themes, and turns it off on any response. The list
     * is replaced only when the code is 1, and rsp.data must then be non-null.
     */
    private fun loadThemes() {
        mSwipeRefreshLayout.isRefreshing = true
        netViewModel.getUserThemes(AppSession.uid).observe(this) { rsp ->
            mSwipeRefreshLayout.isRefreshing = false
            if (rsp.code == 1) {
               adapter?.replaceData(rsp.data!!)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.dpb_user_theme_list_activity

    override fun isStatusBarDark() = true
}
