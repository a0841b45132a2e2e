/*
 * Models a column response: each Sub column holds optional SubList entries, and Title and SubList
 * report an itemType so one multi-type list can mix them.
 */
package brinenix.sutra.readsutra.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

data class CultureColumnData(
    val data: List<Sub>
) : BaseNet() {

    data class Sub(
        val columnId: Int,
        val columnImageUrl: String?,
        var subList: List<SubList>?,
        val columnName: String?
    ) : Serializable

    data class Title(
        val columnName: String?,
        val index: Int,
        var childType: Int,
        var icon: Int,
        var isWordsData: Boolean = false,
        var span: Int? = 12
    ) : MultiItemEntity {
        /**
         * Fixed at 9, so a SubList whose type is also 9 reports the same view type as a title row.
         */
        override val itemType: Int get() {
            return 9;
        }
    }

    data class SubList(
        val columnId: Int,
        val articleId: Int,
        var type: Int,
        var span: Int,
        var bgColor: String?,
        var title: String?,
        var index: Int,
        val columnImageUrl: String?,
        val columnName: String?
    ) : MultiItemEntity, Serializable {
        /**
         * Reads the mutable type field, so reassigning type after construction changes the view
         * type this row reports.
         */
        override val itemType: Int get() {
            return type
        }
    }
}
