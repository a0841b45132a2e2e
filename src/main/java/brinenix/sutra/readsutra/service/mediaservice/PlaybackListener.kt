/*
 * Events that MediaService forwards to its listeners, mirroring PlaybackControl with onPlayStart
 * and onPlayPause renamed.
 */
package brinenix.sutra.readsutra.service.mediaservice

interface PlaybackListener {

    fun onPlayStart()

    fun onTrackSelected(index: Int)

    fun onPlayPause()

    fun onSkipToNext()

    fun onPreparing()

    fun onBufferingUpdate(percent: Int)

    fun onSkipToPrevious()

    fun onProgress(currentTime: Long, duration: Long)

    fun onPrepared()
}
