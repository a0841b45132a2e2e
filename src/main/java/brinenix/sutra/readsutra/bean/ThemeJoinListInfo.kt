/*
 * Describes one join-list row, with every field nullable, for a multi-type list adapter.
 */
package brinenix.sutra.readsutra.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ThemeJoinListInfo(
    val avatarUrl: String?,
    val nickname: String?,
    val totalTimes: Int?,
    val timeStr: String?
): MultiItemEntity{
    /**
     * Every instance reports item type 11, so all rows share one view type.
     */
    override val itemType: Int get() {
        return 11
    }
}
