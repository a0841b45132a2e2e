/*
 * Holds a user's sign-in summary: profile fields, day counts kept as strings, and recent sign-in
 * entries.
 */
package brinenix.sutra.readsutra.bean

data class UserSignInfo(
    val avatarUrl: String,
    val continuedSignDays: String,
    val gender: Int,
    val mobile: String,
    val nearlySignInfoList: List<NearlySignInfo>,
    val nickname: String,
    val shareBgImageUrl: String?,
    val today: String,
    val totalSignDays: String,
    val uid: String
)
