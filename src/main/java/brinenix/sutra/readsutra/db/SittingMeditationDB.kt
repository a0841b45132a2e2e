/*
 * LitePal row holding a date string with a count and timeMin.
 */
package brinenix.sutra.readsutra.db

import org.litepal.crud.LitePalSupport

//用于记录练习记录的数据库
class SittingMeditationDB : LitePalSupport() {
    var date: String? = null
    var count: Int = 0
    var timeMin: Int = 0

}
