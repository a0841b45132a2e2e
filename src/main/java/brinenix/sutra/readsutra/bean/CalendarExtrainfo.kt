/*
 * Response record for calendar details: code, message and a non-null Data block of date strings,
 * suitable and avoided activities, and a merits value.
 */
package brinenix.sutra.readsutra.bean

data class CalendarExtrainfo(
        val code: Int,
        val msg: String,
        val data: Data
) {


    data class Data(
            var todayBuddhaDate: String,
            val baseDate: String,
            val lunarDate: String,
            //宜
            val suit: String,
            //忌
            val avoid: String,
            val tibetanDate: String,
            val buddhaFestival: String,
            val meritsValue: String,
            //是谓编年
            val chronicle: String
    )
}
