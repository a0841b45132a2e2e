/*
 * Function object that builds a new BookReader on each call.
 */
package brinenix.sutra.readsutra.util

internal object PageFactoryCreator : () -> BookReader {
    override fun invoke() = BookReader()
}
