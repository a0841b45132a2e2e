/*
 * Data class pairing an Int return code with a String uid.
 */
package brinenix.sutra.readsutra.bean

data class UseSaveInfo(
    val return_code: Int,
    val uid: String
)
