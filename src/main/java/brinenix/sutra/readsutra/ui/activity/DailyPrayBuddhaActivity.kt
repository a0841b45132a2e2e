/*
 * Counts recitations on a bead list that starts scrolled to position Int.MAX_VALUE / 2. Each row
 * that becomes the first visible row beyond the highest one counted adds one, so scrolling back
 * never lowers the count, and a short tap scrolls one bead forward. A theme chosen on another
 * screen arrives on the LiveEventBus channel nianfo_theme_choose and zeros the count. The
 * dedication button passes text, theme id, count and user id to netViewModel.saveNianfo. The
 * background is re-read from preferences on each resume.
 */
package brinenix.sutra.readsutra.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.ToastUtil
import brinenix.sutra.readsutra.bean.NianFoThemeInfo
import brinenix.sutra.readsutra.ui.adapter.DailyPrayBuddhaRvAdapter
import brinenix.sutra.readsutra.ui.base.BaseActivity
import brinenix.sutra.readsutra.ui.view.BeadsRecyclerView
import brinenix.sutra.readsutra.util.AppSession
import brinenix.sutra.readsutra.util.FohaoSource
import brinenix.sutra.readsutra.util.PreferenceDelegate

/**
 * 念佛拨珠：每拨过一颗珠子计数加一，回向时保存到所选主题
 */
class DailyPrayBuddhaActivity : BaseActivity() {

    companion object {
        fun start(mActivity: Activity) {
            mActivity.startActivity(Intent(mActivity, DailyPrayBuddhaActivity::class.java))
        }
    }

    // 与 DpbChangeBgImageActivity 的背景顺序一致，偏好里存的是序号
    private val bgList = listOf(
        R.drawable.ic_daily_buddha_bg,
        R.drawable.bg_dpb_image_1, R.drawable.bg_dpb_image_2,
        R.drawable.bg_dpb_image_3, R.drawable.bg_dpb_image_4
    )
    /**
     * Stores an index into bgList, not a drawable id, and must stay within its five entries. The
     * delegate reads preferences on each access, so a choice made on the background screen shows
     * at the next onResume.
     */
    private val currentBgId by PreferenceDelegate("dpb_current_bg_id", 0)

    private var theme: NianFoThemeInfo? = null
    private var count = 0
    /**
     * Serves as both the starting scroll position and the highest first-visible row already
     * counted.
     */
    private var lastBead = Int.MAX_VALUE / 2

    override fun getLayoutId(): Int = R.layout.daily_pray_buddha_activity

    override fun isStatusBarDark() = true

    override fun initView() {
    }

    override fun initData() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_user_theme).setOnClickListener { DpbUserThemeListActivity.start(this) }
        findViewById<TextView>(R.id.tv_theme_list).setOnClickListener { DpbThemeListActivity.launch(this) }
        findViewById<TextView>(R.id.tv_change_bg).setOnClickListener { DpbChangeBgImageActivity.start(this) }
        findViewById<TextView>(R.id.tv_huixiang).setOnClickListener { saveCount() }

        val beads = findViewById<BeadsRecyclerView>(R.id.mRecyclerView)
        val layoutManager = LinearLayoutManager(this)
        beads.layoutManager = layoutManager
        beads.adapter = DailyPrayBuddhaRvAdapter(mutableListOf(R.drawable.ic_dpb_beads))
        // Starting exactly at lastBead means the first layout reports nothing beyond it, so no
        // bead is counted before the user moves.
        layoutManager.scrollToPosition(lastBead)
        // 每颗滑过顶端的珠子计一次
        beads.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val first = layoutManager.findFirstVisibleItemPosition()
                // Rows skipped between callbacks still count: lastBead 100 and first 103 adds 3.
                // After scrolling back, counting resumes only past the old maximum.
                if (first > lastBead) {
                    count += first - lastBead
                    lastBead = first
                    showCount()
                }
            }
        })
        // 轻点拨动一颗珠子
        beads.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP && event.eventTime - event.downTime < 300) {
                // A touch lifted within 300 ms of going down is a tap. It scrolls by the first
                // child's height, or 0 if none is laid out, and the scroll listener then counts
                // the bead passed.
                beads.post { beads.smoothScrollBy(0, beads.getChildAt(0)?.height ?: 0) } // after RecyclerView's own ACTION_UP, which stops scrolls
            }
            // Returning false leaves every event to the RecyclerView, so dragging still scrolls
            // the beads.
            false
        }

        LiveEventBus.get<NianFoThemeInfo>("nianfo_theme_choose").observe(this) { info ->
            theme = info
            // Beads counted before a theme is chosen, or under the previous one, are dropped
            // unless they were saved first.
            count = 0
            showTheme()
        }
        showCount()
    }

    override fun onResume() {
        super.onResume()
        findViewById<ImageView>(R.id.iv_bg).setImageResource(bgList[currentBgId])
    }

    private fun showTheme() {
        val info = theme ?: return
        findViewById<TextView>(R.id.tv_title).text = info.title
        findViewById<TextView>(R.id.tv_fohao).text = info.fohaoTitle
        // When FohaoSource has no entry for the id, the previous image stays.
        FohaoSource.findById(info.fohaoId)?.let { findViewById<ImageView>(R.id.iv_fohao).setImageResource(it.imageUrl) }
        // A countTimes of 0 means the theme has no target.
        findViewById<TextView>(R.id.tv_target).text =
            if (info.countTimes != 0) getString(R.string.dpb_target_times, info.countTimes) else getString(R.string.dpb_target_none)
        showCount()
    }

    private fun showCount() {
        findViewById<TextView>(R.id.tv_count).text = count.toString()
    }

    private fun saveCount() {
        val info = theme
        if (info == null) {
            ToastUtil.show(this, getString(R.string.dpb_choose_theme))
            return
        }
        if (count == 0) {
            ToastUtil.show(this, getString(R.string.toast_dpb_no_count))
            return
        }
        val huixiang = findViewById<EditText>(R.id.et_huixiang).text.toString().trim()
        // Theme id and count are sent as strings. On reply code 1 the count returns to 0 but the
        // theme stays selected.
        netViewModel.saveNianfo(huixiang, info.id.toString(), count.toString(), AppSession.uid).observe(this) { rsp ->
            if (rsp.code == 1) {
                ToastUtil.show(this, getString(R.string.toast_dpb_save_success))
                count = 0
                showCount()
            } else {
                ToastUtil.show(this, rsp.msg)
            }
        }
    }
}
