/*
 * Lists videos through a multi-type adapter with load-more support, with ITEM_TYPE_VIDEO as its
 * only registered type. Each row shows the title in two views, a play count built by formatCount
 * plus a formatted suffix, and a circle-cropped cover. Tapping the content area stores that same
 * count text on the item and opens VideoDetailActivity with it.
 */
package brinenix.sutra.readsutra.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.bean.VideoListInfo
import brinenix.sutra.readsutra.ui.activity.VideoDetailActivity
import brinenix.sutra.readsutra.util.TextFormatter
import java.math.BigDecimal

class VideoListRvAdapter(data:MutableList<MultiItemEntity>?): BaseMultiItemQuickAdapter<MultiItemEntity,BaseViewHolder>(data),
    LoadMoreModule {

    init{
        addItemType(ITEM_TYPE_VIDEO, R.layout.item_video_list)
    }

    companion object{
        private const val ITEM_TYPE_VIDEO = 0

        /**
         * Counts below 10000 are shown as they are; larger ones are divided by 10000 and rounded
         * half-up to one decimal before the formatted 万 unit is added, e.g. 123456 gives 12.3456,
         * shown as 12.3, and 99999 gives 9.9999, shown as 10.0.
         */
        private fun formatCount(num:Long):String{
            val count:String
            return if(num<10000){
                count = "$num"
                count
            }else{
                count = BigDecimal(num / 10000.0).setScale(1, BigDecimal.ROUND_HALF_UP).toString()+
                        TextFormatter.format("万")

                count
            }
        }

        /**
         * Splits a number of seconds into hours, minutes and seconds and pads each value below 10
         * with a leading zero, e.g. 3725 gives 1, 2 and 5, returned as 01:02:05; zero or negative
         * input returns 00:00 with no hour field, and hours above 99 print in full.
         */
        private fun formatDuration(time:Long):String{
            if(time<=0) return "00:00"
            val second = time%60
            val hour = time/60/60

            val minute = time/60%60
            var h = "00"
            var m = "00"
            var s = "00"
            if(hour>=10){
                h = hour.toString()
            }else{
                h = "0$hour"
            }
            if(minute>=10){
                m = minute.toString()
            }else{
                m = "0$minute"
            }
            if(second>=10){
                s = second.toString()
            }else{
                s = "0$second"
            }
            return "$h:$m:$s"
        }

        /**
         * The display count is written onto the item before VideoDetailActivity.start, so the
         * detail screen gets the same text as the row; the view argument is not read.
         */
        private fun openVideoDetail(bean:VideoListInfo.X,formatClickNum:String,context:Context,view:View){
            bean.formatClickNum = formatClickNum
            VideoDetailActivity.start(bean,context)
        }
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        val context = helper.itemView.context

        when(helper.itemViewType){
            ITEM_TYPE_VIDEO ->{
                // The cast holds as long as every item reporting ITEM_TYPE_VIDEO is a
                // VideoListInfo.X; any other class with that type throws ClassCastException here.
                val bean = item as VideoListInfo.X

                val formatClickNum = formatCount(bean.clickNum)+ TextFormatter.format("次播放")
                helper.setText(R.id.tv_title,bean.title)
                    .setText(R.id.tv_video_num,formatClickNum)
                    .setText(R.id.tv_title_top,bean.title)

                Glide.with(context).load(bean.coverImgUrl)
                    .apply(bitmapTransform(CircleCrop()))
                    .into(helper.getView<ImageView>(R.id.iv_image))

                // The listener is set on every bind, so a recycled row opens the item it now
                // shows, not the one it showed before.
                helper.getView<View>(R.id.layout_content).setOnClickListener {
                    openVideoDetail(bean,formatClickNum,context,it)
                }
            }
        }
    }

}
