/*
 * Robolectric tests of how BookReader builds a book's catalogue from chapter headings. load()
 * writes the text as UTF-8 to <id>.txt in filesDir and loads it. entries() seeks to each entry's
 * start and reads back as many chars as the entry's name, which proves that the start points at
 * the heading.
 */
package brinenix.sutra.readsutra.util

import brinenix.sutra.readsutra.db.BookList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN")
class BookReaderTest {
    private fun load(id: Int, name: String, text: String) = BookReader().apply {
        val file = File(RuntimeEnvironment.getApplication().filesDir, "$id.txt").apply { writeText(text) }
        load(BookList().also { it.id = id; it.bookname = name; it.bookpath = file.absolutePath; it.charset = "UTF-8" })
    }

    /** The catalogue's entries, each with the text found at its start position. */
    private fun BookReader.entries() = catalogues.map { entry ->
        position = entry.bookCatalogueStartPos - 1
        listOf(entry.bookCatalogue, String(CharArray(entry.bookCatalogue!!.length) { readChar() }))
    }

    @Test
    fun catalogueComesFromChapterHeadings() {
        // Headings are lines starting with 第…章/回/品/节 and Chinese or fullwidth digits, after
        // leading spaces of either width; 第三次说法 and 正文第六节 are not headings.
        val reader = load(9101, "标题", "第一章 缘起\n  正文。\n　第二回　再说\n第三次说法，不是标题\n第十二品 观\n\n第５节 末\n正文第六节\n第一百零八章\n")
        assertEquals(listOf("第一章 缘起", "第二回　再说", "第十二品 观", "第５节 末", "第一百零八章").map { listOf(it, it) },
            reader.entries())

        val gbk = BookReader().apply {
            load(BookList().also { it.id = 9102; it.bookname = "心经"; it.bookpath = "books/xinjing.txt"; it.charset = "GBK" })
        }
        assertEquals(listOf("第一章　照见五蕴皆空", "第二章　心无挂碍", "第三章　般若波罗蜜多咒"), gbk.catalogues.map { it.bookCatalogue })
    }

    @Test
    fun aBookWithoutHeadingsHasOneEntryNamedAfterIt() {
        val reader = load(9103, "无题", "如是我闻。\n一时佛在舍卫国。\n")
        // A book with no heading gets a single entry, the book's name at position 0.
        assertEquals(listOf("无题" to 0L), reader.catalogues.map { it.bookCatalogue to it.bookCatalogueStartPos })
    }
}
