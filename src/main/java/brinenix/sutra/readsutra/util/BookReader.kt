/*
 * load reads the book file line by line in its charset. It drops empty lines, indents non-chapter
 * lines and ends each line with \r\n. The text is flushed in blocks of about 16K chars to files in
 * a per-book folder, and only weak references are kept in memory. Chapter lines are recorded as
 * catalogue entries with their character offsets. readChar moves the position forward and finds
 * the right block by summing block sizes, rereading any block the collector has dropped. load must
 * run before any reading, and each load wipes the book's earlier block files.
 */
package brinenix.sutra.readsutra.util

import app.storage.CacheStorage
import brinenix.sutra.readsutra.XApplication
import brinenix.sutra.readsutra.bean.Cache
import brinenix.sutra.readsutra.db.BookCatalogue
import brinenix.sutra.readsutra.db.BookList
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.nio.charset.Charset

/**
 * 读取书籍文件：按编码读入，整理成以 \r\n 分段的文字，分块缓存到磁盘（内存中只弱引用），
 * 并识别“第…章/回/品/节”标题作为目录
 */
class BookReader {

    /**
     * The blocks in file order; the sum of their sizes equals length.
     */
    private val caches = ArrayList<Cache>()

    private val catalogueList = ArrayList<BookCatalogue>()

    private var cacheFolder: File? = null

    /**
     * Exposes the same list object, not a copy, so its contents change on the next load.
     */
    val catalogues: List<BookCatalogue>
        get() = catalogueList

    /**
     * 最近读取的字符下标
     */
    var position: Long = 0L

    /**
     * During load this counts only characters already flushed to blocks.
     */
    var length: Long = 0L
        private set

    @Throws(IOException::class)
    fun load(bookList: BookList) {
        caches.clear()
        catalogueList.clear()
        length = 0L
        position = 0L
        val folder = File(CacheStorage.cacheDir, bookList.id.toString())
        // Removes the block files of any earlier load so they can't be read by mistake.
        folder.deleteRecursively()
        if (!folder.mkdirs()) throw IOException("cannot create $folder")
        cacheFolder = folder

        // A null charset falls back to UTF-8, and an unknown charset name throws from
        // Charset.forName.
        val charset = Charset.forName(bookList.charset ?: "UTF-8")
        BufferedReader(InputStreamReader(open(bookList.bookpath), charset)).use { reader ->
            val block = StringBuilder()
            var line = reader.readLine()
            while (line != null) {
                val text = TextFormatter.format(line.trim())!!
                if (text.isNotEmpty()) {
                    // The absolute offset of this line. For example, after one flushed block of
                    // 16384 chars with 20 chars pending, the line starts at 16404.
                    val start = length + block.length
                    // The whole line must begin with 第, then digits or Chinese numerals, then 章,
                    // 回, 品 or 节. For example, "第十二回 …" matches. Chapter titles are added without
                    // the indent.
                    if (CHAPTER.matches(text)) {
                        catalogueList.add(BookCatalogue().apply {
                            bookCatalogue = text
                            bookCatalogueStartPos = start
                        })
                        block.append(text)
                    } else {
                        block.append(INDENT).append(text)
                    }
                    block.append("\r\n")
                    // Blocks are cut only at line ends, so a block can run past 16384 chars by up
                    // to one line.
                    if (block.length >= BLOCK_SIZE) {
                        addBlock(block)
                    }
                }
                line = reader.readLine()
            }
            if (block.isNotEmpty()) addBlock(block)
        }
        // A book with no chapter lines gets a single catalogue entry named after the book.
        if (catalogueList.isEmpty()) {
            catalogueList.add(BookCatalogue().apply { bookCatalogue = bookList.bookname })
        }
    }

    /**
     * 是否还有可读的字符；读到结尾时把位置移到末尾（= length）
     */
    fun hasMore(perPage: Boolean, lineCount: Int, endPosition: Long): Boolean {
        // Returns false when no character follows the position. For example, with length 100 and
        // position 99 it returns false and moves the position to 100.
        if (position + 1 >= length) {
            position = length
            return false
        }
        return perPage || position < endPosition
    }

    /**
     * 读取下一个字符
     */
    fun readChar(): Char {
        // The position moves first, and the char at the new position is returned.
        position += 1
        if (position >= length) {
            position = length
            // Past the end it returns the char 0 and keeps the position at length.
            return 0.toChar()
        }
        var start = 0L
        // Finds the block by a linear scan. With block sizes 16390 and 16400, position 20000 falls
        // in block 1 at offset 3610.
        for ((index, cache) in caches.withIndex()) {
            if (position < start + cache.size) {
                return block(index)[(position - start).toInt()]
            }
            start += cache.size
        }
        return 0.toChar()
    }

    private fun open(path: String?): InputStream {
        path ?: throw IOException("no book path")
        val file = File(path)
        // An absolute path is read from the file system; any other path is opened from the app's
        // assets.
        return if (file.isAbsolute) FileInputStream(file) else XApplication.getInstance().assets.open(path)
    }

    private fun addBlock(block: StringBuilder) {
        val chars = CharArray(block.length)
        // The text is copied out before the builder is emptied for the next block.
        block.getChars(0, block.length, chars, 0)
        block.setLength(0)
        // writeChar writes two bytes per char, which is the layout block() reads back with
        // readChar.
        DataOutputStream(BufferedOutputStream(FileOutputStream(blockFile(caches.size)))).use { out ->
            chars.forEach { out.writeChar(it.code) }
        }
        caches.add(Cache().apply {
            size = chars.size.toLong()
            // A weak reference lets the collector free the chars, and the file on disk stays as
            // the backup.
            data = WeakReference(chars)
        })
        length += chars.size
    }

    /**
     * 取第 index 块文字，被回收时从磁盘缓存重新读入
     */
    private fun block(index: Int): CharArray {
        val cache = caches[index]
        cache.data?.get()?.let { return it }
        val chars = DataInputStream(BufferedInputStream(FileInputStream(blockFile(index)))).use { input ->
            CharArray(cache.size.toInt()) { input.readChar() }
        }
        cache.data = WeakReference(chars)
        return chars
    }

    private fun blockFile(index: Int) = File(cacheFolder, index.toString())

    companion object {
        private const val BLOCK_SIZE = 16 * 1024
        // Two ideographic spaces (U+3000) at the start of each paragraph.
        private const val INDENT = "\u3000\u3000"
        private val CHAPTER = Regex("^第[0-9０-９零〇一二三四五六七八九十百千两]+[章回品节].*")
    }
}
