/*
 * Renders the culture column page as a multi-type list, where each entity's item type selects one
 * of the layouts registered in init and one branch of convert. Several types share the words or
 * story layout but differ in which field they show and in whether '#' in the name becomes a line
 * break. Coloured tiles tint the GradientDrawable behind a view with the item's bgColor. Clicks on
 * the more button, rows and tiles go to the child-click callback, and LoadMoreModule lets the list
 * load further pages.
 */
package brinenix.sutra.readsutra.ui.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.bean.CultureColumnData
import brinenix.sutra.readsutra.bean.CultureDetailListInfo
import brinenix.sutra.readsutra.util.TextFormatter

class CultureColumnRvAdapter(data: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data), LoadMoreModule {

    /**
     * These are the item type codes. Each value needs a matching addItemType call in init and a
     * branch in convert, and every entity's itemType must be one of them.
     */
    companion object {
        const val TYPE_TITLE = 9

        const val TYPE_CULTURE = 1

        const val TYPE_WORDS_A = 2
        const val TYPE_PEOPLE = 3
        const val TYPE_STORY_A = 4

        const val TYPE_WORDS_B = 5
        const val TYPE_STORY_B = 6

        const val TYPE_WORDS_C = 7
        const val TYPE_STORY_C = 8

        const val TYPE_MORE = 10
    }

    init {
        addItemType(TYPE_TITLE, R.layout.item_culture_title)

        addItemType(TYPE_CULTURE, R.layout.item_culture)

        addItemType(TYPE_WORDS_A, R.layout.item_culture_words)
        addItemType(TYPE_PEOPLE, R.layout.item_culture_people)
        addItemType(TYPE_STORY_A, R.layout.item_culture_story)

        addItemType(TYPE_WORDS_B, R.layout.item_culture_words)
        addItemType(TYPE_STORY_B, R.layout.item_culture_story)

        addItemType(TYPE_WORDS_C, R.layout.item_culture_words)
        addItemType(TYPE_STORY_C, R.layout.item_culture_story)

        addItemType(TYPE_MORE, R.layout.item_culture_more)

        // Registers the view ids whose clicks reach the child-click listener. A layout that lacks
        // one of these views simply has no child click for it.
        addChildClickViewIds(R.id.ll_more, R.id.item_layout, R.id.fl_bg)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // Subtracting the header count makes 0 the first data item, which the title branch relies
        // on.
        val currentPosition = helper.adapterPosition - headerLayoutCount
        val context = helper.itemView.context

        when (helper.itemViewType) {
            TYPE_CULTURE -> { // culture
                val subList = item as CultureColumnData.SubList
                // fl_round's background must be a GradientDrawable for this cast to work.
                // Color.parseColor throws IllegalArgumentException if bgColor is not a valid
                // colour string.
                val background = helper.getView<View>(R.id.fl_round).background
                (background as GradientDrawable).setColor(Color.parseColor(subList.bgColor))
                // subList.index selects the abbreviation, so it must lie between 0 and 3; an index
                // of 2, for example, gives "修".
                val abbrs = arrayOf("入", "识", "修", "生")
                helper.setText(R.id.tv_abbr, TextFormatter.format(abbrs[subList.index]))
                helper.setText(R.id.tv_title, subList.columnName)
            }

            TYPE_WORDS_A -> { // 2nd words
                val subList = item as CultureColumnData.SubList
                val background = helper.getView<View>(R.id.fl_bg).background
                (background as GradientDrawable).setColor(Color.parseColor(subList.bgColor))
                // Unlike the B and C words types, this type shows title rather than columnName.
                helper.setText(R.id.tv_title, subList.title)
            }

            TYPE_PEOPLE -> { // people
                val subList = item as CultureColumnData.SubList
                Glide.with(context).load(subList.columnImageUrl)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(helper.getView<ImageView>(R.id.iv_head))
                helper.setText(R.id.tv_title, subList.columnName)
            }

            TYPE_STORY_A -> { // 2nd story
                val subList = item as CultureColumnData.SubList
                helper.setText(R.id.tv_title, subList.columnName)
            }

            TYPE_WORDS_B -> { // 3rd wrods
                val subList = item as CultureColumnData.SubList
                val background = helper.getView<View>(R.id.fl_bg).background
                (background as GradientDrawable).setColor(Color.parseColor(subList.bgColor))
                helper.setText(R.id.tv_title, subList.columnName)
            }

            TYPE_STORY_B -> { // 3rd story
                val subList = item as CultureColumnData.SubList
                helper.setText(R.id.tv_title, subList.columnName)
            }

            TYPE_WORDS_C -> { // 4th wrods
                val subList = item as CultureColumnData.SubList
                val background = helper.getView<View>(R.id.fl_bg).background
                (background as GradientDrawable).setColor(Color.parseColor(subList.bgColor))
                // '#' in the name marks a line break, so "ab#cd" is shown on two lines. A null
                // columnName stays null through the safe call.
                val name = subList.columnName?.replace("#", "\n")
                helper.setText(R.id.tv_title, name)
            }

            TYPE_STORY_C -> { // 4th story
                val subList = item as CultureColumnData.SubList
                val name = subList.columnName?.replace("#", "\n")
                helper.setText(R.id.tv_title,name)
            }

            TYPE_MORE -> { // culture more
                // Two entity classes share this type, so the code checks the class instead of
                // casting. Any other class leaves the title as the recycled view had it.
                if(item is CultureColumnData.SubList){
                    val name = item.columnName?.replace("#", "\n")
                    helper.setText(R.id.tv_title, name)
                }
                else if(item is CultureDetailListInfo.DataList){
                    helper.setText(R.id.tv_title, item.title)
                }


            }

            TYPE_TITLE -> { // title
                // The spacer is hidden only above the first data item, so the first title has no
                // gap above it and later titles do.
                helper.setGone(R.id.view_space, currentPosition == 0)
                val title = item as CultureColumnData.Title
                helper.setText(R.id.tv_title, title.columnName)
                    .setImageResource(R.id.iv_icon, title.icon)
            }
        }
    }
}
