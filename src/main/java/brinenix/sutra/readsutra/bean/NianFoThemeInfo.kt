/*
 * Holds one theme's fields as a data class; all are val except enabledClose and status.
 */
package brinenix.sutra.readsutra.bean

/**
 * Because enabledClose and status are constructor properties, reassigning either one changes
 * equals and hashCode results.
 */
data class NianFoThemeInfo(
    val id: Int,
    val fohaoId: Int,
    val title: String?,
    val fohaoTitle: String?,
    val fohaoImageUrlForId: Int,
    val joinerNum: Int,
    val countStartDate: Long,
    val countEndDate: Long,
    val totalTimes: Int,
    val countTimes: Int,
    val finishTotalTimes: Long,
    var enabledClose: Boolean,
    val content: String?,
    var status: Int
)
