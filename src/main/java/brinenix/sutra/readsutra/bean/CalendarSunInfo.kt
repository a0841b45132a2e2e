/*
 * Carries a sun-times response as a status code, a message and one nested Data record.
 */
package brinenix.sutra.readsutra.bean

/**
 * 功能: 太阳消息
 */
data class CalendarSunInfo(
    val code: Int,
    val msg: String,
    val data: Data
){
    /**
     * All six values are kept as plain strings, with no parsing or validation here.
     */
    data class Data(
        val riChu: String,
        val riLuo: String,
        val tianHei: String,
        val tianLiang: String,
        val zhengWu: String,
        val zhouChang: String
    )
}
