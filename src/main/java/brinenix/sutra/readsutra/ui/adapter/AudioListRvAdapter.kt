/*
 * Binds each audio row with a 1-based number, its name and its play count, and highlights the row
 * whose id matches the current id reported by the shared AudioPlayer. Tapping a row gives the
 * whole list to the player and starts that item. It then rebinds every row so the highlight moves
 * to the new current item.
 */
package brinenix.sutra.readsutra.ui.adapter

import android.graphics.Color
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.bean.CategoryList
import brinenix.sutra.readsutra.service.mediaservice.AudioPlayer

class AudioListRvAdapter(data: MutableList<CategoryList.AudioList>) :
    BaseQuickAdapter<CategoryList.AudioList, BaseViewHolder>(R.layout.item_audio_detail_list, data) {

    var mediaService: AudioPlayer = AudioPlayer.getInstance()

    override fun convert(helper: BaseViewHolder, audioInfos: CategoryList.AudioList) {
        // Subtracting the header count turns the holder position into an index into data, so index
        // 0 is shown as "1、" followed by the name and is passed to playIndex.
        val currentPosition = helper.adapterPosition - headerLayoutCount
        val currentAudioId = mediaService.getAudioId()

        helper.setText(R.id.tv_audio_title, (currentPosition + 1).toString() + "、" + audioInfos.audioName)
            .setText(R.id.tv_length, audioInfos.listenerNum.toString() + "次")

        helper.getView<View>(R.id.item_list).setOnClickListener {
            // The playlist is set before playIndex so that the index refers to this adapter's
            // list. notifyDataSetChanged then rebinds all rows against the new current id.
            mediaService.setPlaylist(data)
            mediaService.playIndex(audioInfos.id, currentPosition)
            notifyDataSetChanged()
        }

        if (audioInfos.id == currentAudioId) {
            helper.apply {
                setTextColor(R.id.tv_hot, Color.parseColor("#D1AA27"))
                setTextColor(R.id.tv_audio_title, Color.parseColor("#D1AA27"))
                setVisible(R.id.view_choose, true)
            }
        } else {
            helper.apply {
                setTextColor(R.id.tv_hot, Color.parseColor("#534B38"))
                setTextColor(R.id.tv_audio_title, Color.parseColor("#534B38"))
                setVisible(R.id.view_choose, false)
            }
        }
    }

}
