/*
 * Fills the countdown rows with the weekday, the date with the lunar date in brackets, and a day
 * count. Counts 0, 1 and 2 are shown as fixed words, and any other count N is shown as "N天后", so 5
 * becomes "5天后".
 */
package brinenix.sutra.readsutra.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.bean.CalenderCountDownInfo

class CalendarCountDownAdapter(data: MutableList<CalenderCountDownInfo.Data>) : BaseQuickAdapter<CalenderCountDownInfo.Data, BaseViewHolder>(R.layout.item_calendar_countdown, data) {

    override fun convert(helper: BaseViewHolder, item: CalenderCountDownInfo.Data) {
        val currentPosition = helper.layoutPosition
        helper.setText(R.id.tv_calendar_week, item.dayName)
            .setText(R.id.tv_calendar_day, item.date + " 【" + item.lunarDate + "】")

        val countdownDays = item.countdownDays
        helper.setText(R.id.tv_countdown,
            when (countdownDays) {
                0 -> "今天"
                1 -> "明天"
                2 -> "后天"
                else -> countdownDays.toString() + "天后"
            })

        // Hides the bottom view only on the row whose layout position equals the last index of
        // data.
        helper.setGone(R.id.view_bottom, currentPosition == data.size - 1)
    }
}
