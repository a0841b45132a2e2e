/*
 * Shows bead drawables in a list that appears endless. getItemCount reports Int.MAX_VALUE, each
 * position is wrapped onto data by modulo, and every position reports the same fixed view type.
 */
package brinenix.sutra.readsutra.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import brinenix.sutra.readsutra.R

class DailyPrayBuddhaRvAdapter(data: MutableList<Int>) :
    BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_daily_buddha_beads, data) {

    override fun convert(helper: BaseViewHolder, item: Int) {
        setBeadImage(helper, item)
    }

    protected fun setBeadImage(helper: BaseViewHolder, resID: Int) {
        helper.setImageResource(R.id.iv_beads, resID)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
       // Position 10 with 4 beads binds data[2]. Data must not be empty, because integer modulo by
       // zero throws ArithmeticException.
       super.onBindViewHolder(holder,position%data.size)
    }

    override fun getItemCount(): Int {
        return Int.MAX_VALUE
    }

    override fun getItemViewType(position: Int): Int {
        return 803
    }
}
