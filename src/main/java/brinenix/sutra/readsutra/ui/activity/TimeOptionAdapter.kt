/*
 * Shows each TimeInfo label as a selectable chip, highlighting the one whose adapter position
 * equals the shared selectedPosition; taps on tv_time arrive as child clicks.
 */
package brinenix.sutra.readsutra.ui.activity

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import brinenix.sutra.readsutra.R
import java.util.concurrent.atomic.AtomicReference

/**
 * selectedPosition is shared with ResetSelectionWatcher, which writes -1 to clear it; a null value
 * matches no row.
 */
class TimeOptionAdapter internal constructor(list: MutableList<SittingMeditationDetailActivity.TimeInfo>, @JvmField val selectedPosition: AtomicReference<Int?>) : BaseQuickAdapter<SittingMeditationDetailActivity.TimeInfo, BaseViewHolder>(R.layout.item_sm_detail_time, list) {
    init {
        addChildClickViewIds(R.id.tv_time)
    }

    override fun convert(baseViewHolder: BaseViewHolder, timeInfo: SittingMeditationDetailActivity.TimeInfo) {
        baseViewHolder.setText(R.id.tv_time, timeInfo.label)

        // The selected option is highlighted
        if (selectedPosition.get() == baseViewHolder.getAdapterPosition()) {
            baseViewHolder.setBackgroundResource(R.id.tv_time, R.drawable.shape_sm_tiem_dialog_select).setTextColor(R.id.tv_time, Color.parseColor("#FFFFFF"))
        } else {
            baseViewHolder.setBackgroundResource(R.id.tv_time, R.drawable.shape_sm_tiem_dialog_unselect).setTextColor(R.id.tv_time, Color.parseColor("#565656"))
        }
    }
}
