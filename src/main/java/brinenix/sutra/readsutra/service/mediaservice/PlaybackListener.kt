package brinenix.sutra.readsutra.service.mediaservice

interface PlaybackListener {

    fun onStart()

    fun onBufferingUpdate(percent: Int)

    fun onPause()

    fun onStop()

    fun onCompletion()

    fun onError(code: Int)

    fun onSeekComplete()

    fun onProgress(currentTime: Long, duration: Long)

    fun onPrepared()
}
