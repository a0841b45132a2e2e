/*
 * Lists named links, and tapping a row opens WebViewActivity with the item's url and name and true
 * as the last argument.
 */
package brinenix.sutra.readsutra.ui.adapter

import android.app.Activity
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.bean.CalenderDetailWebInfo
import brinenix.sutra.readsutra.ui.activity.WebViewActivity

class CalendarWebAdapter(data: MutableList<CalenderDetailWebInfo>) :
    BaseQuickAdapter<CalenderDetailWebInfo, BaseViewHolder>(R.layout.item_calendar_detail_web, data) {

    override fun convert(helper: BaseViewHolder, item: CalenderDetailWebInfo) {
        helper.setText(R.id.tv_title, item.name)
        helper.getView<View>(R.id.item_layout).setOnClickListener {
            // The adapter's context must be an Activity, or this cast throws ClassCastException
            // when the row is tapped.
            WebViewActivity.open(context as Activity, item.url, item.name, true)
        }
    }
}
