/*
 * Data class pairing a return code with two non-nullable strings: bgImageUrl and sysDate.
 */
package brinenix.sutra.readsutra.bean

data class SignDateAndBg(
    val bgImageUrl: String,
    val return_code: Int,
    val sysDate: String
)
