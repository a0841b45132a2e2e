/*
 * Models a category response as a list of audio categories, each holding its audio items. Title
 * and AudioListInfo report item types 0 and 1, so one multi-type adapter list can mix header rows
 * with category rows.
 */
package brinenix.sutra.readsutra.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class CategoryList( val data: List<AudioListInfo>): BaseNet() {
    data class Title( //标题
        val title: String, val logoId: Int
    ) : MultiItemEntity {
        /**
         * Type 0 marks header rows. It must stay distinct from AudioListInfo's 1 so the adapter
         * can choose a different layout for each.
         */
        override val itemType: Int get() {
            return 0
        }
    }

    data class AudioListInfo(
        val id: String,
        val categoryName: String,
        val categoryImage: String,
        val titleImage: String,
        val bgImage: String,
        val listenerNum: String,
        val contentType: Int,
        val audioList: List<AudioList>
    ) : Serializable, MultiItemEntity {
        override val itemType: Int get() {
            return 1
        }
    }

    /**
     * Serializable because AudioListInfo is Serializable and keeps these items in audioList.
     */
    data class AudioList(
        val id: String,
        val categoryId: String,
        val audioName: String,
        val type: String,
        val duration: String,
        val listenerNum: String
    ) : Serializable

}
