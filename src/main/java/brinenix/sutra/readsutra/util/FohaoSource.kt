/*
 * Holds a fixed, in-memory catalogue of twelve Buddha-name entries, each pairing a drawable, a
 * numeric id and a display text. Callers either take the whole list or look one entry up by id.
 */
package brinenix.sutra.readsutra.util

import app.sutra.readsutra.R
import brinenix.sutra.readsutra.bean.FohaoInfo

object FohaoSource {
    /**
     * List order is the order fohaoList returns; ids run 1 to 12 without repeats.
     */
    private val FOHAO_LIST: List<FohaoInfo> = listOf(
        FohaoInfo(R.drawable.nanwubenshi, 1, "南无本师释迦牟尼佛"),
        FohaoInfo(R.drawable.nanwuguanshiyin, 2, "南无观音菩萨佛"),
        FohaoInfo(R.drawable.nanwuemituofo, 3, "南无阿弥陀佛"),
        FohaoInfo(R.drawable.nanwudizangwang, 4, "南无地藏王菩萨"),
        FohaoInfo(R.drawable.nanwudazhi, 5, "南无大智文殊师利菩萨"),
        FohaoInfo(R.drawable.nanwupuxian, 6, "南无普贤菩萨"),
        FohaoInfo(R.drawable.nanwumile, 7, "南无弥勒尊佛"),
        FohaoInfo(R.drawable.nanwuduobao, 8, "南无多宝如来"),
        FohaoInfo(R.drawable.nanwuxiaozai, 9, "南无消灾延寿药师佛"),
        FohaoInfo(R.drawable.nanwulibuwei, 10, "南无离怖畏如来"),
        FohaoInfo(R.drawable.nanwuganlu, 11, "南无甘露王如来"),
        FohaoInfo(R.drawable.nanwuyueguang, 12, "南无月光如来")
    )

    fun fohaoList(): List<FohaoInfo> {
        return FOHAO_LIST
    }

    /**
     * Linear scan returning the first entry whose id matches; an id outside 1 to 12, such as 0 or
     * 13, returns null.
     */
    fun findById(id: Int): FohaoInfo? {
        for (fohaoInfo in FOHAO_LIST) {
            if (fohaoInfo.id == id) {
                return fohaoInfo
            }
        }
        return null
    }
}
