/*
 * Holds one ranking row's fields as an immutable data class with nullable text.
 */
package brinenix.sutra.readsutra.bean

data class NianFoTopInfo(
    val topNo: Int,
    val totalDays: Int,
    val avatarUrl: String?,
    val totalTimes: Int,
    val nickname: String?
)
