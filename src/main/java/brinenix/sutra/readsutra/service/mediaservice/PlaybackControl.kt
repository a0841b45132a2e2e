/*
 * Callbacks that MediaService receives from the audio player, plus downloadAudio, which prepares
 * an audio by its id.
 */
package brinenix.sutra.readsutra.service.mediaservice

interface PlaybackControl {

    fun onStart()

    fun onTrackSelected(index: Int)

    fun onPause()

    fun onSkipToNext()

    fun onPreparing()

    fun onBufferingUpdate(percent: Int)

    fun onSkipToPrevious()

    fun onProgress(currentTime: Long, duration: Long)

    fun downloadAudio(audioId: String)

    fun onPlaybackCompleted()

    fun onPrepared()
}
