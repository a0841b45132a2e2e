/*
 * Keeps a current-time label, a duration label and a SeekBar in step with playback, and turns a
 * finished drag into a seek. bind must run first: it stores the views, installs this object as the
 * bar's listener and looks up the player through XApplication's media service. updateProgress
 * takes times in milliseconds, so the bar's max and progress are in milliseconds too.
 */
package brinenix.sutra.readsutra.service.mediaservice

import android.annotation.SuppressLint
import android.widget.SeekBar
import android.widget.TextView
import brinenix.sutra.readsutra.XApplication
import java.text.SimpleDateFormat

open class PlaybackProgressController : SeekBar.OnSeekBarChangeListener {

    private var currentTimeView: TextView? = null
    private var durationView: TextView? = null
    @SuppressLint("SimpleDateFormat")
    private val timeFormat: SimpleDateFormat = SimpleDateFormat("mm:ss")
    private var seekBar: SeekBar? = null
    /**
     * Set to true from the first change the user makes until the drag ends, so updateProgress
     * stops moving the thumb under the finger.
     */
    private var userSeeking = false
    private var durationMillis = 0
    private var app: XApplication? = XApplication.getInstance()
    private var mediaService: MediaService? = null
    private var audioPlayer: AudioPlayer? = null

    fun bind(
            currentTimeView: TextView?,
            durationView: TextView?,
            seekBar: SeekBar?,
    ) {
        this.currentTimeView = currentTimeView
        this.durationView = durationView
        this.seekBar = seekBar
        seekBar?.setOnSeekBarChangeListener(this)
        mediaService = app?.getMediaService()
        audioPlayer = mediaService?.getPlayer()
    }

    /**
     * Maps the buffered percentage onto the millisecond scale: with durationMillis 200000 and
     * percent 30, the secondary progress is 60000. While durationMillis is 0, as it is after
     * enableSeekBar or disableSeekBar, the result stays 0.
     */
    fun updateSecondaryProgress(percent: Int) {
        seekBar?.secondaryProgress = durationMillis * percent / 100
    }

    fun resetProgress() {
        if (currentTimeView == null || durationView == null || seekBar == null) {
            return
        }
        currentTimeView!!.text = timeFormat.format(0)
        durationView!!.text = timeFormat.format(0)
        seekBar!!.max = 100
        seekBar!!.progress = 0
        seekBar!!.secondaryProgress = 0
    }

    fun enableSeekBar() {
        durationMillis = 0
        seekBar?.isEnabled = true
    }

    fun disableSeekBar() {
        durationMillis = 0
        seekBar?.isEnabled = false
    }

    /**
     * Does nothing unless all three views are bound. Once they are, both labels update on every
     * call, while the thumb moves only when the user is not dragging.
     */
    fun updateProgress(currentTime: Long, duration: Long) {
        if (currentTimeView == null || durationView == null || seekBar == null) {
            return
        }
        durationMillis = duration.toInt()
        currentTimeView!!.text = timeFormat.format(currentTime)
        if (!userSeeking) {
            seekBar!!.progress = currentTime.toInt()
        }
        durationView!!.text = timeFormat.format(duration)
        seekBar!!.max = durationMillis
    }

    fun clearDisplay() {
        currentTimeView?.text = timeFormat.format(0)
        durationView?.text = timeFormat.format(0)
        seekBar?.max = 100
        seekBar?.progress = 0
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            userSeeking = true
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    /**
     * Reads the player again rather than using the one cached by bind. It seeks to the bar's
     * progress, which is in milliseconds because updateProgress set the max to the duration.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        userSeeking = false
        val mediaService = app?.getMediaService()
        val audioPlayer = mediaService?.getPlayer()
        val player = audioPlayer?.getPlayer()
        player?.seekTo(seekBar.progress.toLong())
    }

}
