/*
 * Holds one page of detail articles with page count, total and code; each DataList reports its
 * customItemType as its list view type.
 */
package brinenix.sutra.readsutra.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class CultureDetailListInfo(val list: List<DataList>, val pages: Int, val code: Int, val total: Int) {
    data class DataList(
        val articleId: Int,
        val browseNum: Int,
        val columnId: Int,
        val columnName: String,
        val intro: String,
        val listImageUrl: String,
        var customItemType: Int,
        val title: String
    ) : MultiItemEntity {
        /**
         * customItemType is a var, so changing it later changes the reported view type.
         */
        override val itemType: Int get() {
            return customItemType
        }
    }
}
