/*
 * Bound service that owns the audio player and passes its events on to UI listeners. onCreate
 * takes the player from AudioPlayer.getInstance and registers the service as its PlaybackControl,
 * so the player's callbacks arrive here. Each callback is then forwarded to every registered
 * PlaybackListener. Clients bind through LocalBinder, reach the player with getPlayer, and add or
 * remove themselves as listeners.
 */
package brinenix.sutra.readsutra.service.mediaservice

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import retrofit2.Call
import sutra.readsutra.net.ApiUrls
import java.util.ArrayList

open class MediaService : Service(),
        PlaybackControl {

    inner class LocalBinder : Binder() {
        val service: MediaService
            get() = this@MediaService
    }

    private var player: AudioPlayer? = null
    /**
     * Only stored here and handed back through getDownloadCall and setDownloadCall, and nothing in
     * this class starts or cancels it.
     */
    private var downloadCall: Call<Any>? = null
    private val listeners: MutableList<PlaybackListener> = ArrayList()

    private val binder = LocalBinder()

    /**
     * Callback names map onto listener names: onStart becomes onPlayStart and onPause becomes
     * onPlayPause, while the rest keep their names.
     */
    override fun onStart() {
        for (listener in listeners) {
            listener.onPlayStart()
        }
    }

    override fun onTrackSelected(index: Int) {
        for (listener in listeners) {
            listener.onTrackSelected(index)
        }
    }

    override fun onPause() {
        for (listener in listeners) {
            listener.onPlayPause()
        }
    }

    override fun onSkipToNext() {
        for (listener in listeners) {
            listener.onSkipToNext()
        }
    }

    override fun onPreparing() {
        for (listener in listeners) {
            listener.onPreparing()
        }
    }

    override fun onBufferingUpdate(percent: Int) {
        for (listener in listeners) {
            listener.onBufferingUpdate(percent)
        }
    }

    override fun onSkipToPrevious() {
        for (listener in listeners) {
            listener.onSkipToPrevious()
        }
    }

    override fun onProgress(currentTime: Long, duration: Long) {
        for (listener in listeners) {
            listener.onProgress(currentTime, duration)
        }
    }

    /**
     * Builds the URL by plain concatenation and asks the player to prepare it. For example,
     * audioId "42" gives the base URL followed by audio/download?audioId=42. Nothing happens if
     * onCreate has not yet set the player.
     */
    override fun downloadAudio(audioId: String) {
        player?.prepare(ApiUrls.getSutraUrl() + "audio/download?audioId=" + audioId)
    }

    /**
     * This event is not forwarded to listeners, and the player moves straight on to the next
     * track. The !! relies on onCreate having run first.
     */
    override fun onPlaybackCompleted() {
        player!!.playNext()
    }

    override fun onBind(intent: Intent): IBinder? {
        return binder
    }


    override fun onCreate() {
        super.onCreate()
        player = AudioPlayer.getInstance()
        player!!.setListener(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_STICKY
    }

    /**
     * Duplicates are ignored, so a listener added twice still receives each event once.
     */
    fun addListener(listener: PlaybackListener) {
        if (listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    fun removeListener(listener: PlaybackListener) {
        if (!listeners.contains(listener)) {
            return
        }
        listeners.remove(listener)
    }

    fun getDownloadCall(): Call<Any>? {
        return downloadCall
    }

    fun setDownloadCall(downloadCall: Call<Any>?) {
        this.downloadCall = downloadCall
    }

    override fun onPrepared() {
        for (listener in listeners) {
            listener.onPrepared()
        }
    }

    override fun onUnbind(intent: Intent): Boolean {
        return super.onUnbind(intent)
    }

    fun getPlayer(): AudioPlayer? {
        return player
    }

}
