/*
 * Shows one day's almanac details and meditation statistics and lets the user step that day
 * backward or forward. The calendar field holds the chosen day; each step shifts it and re-renders
 * the date labels and statistics from LitePal. initData seeds the almanac table from a bundled CSV
 * on first use, and each resume recomputes the statistics.
 */
package brinenix.sutra.readsutra.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.ad.AdShowManager
import brinenix.sutra.readsutra.db.SittingMeditationDB
import brinenix.sutra.readsutra.ui.base.BaseActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import org.litepal.LitePal

class SittingMeditationActivity : BaseActivity() {

    /**
     * Produces the yyyy-MM-dd string used as the lookup key for both the almanac rows and the
     * meditation records.
     */
    private var dateFormat = SimpleDateFormat("yyyy-MM-dd")
    private var chineseDateFormat = SimpleDateFormat("yyyy年MM月dd日")
    /**
     * Starts at the current moment and holds the displayed day; stepping shifts only the date and
     * keeps the time of day.
     */
    private var calendar = Calendar.getInstance()

    companion object {
        fun start(mActivity: Activity) {
            val intent = Intent(mActivity, SittingMeditationActivity::class.java)
            mActivity.startActivity(intent)
        }
    }

    override fun initView() {
    }

    override fun getLayoutId(): Int {
        return R.layout.sitting_meditation_activity
    }

    /**
     * 返回
     */
    private fun onBackClick(view: View) {
        finish()
        AdShowManager.showInterstitialAd(this, this::class.java.simpleName)
    }

    /**
     * 日期向左 前一天
     */
    private fun onPrevDayClick(view: View) {
        calendar.add(Calendar.DATE, -1)
        updateDateViews()
        updateStatistics()
    }

    /**
     * 日期向右 后一天
     */
    private fun onNextDayClick(view: View) {
        calendar.add(Calendar.DATE, 1)
        updateDateViews()
        updateStatistics()
    }

    /**
     * 详细打坐记录
     */
    private fun onDetailClick(view: View) {
        SittingMeditationDetailActivity.start(this)
    }

    @SuppressLint("SetTextI18n")
    private fun updateDateViews() {
        // Finds the almanac row for the chosen day; when none exists, for example a day outside
        // the CSV's range, the labels keep the previous day's text.
        val calendarDb = LitePal.where("date = ?", dateFormat.format(calendar.time))
            .findFirst(brinenix.sutra.readsutra.db.Calendar::class.java)

        if (calendarDb != null) {
            val gongliDate = dateFormat.parse(calendarDb.date)
            findViewById<TextView>(R.id.tv_date).text = "公历" + chineseDateFormat.format(gongliDate.time) + " 星期" + calendarDb.week_day
            findViewById<TextView>(R.id.tv_lunar).text = "农历" + calendarDb.lunar_month + calendarDb.lunar_day
            findViewById<TextView>(R.id.tv_ganzhi).text = calendarDb.zhi_gan_year + "年 " + calendarDb.zhi_gan_month + "月 " + calendarDb.zhi_gan_day + "日 【属" + calendarDb.animal + "】"
        }
    }

    /**
     * 黄历表首次使用时从 assets/sm_calendar.csv 填入（2026-2027）
     */
    private fun fillCalendar() {
        // Each CSV line becomes one row; a line must hold at least nine comma-separated fields in
        // this order, or indexing f throws, and fields cannot contain commas since no quoting is
        // handled.
        val rows = assets.open("sm_calendar.csv").bufferedReader().readLines().map { line ->
            val f = line.split(",")
            val row = brinenix.sutra.readsutra.db.Calendar()
            row.date = f[0]
            row.zhi_gan_year = f[1]
            row.zhi_gan_month = f[2]
            row.zhi_gan_day = f[3]
            row.animal = f[4]
            row.lunar_year = f[5]
            row.lunar_month = f[6]
            row.lunar_day = f[7]
            row.week_day = f[8]
            row
        }
        // All rows are written in one call, so afterwards the emptiness check in initData finds
        // data and skips refilling.
        LitePal.saveAll(rows)
    }

    private fun updateStatistics() {
        // Sums count and timeMin over the chosen day's records; format accepts the Long millis,
        // giving the same key as updateDateViews.
        val count = LitePal.where("date = ?", dateFormat.format(calendar.timeInMillis)).sum(SittingMeditationDB::class.java, "count", Int::class.java)
        val time = LitePal.where("date = ?", dateFormat.format(calendar.timeInMillis)).sum(SittingMeditationDB::class.java, "timeMin", Int::class.java)

        // Totals span all records regardless of date, so they stay the same when the user steps
        // days.
        val totalCount = LitePal.sum(SittingMeditationDB::class.java, "count", Int::class.java)
        val totalTime = LitePal.sum(SittingMeditationDB::class.java, "timeMin", Int::class.java)

        findViewById<TextView>(R.id.tv_count).text = count.toString()
        findViewById<TextView>(R.id.tv_time).text = time.toString()
        findViewById<TextView>(R.id.tv_total_count).text = totalCount.toString()
        findViewById<TextView>(R.id.tv_total_time).text = totalTime.toString()
    }

    override fun initData() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClick(it) }
        if (LitePal.findFirst(brinenix.sutra.readsutra.db.Calendar::class.java) == null) fillCalendar()
        updateDateViews()
        updateStatistics()

        // 日期向左 前一天
        findViewById<ImageView>(R.id.iv_date_left).setOnClickListener { onPrevDayClick(it) }
        // 日期向右 后一天
        findViewById<ImageView>(R.id.iv_date_right).setOnClickListener { onNextDayClick(it) }
        // 详细打坐记录
        findViewById<TextView>(R.id.tv_start_sm_detail).setOnClickListener { onDetailClick(it) }
    }

    override fun onResume() {
        super.onResume()
        // Recomputes the numbers because records may have been added while another screen was on
        // top.
        updateStatistics()
    }
}
