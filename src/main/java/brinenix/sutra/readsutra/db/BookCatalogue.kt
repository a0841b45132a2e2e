/*
 * LitePal record pairing a start position with a title; every read of the title returns
 * TextFormatter.format(stored value).
 */
package brinenix.sutra.readsutra.db

import brinenix.sutra.readsutra.util.TextFormatter

import java.io.Serializable

import org.litepal.crud.LitePalSupport

class BookCatalogue : LitePalSupport(),Serializable {
    var id: Int = 0
    var bookCatalogueStartPos: Long = 0L
    var bookCatalogue: String? = null
    get() = TextFormatter.format(field)
}
