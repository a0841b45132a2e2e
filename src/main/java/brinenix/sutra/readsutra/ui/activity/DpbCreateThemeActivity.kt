/*
 * Collects the fields for a new theme, validates them, sends them to the server, then broadcasts
 * the created theme and closes. initData wires the title bar, a loading dialog, the fohao list and
 * a three-choice goal-mode list. Clicks on that list set timesMode and swap which input rows are
 * visible. The start and end pickers fill startTime and endTime, and each is checked against the
 * other down to the hour. On commit, submitTheme validates in a fixed order and calls saveTheme,
 * which posts the request, builds a NianFoThemeInfo from the reply and publishes it on the
 * nianfo_theme_choose bus channel.
 */
package brinenix.sutra.readsutra.ui.activity

import com.bigkoo.pickerview.builder.TimePickerBuilder

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.view.BasePickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus

import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.ToastUtil
import brinenix.sutra.readsutra.bean.FohaoInfo
import brinenix.sutra.readsutra.bean.NianFoThemeInfo
import brinenix.sutra.readsutra.ui.adapter.FoHaoRvAdapter
import brinenix.sutra.readsutra.ui.base.BaseActivity
import brinenix.sutra.readsutra.ui.view.LoadDialog
import brinenix.sutra.readsutra.util.AppSession
import brinenix.sutra.readsutra.util.FohaoSource

import java.text.SimpleDateFormat
import java.util.Calendar

