/*
 * Holds a name and url string pair as one data-class value.
 */
package brinenix.sutra.readsutra.bean

data class CalenderDetailWebInfo(
    val name: String,
    val url: String
)
