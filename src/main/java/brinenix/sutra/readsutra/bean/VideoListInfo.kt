/*
 * Models a paged video list whose entries can feed a multi-type list adapter and be passed along
 * as Serializable objects.
 */
package brinenix.sutra.readsutra.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class VideoListInfo(
        val list: List<X>,
        val pages: Int,
        val total: Int
) {
    data class X(
            val addressType: Int,
            val advertLength: Long,
            val clickNum: Long,
            val content: Any,
            val coverImgUrl: String,
            val id: Int,
            val isDisplayAdvert: Int,
            val length: Long,
            val realClickNum: Int,
            val sourceVideoId: Any,
            val title: String,
            var formatClickNum: String, //播放数格式化
            val videoUrl: String
    ): MultiItemEntity,Serializable{
        /**
         * Every entry returns item type 0, so an adapter treats all videos as one layout type.
         */
        override val itemType: Int get() {
         return 0
        }
    }

}
