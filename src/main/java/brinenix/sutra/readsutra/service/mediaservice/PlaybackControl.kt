package brinenix.sutra.readsutra.service.mediaservice

interface PlaybackControl {

    fun onStart()

    fun onBufferingUpdate(percent: Int)

    fun onPause()

    fun onStop()

    fun onCompletion()

    fun onError(what: Int)

    fun onSeekComplete()

    fun onProgress(currentTime: Long, duration: Long)

    fun downloadAudio(audioId: String)

    fun stopPlayback()

    fun onPrepared()
}
