/*
 * Holds one laid-out page: its character range and text lines.
 */
package brinenix.sutra.readsutra.util

/**
 * 一页的内容：起止位置（字符下标）和排好的各行文字
 */
class PageContent {
    var begin: Long = 0L
    var end: Long = 0L
    var lines: List<String> = ArrayList()
}
