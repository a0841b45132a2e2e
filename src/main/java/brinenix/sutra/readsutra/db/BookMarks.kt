/*
 * LitePal record storing text and a time string at offset begin in bookpath.
 */
package brinenix.sutra.readsutra.db

import org.litepal.crud.LitePalSupport

class BookMarks : LitePalSupport() {

    var bookpath: String? = null
    var text: String? = null
    var time: String? = null
    var id: Int = 0
    var begin: Long = 0
}
