/*
 * Data class carrying a single Int field named aaa.
 */
package brinenix.sutra.readsutra.bean

data class NianFoUserThemeInfo(
    val aaa: Int
)
