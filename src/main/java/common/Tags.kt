/*
 * Supplies one fixed log tag string for callers to share.
 */
package common

object Tags {
    fun defaultTag(): String = "AdTrack"
}
