/*
 * Shows a mixed list of section titles (type 0) and category cards (type 1), and each type gets
 * its own layout when the adapter is built. A card shows a cover loaded by Glide, the category
 * name, the listener count and up to its first three audio names, numbered 1 to 3. Clicks on
 * ll_layout go to the library's child-click callback and are not handled here. A null data
 * argument starts the adapter with no items.
 */
package brinenix.sutra.readsutra.ui.adapter

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.bean.CategoryList

class CategoryListRvAdapter(data: List<MultiItemEntity>?) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data?.toMutableList()) {

    init {
        addItemType(0, R.layout.item_category_title)
        addItemType(1, R.layout.item_category_list)
        addChildClickViewIds(R.id.ll_layout)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // The view type decides which class the item is cast to. Items with itemType 0 must be
        // CategoryList.Title and items with itemType 1 must be CategoryList.AudioListInfo, or the
        // cast throws.
        when (helper.itemViewType) {
            0 -> { // title
                val title = item as CategoryList.Title
                helper.setText(R.id.tv_title, title.title)
                    .setImageResource(R.id.iv_icon, title.logoId)
            }
            1 -> { // audio list
                val audioListInfo = item as CategoryList.AudioListInfo
                val audioList = audioListInfo.audioList

                Glide.with(context)
                    .load(audioListInfo.categoryImage)
                    .into(helper.getView<ImageView>(R.id.iv_cover))

                // 名称是四个字的
                if (audioListInfo.categoryName.length == 4) {
                    helper.getView<TextView>(R.id.tv_name).maxEms = 4
                } else {
                    helper.getView<TextView>(R.id.tv_name).maxEms = 4
                }
                // All three lines are cleared first so that a recycled view does not keep audio
                // names from an earlier card when this card has fewer than three audios.
                helper.setText(R.id.tv_name, audioListInfo.categoryName)
                    .setText(R.id.tv_hot, audioListInfo.listenerNum)
                    .setText(R.id.tv_list1, "").setText(R.id.tv_list2, "").setText(R.id.tv_list3, "")

                if (audioList.isNotEmpty()) {
                    val num = audioListInfo.audioList.size
                    // Only indices 0 to 2 write to a view. With five audios the last two are
                    // skipped, and with one audio only tv_list1 gets text.
                    for (i in 0 until num) {
                        if (i == 0) {
                            helper.setText(R.id.tv_list1, "1、" + audioList[i].audioName)
                        }
                        if (i == 1) {
                            helper.setText(R.id.tv_list2, "2、" + audioList[i].audioName)
                        }
                        if (i == 2) {
                            helper.setText(R.id.tv_list3, "3、" + audioList[i].audioName)
                        }
                    }
                }
            }
        }
    }
}
