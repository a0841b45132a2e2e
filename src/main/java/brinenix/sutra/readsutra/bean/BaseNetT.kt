/*
 * Generic counterpart of BaseNet that adds a nullable payload of type T.
 */
package brinenix.sutra.readsutra.bean

open class BaseNetT<T> {
    val code: Int? = null
    val msg: String? = null
    val data: T? = null
}
