/*
 * Player screen that attaches to the MediaService held by XApplication, registers itself as its
 * PlaybackListener and drives the AudioPlayer through the play, previous and next buttons.
 * Playback callbacks update the play icon, the title and a PlaybackProgressController bound to the
 * time labels and seek bar. The seek bar is disabled while a track prepares and enabled once it is
 * prepared. The play mode cycles on each tap and is pushed to the player, and onDestroy removes
 * the listener.
 */
package brinenix.sutra.readsutra.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.animation.AnimationUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import brinenix.sutra.readsutra.ToastUtil
import brinenix.sutra.readsutra.XApplication
import brinenix.sutra.readsutra.service.mediaservice.AudioPlayer
import brinenix.sutra.readsutra.service.mediaservice.MediaService
import brinenix.sutra.readsutra.service.mediaservice.PlaybackListener
import brinenix.sutra.readsutra.service.mediaservice.PlaybackProgressController
import brinenix.sutra.readsutra.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_audio_play.*

class AudioPlayActivity : BaseActivity(), PlaybackListener {

    companion object AudioPlayLauncher {
        /**
         * Both values travel as intent extras, and initView reads isXimaMediaPlayer with a default
         * of false.
         */
        fun start(mActivity: Activity, isXimaMediaPlayer: Boolean = false, ximaPosition: Int = 0) {
            val intent = Intent(mActivity, AudioPlayActivity::class.java)
            intent.putExtra("isXimaMediaPlayer", isXimaMediaPlayer)
            intent.putExtra("XimaPosition", ximaPosition)
            mActivity.startActivity(intent)
        }
    }

    private var isXimaPlayer = false
    private var mediaService: MediaService? = null
    private var mediaController: AudioPlayer? = null
    private var position: Int = 0
    // Flipped on each tap of tv_word before toggleLyrics runs.
    private var lyricsVisible = false

    // Created on first access, which is the bind call in initData.
    private val progressController: PlaybackProgressController by lazy { PlaybackProgressController() }

    // Local copy of the mode: it starts as LOOP and is overwritten from the player at the end of
    // initData.
    private var playMode = AudioPlayer.PlayMode.LOOP

    override fun initView() {

        isXimaPlayer = intent.getBooleanExtra("isXimaMediaPlayer", false)

    }

    //添加播放监听
    override fun initData() {

        iv_back.setOnClickListener {
            finish()
        }

        // If the service is null, mediaController stays null too, so the buttons and callbacks
        // below do nothing through the safe calls.
        mediaService = (application as XApplication).mediaService
        mediaService?.addListener(this)
        progressController.bind(tv_starttime, tv_endtime, seekbar)
        mediaController = mediaService?.getPlayer()
        mediaController?.syncButtonState()

        iv_play.setOnClickListener { mediaController?.togglePlayPause() }
        iv_up.setOnClickListener { mediaController?.playPrevious() }
        iv_next.setOnClickListener { mediaController?.playNext() }

        // INVISIBLE rather than GONE, so tv_word keeps its space in the layout when it is hidden.
        tv_word.setVisibility(if (isXimaPlayer) View.VISIBLE else View.INVISIBLE)
        tv_word.setOnClickListener {

            lyricsVisible = !lyricsVisible
            toggleLyrics()
        }

        updateTitle()
        val coverAnim = AnimationUtils.loadAnimation(this, brinenix.sutra.readsutra.R.anim.view_round_anim)
        iv_cover.startAnimation(coverAnim)
        // The cover URL is only loaded for the non-Xima player; otherwise iv_cover is animated but
        // not loaded.
        if (!isXimaPlayer) {
            Glide.with(this).load(mediaController?.getCoverUrl()).apply(RequestOptions.bitmapTransform(CircleCrop())).into(iv_cover)
        }

        // Each tap moves LOOP to RANDOM, RANDOM to SINGLE and SINGLE to LOOP, and updatePlayModeUi
        // then applies the new mode.
        iv_music_status.setOnClickListener {
            when (playMode) {
                AudioPlayer.PlayMode.LOOP -> {
                    playMode = AudioPlayer.PlayMode.RANDOM
                    updatePlayModeUi()
                }
                AudioPlayer.PlayMode.RANDOM -> {
                    playMode = AudioPlayer.PlayMode.SINGLE
                    updatePlayModeUi()
                }
                AudioPlayer.PlayMode.SINGLE -> {
                    playMode = AudioPlayer.PlayMode.LOOP
                    updatePlayModeUi()
                }
            }
        }
        // The initial mode also goes through updatePlayModeUi, so opening the screen sets the
        // icon, re-sends the mode and shows its toast; with no player it falls back to LOOP.
        playMode = mediaController?.playMode ?: AudioPlayer.PlayMode.LOOP
        updatePlayModeUi()
    }

    // Sets the icon for the current playMode, pushes that mode to the player and shows a toast;
    // the mode reaches the player only through here.
    private fun updatePlayModeUi() {
        when (playMode) {
            AudioPlayer.PlayMode.LOOP -> {
                iv_music_status.setImageResource(brinenix.sutra.readsutra.R.drawable.fojinyinyue_bofankongz)
                mediaController?.setPlayMode(AudioPlayer.PlayMode.LOOP)
                ToastUtil.show(this, getString(brinenix.sutra.readsutra.R.string.music_play_loop))
            }
            AudioPlayer.PlayMode.RANDOM -> {
                iv_music_status.setImageResource(brinenix.sutra.readsutra.R.drawable.fojinyinyue_bofankongz_suiji)
                mediaController?.setPlayMode(AudioPlayer.PlayMode.RANDOM)
                ToastUtil.show(this, getString(brinenix.sutra.readsutra.R.string.music_play_random))
            }
            AudioPlayer.PlayMode.SINGLE -> {
                iv_music_status.setImageResource(brinenix.sutra.readsutra.R.drawable.fojinyinyue_bofankongz_xunhuan)
                mediaController?.setPlayMode(AudioPlayer.PlayMode.SINGLE)
                ToastUtil.show(this, getString(brinenix.sutra.readsutra.R.string.music_play_single))
            }
        }
    }

    // The seek bar is enabled only once the track is prepared.
    override fun onPrepared() {
        progressController.enableSeekBar()
    }

    override fun onPlayStart() {
        iv_play.setImageDrawable(resources.getDrawable(brinenix.sutra.readsutra.R.drawable.fojianyinyue_bofanjiem_bofan))
    }

    override fun onPlayPause() {
        iv_play.setImageDrawable(resources.getDrawable(brinenix.sutra.readsutra.R.drawable.fojianyinyue_bofanjiem_zant))
    }

    override fun onSkipToNext() {}

    // Seeking is blocked while a track prepares, and the title is read again from the player.
    override fun onPreparing() {
        progressController.disableSeekBar()
        updateTitle()
    }

    // percent is shown as the seek bar's secondary progress.
    override fun onBufferingUpdate(percent: Int) {
        progressController.updateSecondaryProgress(percent)
    }

    override fun onProgress(progress: Long, duration: Long) {
        progressController.updateProgress(progress, duration)
    }

    override fun onTrackSelected(index: Int) {}

    override fun onSkipToPrevious() {}

    private fun updateTitle() {
        tv_title.text = mediaController?.getAudioName()
    }

    // The listener is removed before super.onDestroy, so the service no longer calls back into
    // this activity once it is destroyed.
    override fun onDestroy() {
        mediaService?.removeListener(this)
        super.onDestroy()
    }

    private fun toggleLyrics() {
    }

    override fun getLayoutId(): Int {
        return brinenix.sutra.readsutra.R.layout.activity_audio_play
    }
}