class DpbCreateThemeActivity : BaseActivity() {
    companion object {
        fun start(mActivity: Activity) {
            mActivity.startActivity(Intent(mActivity, DpbCreateThemeActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dpb_create_theme_activity
    }

    /**
     * Epoch millis chosen in the pickers; 0 means not chosen yet, which both showTimePicker and
     * submitTheme test.
     */
    private var startTime = 0L
    private var endTime = 0L

    /**
     * Stays null until a fohao row is tapped; submitTheme refuses to save without it.
     */
    private var selectedFohao: FohaoInfo? = null
    private var timesMode = 0  //0:不限，1:目标次数，2：起始时间

    private var loadingDialog: LoadDialog? = null

    /**
     * Starts empty; loadFohaoList fills it from FohaoSource at the end of initData.
     */
    private val fohaoAdapter = FoHaoRvAdapter(ArrayList())

    /**
     * Shows the year, month, day and hour only, matching the hour precision of the picker and of
     * isEndAfterStart.
     */
    private val dateFormat = SimpleDateFormat("yyyy年MM月dd日HH时")

    override fun initView() {
    }

    override fun isStatusBarDark(): Boolean {
        return true
    }

    override fun initData() {
        ImmersionBar.setTitleBar(this, findViewById<FrameLayout>(R.id.fl_title))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this::onBackClick)

        // Shown when the save request starts and dismissed when its reply arrives.
        loadingDialog = LoadDialog(this, R.style.CommonDialogStyle)
        loadingDialog?.initLayout(R.layout.loading_layout)

        findViewById<RecyclerView>(R.id.rv_fohao).adapter = fohaoAdapter
        fohaoAdapter.setOnItemChildClickListener { adapter, view, position ->
            onFohaoItemClick(
                adapter,
                view,
                position
            )
        }

        // List order defines timesMode: tapping the row at position n sets timesMode to n.
        val times: MutableList<String> = ArrayList()
        times.add("不限")
        times.add("目标次数")
        times.add("起始时间")

        // Sets the input rows for the starting mode 0 before any click.
        updateTimeVisibility(timesMode)

        val timesAdapter = object :
            BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dpb_creat_time, times) {
            init {
                // Registering tv_time is what makes the item-child click listener below fire for
                // these rows.
                addChildClickViewIds(R.id.tv_time)
            }

            override fun convert(helper: BaseViewHolder, item: String) {
                helper.setText(R.id.tv_time, item)
                // Highlights the row whose position equals timesMode; onTimesItemClick refreshes
                // every row, so the old highlight is cleared.
                if (timesMode == helper.adapterPosition) {
                    helper.setBackgroundResource(R.id.tv_time, R.drawable.shape_dpb_creat_times_choose)
                        .setTextColor(R.id.tv_time, Color.parseColor("#C69B2D"))
                } else {
                    helper.setBackgroundResource(R.id.tv_time, R.drawable.shape_dpb_creat_times_normal)
                        .setTextColor(R.id.tv_time, Color.parseColor("#666666"))
                }
            }

        }
        timesAdapter.setOnItemChildClickListener { adapter, view, position ->
            onTimesItemClick(timesAdapter, adapter, view, position)
        }
        findViewById<RecyclerView>(R.id.rv_times).adapter = timesAdapter

        findViewById<TextView>(R.id.tv_pick_start_time).setOnClickListener { onPickStartClick(it) }
        findViewById<TextView>(R.id.tv_pick_end_time).setOnClickListener { onPickEndClick(it) }
        findViewById<TextView>(R.id.tv_commit).setOnClickListener { onCommitClick(it) }

        findViewById<EditText>(R.id.et_beads).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Rejects a leading zero by clearing the whole field, e.g. typing 0 or pasting 05
                // leaves it empty. The setText call runs this watcher again with empty text, which
                // does not match, so it stops there.
                if (s.toString().startsWith("0")) {
                    findViewById<EditText>(R.id.et_beads).setText("")
                }
            }
        })

        loadFohaoList()
    }

    /**
     * Mode 0 hides the whole fl_times block. Mode 1 shows ll_time_2 and hides ll_time_3, and mode
     * 2 does the reverse. Any other value leaves the views as they are.
     */
    private fun updateTimeVisibility(position: Int) {
        when (position) {
            0 -> {
                findViewById<FrameLayout>(R.id.fl_times).visibility = View.GONE
            }
            1 -> {
                findViewById<FrameLayout>(R.id.fl_times).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_time_2).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_time_3).visibility = View.GONE
            }
            2 -> {
                findViewById<FrameLayout>(R.id.fl_times).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_time_2).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_time_3).visibility = View.VISIBLE
            }
            else -> {}
        }
    }

    /**
     * Checks run in the order title, mode-specific input, then fohao, and the first failure shows
     * a toast and returns without saving. The description may be empty.
     */
    private fun submitTheme() {
        val title = findViewById<EditText>(R.id.et_title).text.toString().trim()
        if (TextUtils.isEmpty(title)) {
            ToastUtil.show(this, getString(R.string.toast_dpb_gongde_name))
            return
        }
        val desc = findViewById<EditText>(R.id.et_content).text.toString().trim()
        val time: String?
        when (timesMode) {
            1 -> {
                time = findViewById<EditText>(R.id.et_beads).text.toString().trim()
                if (TextUtils.isEmpty(time)) {
                    ToastUtil.show(this, getString(R.string.toast_dpb_bozhu_num))
                    return
                }
                // The count must exceed 1000: 1000 is refused and 1001 is accepted.
                if (time.toInt() <= 1000) {
                    ToastUtil.show(this, getString(R.string.toast_dpb_bozhu_limit))
                    return
                }
            }
            2 -> {
                if (startTime == 0L || endTime == 0L) {
                    ToastUtil.show(this, getString(R.string.toast_dpb_theme_time))
                    return
                }
                // Sends both millis joined by a vertical bar, start first.
                time = "${startTime}|$endTime"
            }
            else -> {
                // Mode 0 has no goal value and sends null.
                time = null
            }
        }
        val isPublic = if (findViewById<SwitchCompat>(R.id.sw_public).isChecked) {
            "1"
        } else {
            "0"
        }
        selectedFohao ?: run {
            ToastUtil.show(this, getString(R.string.toast_dpb_choose_fohao))
            return
        }
        // The !! holds because the elvis check above returns when selectedFohao is null.
        saveTheme(title, desc, timesMode, time, isPublic, selectedFohao!!)
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onFohaoItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Moves the adapter's highlight and keeps the chosen item for submitTheme.
        fohaoAdapter.setSelectedPosition(position)
        selectedFohao = fohaoAdapter.data[position]
    }

    private fun onTimesItemClick(
        timesAdapter: BaseQuickAdapter<String, BaseViewHolder>,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // The mode is stored first so that convert sees it during the full refresh; the input rows
        // are switched after that.
        timesMode = position
        timesAdapter.notifyDataSetChanged()
        updateTimeVisibility(position)
    }

    private fun onPickStartClick(view: View) {
        showTimePicker(1)
    }

    private fun onPickEndClick(view: View) {
        showTimePicker(2)
    }

    private fun onCommitClick(view: View) {
        submitTheme()
    }

    // Compares the two times down to the hour
    private fun isEndAfterStart(startMillis: Long, endMillis: Long): Boolean {
        // Compares the fields from most to least significant in the default time zone and stops at
        // the first that differs, so equal hours return false. E.g. 10:05 against 10:50 on the
        // same day is false, while 10:50 against 11:00 is true. Calendar.MONTH counts from 0 for
        // both values, so the order still holds.
        val startTime = Calendar.getInstance()
        startTime.timeInMillis = startMillis
        val endTime = Calendar.getInstance()
        endTime.timeInMillis = endMillis

        if (endTime[Calendar.YEAR] != startTime[Calendar.YEAR]) return endTime[Calendar.YEAR] > startTime[Calendar.YEAR]
        if (endTime[Calendar.MONTH] != startTime[Calendar.MONTH]) return endTime[Calendar.MONTH] > startTime[Calendar.MONTH]
        if (endTime[Calendar.DAY_OF_MONTH] != startTime[Calendar.DAY_OF_MONTH]) return endTime[Calendar.DAY_OF_MONTH] > startTime[Calendar.DAY_OF_MONTH]
        return endTime[Calendar.HOUR_OF_DAY] > startTime[Calendar.HOUR_OF_DAY]
    }

    private fun loadFohaoList() {
        // replaceData swaps in the list from FohaoSource; it is called once, from initData.
        fohaoAdapter.replaceData(FohaoSource.fohaoList())
    }

    private fun saveTheme(
        title: String,
        desc: String,
        timesMode: Int,
        times: String?,
        isPublic: String,
        selectedFohao: FohaoInfo
    ) {
        // Shows the loading dialog, then observes the request's result with this activity as
        // lifecycle owner.
        loadingDialog?.show()
        netViewModel.saveDpbTheme(
            desc,
            timesMode.toString(),
            times,
            selectedFohao.id.toString(),
            isPublic,
            null,
            title,
            AppSession.userId()
        ).observe(this) {
            // Only code 1 counts as success; any other reply just closes the dialog and keeps the
            // form open for another try.
            if (it.code == 1) {
                // Apart from themeId, the object is built from local values. Start and end times
                // are set only for mode 2 and the goal count only for mode 1, with 0 otherwise.
                // times is non-null in mode 1 because submitTheme only gets here with a non-empty
                // count.
                val themeInfo =
                    NianFoThemeInfo(
                        it.data!!.themeId,
                        selectedFohao.id,
                        title,
                        selectedFohao.title,
                        selectedFohao.imageUrl,
                        0,
                        if (timesMode == 2) startTime else 0L,
                        if (timesMode == 2) endTime else 0L,
                        0,
                        if (timesMode == 1) times!!.toInt() else 0,
                        0L,
                        true, desc, 1
                    )
                // Subscribers of the nianfo_theme_choose channel receive the new theme before the
                // screen closes.
                LiveEventBus.get<NianFoThemeInfo>("nianfo_theme_choose")
                    .post(themeInfo)
                ToastUtil.show(this, getString(R.string.toast_dpb_theme_create_success))
                finish()
            }
            // Runs for every reply, success or not.
            loadingDialog?.dismiss()
        }
    }

    private fun showTimePicker(type: Int) {
        // Type 1 picks the start and type 2 the end; an end cannot be picked before a start
        // exists.
        if (type == 2 && startTime == 0L) {
            ToastUtil.show(this, getString(R.string.toast_dpb_choose_start_time))
            return
        }

        val picker: BasePickerView = TimePickerBuilder(this) { date, _ ->
            when (type) {
                1 -> {
                    // A new start is accepted when no end is set or the end still falls in a later
                    // hour; otherwise the old start stays and a toast is shown.
                    if (endTime == 0L || isEndAfterStart(date.time, endTime)) {
                        startTime = date.time
                        findViewById<TextView>(R.id.tv_pick_start_time).text =
                            dateFormat.format(startTime)
                    } else {
                        ToastUtil.show(
                            this@DpbCreateThemeActivity,
                            getString(R.string.toast_dpb_end_teme_greater_than_begin_time)
                        )
                    }
                }
                2 -> {
                    // The end must fall in a later hour than the start; an equal hour is refused.
                    if (isEndAfterStart(startTime, date.time)) {
                        endTime = date.time
                        findViewById<TextView>(R.id.tv_pick_end_time).text =
                            dateFormat.format(endTime)
                    } else {
                        ToastUtil.show(
                            this@DpbCreateThemeActivity,
                            getString(R.string.toast_dpb_end_teme_greater_than_begin_time)
                        )
                    }
                }
                else -> {}
            }
        }
            .setType(booleanArrayOf(true, true, true, true, false, false))
            .isDialog(true)
            .setItemVisibleCount(7)
            .setLineSpacingMultiplier(2.5f)
            .isAlphaGradient(true)
            .build()

        val dialog: Dialog = picker.dialog
        // Docks the picker's content full width at the bottom of its dialog, with no side margins.
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM
        )
        params.leftMargin = 0
        params.rightMargin = 0
        picker.dialogContainerLayout.layoutParams = params

        // Makes the dialog window full width and bottom-aligned, slid in by the picker animation,
        // with a light dim and no decor padding, so it appears as a bottom sheet.
        val dialogWindow = dialog.window
        if (dialogWindow != null) {
            dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim)
            val lp = dialogWindow.attributes
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            dialogWindow.attributes = lp
            dialogWindow.setGravity(Gravity.BOTTOM)
            dialogWindow.setDimAmount(0.3f)
            dialogWindow.decorView.setPadding(0, 0, 0, 0)
        }
        picker.show()
    }

}
