/*
 * LitePal row of nullable strings for one date: zhi_gan year, month and day, animal, lunar year,
 * month and day, and week day.
 */
package brinenix.sutra.readsutra.db

import org.litepal.crud.LitePalSupport

class Calendar: LitePalSupport(){

    var date: String? = null
    var zhi_gan_year: String? = null
    var zhi_gan_month: String? = null
    var zhi_gan_day: String? = null
    var animal: String? = null
    var lunar_year: String? = null
    var lunar_month: String? = null
    var lunar_day: String? = null
    var week_day: String? = null

}
