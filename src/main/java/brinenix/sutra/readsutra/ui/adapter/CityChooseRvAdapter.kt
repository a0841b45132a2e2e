/*
 * Shows one city name per row. Taps on item_layout reach the screen's child-click listener,
 * because convert sets no listener itself.
 */
package brinenix.sutra.readsutra.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.bean.LocationInfo

class CityChooseRvAdapter(data: MutableList<LocationInfo>) :
    BaseQuickAdapter<LocationInfo, BaseViewHolder>(R.layout.item_choose_city, data) {

    init {
        addChildClickViewIds(R.id.item_layout)
    }

    override fun convert(helper: BaseViewHolder, item: LocationInfo) {
        helper.setText(R.id.tv_city, item.location)
    }
}
