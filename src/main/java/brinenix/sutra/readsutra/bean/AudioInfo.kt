/*
 * Mutable holder for the id, URL and title of the playing audio item.
 */
package brinenix.sutra.readsutra.bean

class AudioInfo {
    var playingId = ""
    var playingUrl = ""
    var playingTitle = ""


}
