/*
 * Binds each MusicInfo to a row of item_sm_detail_music, showing only its title; taps on
 * item_layout are reported as child clicks to whatever listener the owning screen sets on this
 * adapter.
 */
package brinenix.sutra.readsutra.ui.activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import brinenix.sutra.readsutra.R

class MusicOptionAdapter internal constructor(list: MutableList<SittingMeditationDetailActivity.MusicInfo>) : BaseQuickAdapter<SittingMeditationDetailActivity.MusicInfo, BaseViewHolder>(R.layout.item_sm_detail_music, list) {
    init {
        addChildClickViewIds(R.id.item_layout)
    }

    override fun convert(baseViewHolder: BaseViewHolder, musicInfo: SittingMeditationDetailActivity.MusicInfo) {
        baseViewHolder.setText(R.id.tv_music_name, musicInfo.title)
    }

}
