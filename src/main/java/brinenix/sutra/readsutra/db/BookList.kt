/*
 * LitePal-stored, serializable book entry with path, name, a begin offset, category defaulting to
 * -1, charset, cover fields and lastReadTime.
 */
package brinenix.sutra.readsutra.db

import java.io.Serializable

import org.litepal.crud.LitePalSupport

class BookList : LitePalSupport(),Serializable{

    var bookpath: String? = null //路径
    var bookname: String? = null
    var begin: Long = 0L
    var id: Int = 0
    var category: Int = -1
    var lastReadTime: Long = 0L
    var charset: String? = null //编码
    var mipmapId: Int = 0
    var bookCover: String? = null

}
