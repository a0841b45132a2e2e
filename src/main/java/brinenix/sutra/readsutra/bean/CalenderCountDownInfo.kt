/*
 * Carries a countdown response as a status code, a message and a list of Data entries.
 */
package brinenix.sutra.readsutra.bean

/**
 * 功能: 日程倒计时
 */
data class CalenderCountDownInfo(
    val code: Int,
    val data: List<Data>,
    val msg: String
){
    /**
     * dayName is the only var field, so it can be changed after construction.
     */
    data class Data(
        val countdownDays: Int,
        val date: String,
        var dayName: String,
        val lunarDate: String
    )
}
