package brinenix.sutra.readsutra.service.mediaservice

interface PlaybackListener {

    fun onPlayStart()

    fun onBufferingUpdate(percent: Int)

    fun onPlayPause()

    fun onPlayStop()

    fun onCompletion()

    fun onError(code: Int)

    fun onSeekComplete()

    fun onProgress(currentTime: Long, duration: Long)

    fun onPrepared()
}
