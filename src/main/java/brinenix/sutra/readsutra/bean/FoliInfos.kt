/*
 * Holds one day's calendar data; every text field may be null.
 */
package brinenix.sutra.readsutra.bean

data class FoliInfos(
    val date: String?,
    val festival: String?,
    val isRest: Int,
    val solarTerm: String?,
    val tibetFestival: String?
)
