/*
 * Open base for network responses, holding a nullable code and message.
 */
package brinenix.sutra.readsutra.bean

open class BaseNet {
    val code: Int? = null
    val msg: String? = null
}
