/*
 * Data class carrying one theme id as an Int.
 */
package brinenix.sutra.readsutra.bean

data class SaveThemeInfo(
    val themeId: Int
)
