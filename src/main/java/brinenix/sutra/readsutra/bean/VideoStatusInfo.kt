/*
 * Wraps a single status value, which may be null.
 */
package brinenix.sutra.readsutra.bean

data class VideoStatusInfo (val status: String?)
