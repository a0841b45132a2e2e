/*
 * Lists culture articles in two layouts: type 1 shows the title, browse count and a rounded cover,
 * and type 2 shows the title only. Every item is cast to CultureDetailListInfo.DataList before the
 * type switch, so both types must use that class. Clicks on item_layout go to the child-click
 * callback, and LoadMoreModule supports loading further pages.
 */
package brinenix.sutra.readsutra.ui.adapter

import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.bean.CultureDetailListInfo
import brinenix.sutra.readsutra.util.TextFormatter
import app.utils.DensityUtil

import java.util.Random

class CultureDetailListRvAdapter(data: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data), LoadMoreModule {

    companion object{
        const val TYPE_IMAGE_TEXT = 1

        const val TYPE_TEXT = 2
    }


    init {
        addItemType(TYPE_IMAGE_TEXT, R.layout.item_culture_detail_image_text)
        addItemType(TYPE_TEXT, R.layout.item_culture_detail_text)
        addChildClickViewIds(R.id.item_layout)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        val context = helper.itemView.context
        val bean = item as CultureDetailListInfo.DataList

        when (helper.itemViewType) {
            TYPE_IMAGE_TEXT -> {
                helper.setText(R.id.tv_title, bean.title)
                // The count is joined to TextFormatter's output for "浏览", so 120 becomes "120"
                // followed by that label. setGone with false keeps the view shown.
                helper.setText(R.id.tv_hot, bean.browseNum.toString() + TextFormatter.format("浏览"))
                    .setGone(R.id.tv_hot, false)

                // 有封面就显示封面，否则显示随机封面
                if (TextUtils.isEmpty(bean.listImageUrl)) {
                    // When listImageUrl is null or empty, nextInt(9) returns 0 to 8, which matches
                    // the nine entries of randomCovers. A new Random is used on every bind, so a
                    // row's fallback cover can change each time it is rebound.
                    val random = Random()
                    val coverId = randomCovers.get(random.nextInt(9))
                    // Both branches round the corners by 5 dp, converted to pixels for the
                    // device's screen density.
                    Glide.with(context).load(coverId)
                        .apply(RequestOptions.bitmapTransform(RoundedCorners(DensityUtil.dpToPx(5F, context))))
                        .into(helper.getView<ImageView>(R.id.iv_cover))
                } else {
                    Glide.with(context).load(bean.listImageUrl)
                        .apply(RequestOptions.bitmapTransform(RoundedCorners(DensityUtil.dpToPx(5F, context))))
                        .into(helper.getView<ImageView>(R.id.iv_cover))
                }
            }

            TYPE_TEXT -> {
                helper.setText(R.id.tv_title, bean.title)
            }
        }
    }

    /**
     * Drawable ids for the fallback covers. If entries are added or removed, the bound passed to
     * nextInt must be changed to match the new count.
     */
    val randomCovers = arrayOf(
        R.drawable.culture_rodom_1,
        R.drawable.culture_rodom_2,
        R.drawable.culture_rodom_3,
        R.drawable.culture_rodom_4,
        R.drawable.culture_rodom_5,
        R.drawable.culture_rodom_6,
        R.drawable.culture_rodom_7,
        R.drawable.culture_rodom_8,
        R.drawable.culture_rodom_9
    )
}
