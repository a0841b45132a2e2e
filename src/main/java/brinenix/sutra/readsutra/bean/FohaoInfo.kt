/*
 * Holds one entry with an Int imageUrl, an id and an optional title.
 */
package brinenix.sutra.readsutra.bean

data class FohaoInfo(val imageUrl: Int, val id: Int, val title: String?)
