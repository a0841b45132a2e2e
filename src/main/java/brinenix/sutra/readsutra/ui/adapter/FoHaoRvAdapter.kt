/*
 * Binds FohaoInfo items into a single-selection list: each row shows the title and loads imageUrl
 * with Glide, and the row whose position equals selectedPosition gets the selected background and
 * white text. Taps on item_layout reach the base adapter's child-click listener, and the highlight
 * changes only through setSelectedPosition.
 */
package brinenix.sutra.readsutra.ui.adapter

import android.graphics.Color
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.bean.FohaoInfo

class FoHaoRvAdapter(data:MutableList<FohaoInfo>):BaseQuickAdapter<FohaoInfo, BaseViewHolder>(R.layout.item_dpb_fohao,data) {

    init {
        addChildClickViewIds(R.id.item_layout)
    }

    override fun convert(helper: BaseViewHolder, item: FohaoInfo) {
        helper.setText(R.id.tv_name,item.title)
        if(selectedPosition==helper.adapterPosition){//选中
            helper.setBackgroundResource(R.id.tv_name,R.drawable.shape_dpb_fohao_select)
                .setTextColor(R.id.tv_name, Color.parseColor("#FFFFFF"))
        }else{//未选中
            helper.setBackgroundResource(R.id.tv_name,R.drawable.shape_dpb_fohao_unselect)
                .setTextColor(R.id.tv_name, Color.parseColor("#666666"))
        }

        Glide.with(helper.itemView.context).load(item.imageUrl).into(helper.getView<ImageView>(R.id.iv_image))
    }

    /**
     * -1 means nothing is selected, since no adapter position equals it.
     */
    private var selectedPosition = -1

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // Every row is rebound, so the old selection loses its highlight and the new one gains it
        // in the same pass.
        notifyDataSetChanged() // 或者使用 notifyItemRangeChanged() 来更精确地更新
    }

}
