/*
 * Lists one audio category under an image header and drives the shared player held by the
 * application's MediaService. initData depends on audioListInfo, which initView reads from the
 * intent, for the title, header images and playlist. The activity registers as a PlaybackListener,
 * so player callbacks swap the play icon, feed PlaybackProgressController and refresh a mini
 * control bar, and it unregisters in onDestroy. Scrolling fades the title bar background in as the
 * header leaves view.
 */
package brinenix.sutra.readsutra.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.XApplication
import brinenix.sutra.readsutra.ad.AdShowManager
import brinenix.sutra.readsutra.bean.CategoryList
import brinenix.sutra.readsutra.service.mediaservice.AudioPlayer
import brinenix.sutra.readsutra.service.mediaservice.MediaService
import brinenix.sutra.readsutra.service.mediaservice.PlaybackListener
import brinenix.sutra.readsutra.service.mediaservice.PlaybackProgressController
import brinenix.sutra.readsutra.ui.adapter.AudioListRvAdapter
import brinenix.sutra.readsutra.ui.base.BaseActivity
import kotlin.math.abs

class AudioDetailActivity : BaseActivity(), PlaybackListener {

    private var mediaService: MediaService? = null
    private var mediaController: AudioPlayer? = null

    private var audioListInfo: CategoryList.AudioListInfo? = null
    private var adapter: AudioListRvAdapter? = null
    override fun getPageName(): String
        = ""
    override fun getLayoutId(): Int
        = R.layout.activity_audio_detail
    /**
     * Starts at 0 so the first updateTitleAlpha(1f) call in initData is not skipped as a repeat.
     */
    private var titleAlpha: Float = 0.toFloat()
    private val mediaHelper: PlaybackProgressController by lazy {
        PlaybackProgressController()
    }

    private fun createHeaderView(): View {
        return View.inflate(this, R.layout.item_audio_detail_head, null)
    }

    override fun initView() {
        // The extra is required: casting a missing (null) extra to the non-null type throws, so
        // launch through start, which always puts it.
        audioListInfo = intent.getSerializableExtra(EXTRA_AUDIO_LIST) as CategoryList.AudioListInfo

    }

    override fun initData() {
        // The bar is opaque at first, and the scroll listener recomputes the alpha on the first
        // scroll.
        updateTitleAlpha(1f)
        findViewById<TextView>(R.id.tv_title).text = audioListInfo?.categoryName.toString()
        // The title stays hidden while the header is on screen and appears once the header has
        // scrolled off.
        findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
            AdShowManager.showInterstitialAd(this, AudioDetailActivity::class.java.simpleName)
        }

        // This is the player held by the application, so playback state outlives this screen, and
        // this category's tracks are handed to it as the playlist.
        mediaService = (application as XApplication).mediaService
        mediaService?.addListener(this)
        mediaHelper.bind(null, null, null)
        mediaController = mediaService?.getPlayer()
        mediaController?.syncButtonState()
        mediaController?.setPlaylist(audioListInfo?.audioList)


        // This cast throws if audioList is null.
        adapter = AudioListRvAdapter(audioListInfo?.audioList as MutableList<CategoryList.AudioList>)

        // The header must be added before the Glide loads below, because they look up views inside
        // adapter.headerLayout.
        adapter!!.addHeaderView(createHeaderView())

        Glide.with(this).load(audioListInfo?.bgImage).into(adapter?.headerLayout?.findViewById<ImageView>(R.id.ivBg) as ImageView)
        Glide.with(this).load(audioListInfo?.titleImage).into(adapter?.headerLayout?.findViewById<ImageView>(R.id.iv_title) as ImageView)
        val recyclerView: RecyclerView = findViewById(R.id.sticky_recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter


        findViewById<RecyclerView>(R.id.sticky_recyclerview).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val top = layoutManager.findFirstVisibleItemPosition()
                // A first visible position above 0 means the header at position 0 is fully off
                // screen, so the bar is made opaque.
                if (top > 0) {
                    updateTitleAlpha(1f)
                    if (findViewById<TextView>(R.id.tv_title).visibility == View.GONE) {
                        findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
                    }
                } else {
                    // For example, with a 600-pixel header scrolled up 150 pixels, itemView.top is
                    // -150, so the alpha is 150/600 = 0.25, and minOf caps it at 1.
                    val itemView = layoutManager.findViewByPosition(top)!!

                    val scrollYDistance = itemView.top.toFloat()
                    val toolbarHeight = itemView.height.toFloat()
                    val alphaPercent: Float = minOf(1f, abs(scrollYDistance) / toolbarHeight)

                    updateTitleAlpha(alphaPercent)
                    if (findViewById<TextView>(R.id.tv_title).visibility == View.VISIBLE) {
                        findViewById<TextView>(R.id.tv_title).visibility = View.GONE
                    }
                }
            }
        })

        findViewById<ImageView>(R.id.iv_play).setOnClickListener {
            // With no current track (empty audioId) and a non-empty list, this starts the first
            // track. Otherwise it toggles whatever the player holds, which may be a track started
            // from another screen.
            if (mediaController!!.audioId.isEmpty() && audioListInfo?.audioList?.isNotEmpty() == true) {
                mediaController?.playIndex(audioListInfo!!.audioList[0].id, 0)
            } else {
                mediaController?.togglePlayPause()
            }
        }


        // This stops playback and hides the mini bar, which returns through refreshControlBar on
        // the next onPreparing or onTrackSelected.
        findViewById<ImageView>(R.id.iv_cancel).setOnClickListener {
            mediaController?.stop()
            findViewById<View>(R.id.layout_control).visibility = View.GONE
        }
        // The mini bar shows on entry only if the player is already paused or started, and it then
        // uses that track's name.
        findViewById<View>(R.id.layout_control).visibility = View.GONE
        val state = mediaController?.playState
        if(state == AudioPlayer.PlayState.PAUSE || state == AudioPlayer.PlayState.START){
            findViewById<View>(R.id.layout_control).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_control_title).text = mediaController?.audioName
        }
        findViewById<View>(R.id.layout_control).setOnClickListener {
            AudioPlayActivity.start(this)
        }

        Glide.with(this).load(mediaController?.coverUrl).apply(RequestOptions.bitmapTransform(CircleCrop())).into(findViewById<ImageView>(R.id.iv_control_cover))
    }

    override fun onPlayStart() {
        // The icon follows player callbacks rather than the click, so it also reflects playback
        // changed elsewhere.
        findViewById<ImageView>(R.id.iv_play).setImageDrawable(resources.getDrawable(R.drawable.fojinyinyue_bofan))
    }

    override fun onSkipToNext() {
    }

    override fun onPlayPause() {
        findViewById<ImageView>(R.id.iv_play).setImageDrawable(resources.getDrawable(R.drawable.fojinyinyue_zantian))
    }

    override fun onPrepared() {
        mediaHelper.enableSeekBar()
    }

    /**
     * Selecting a track resets progress, rebinds the list and bar, then opens AudioPlayActivity.
     */
    override fun onTrackSelected(index: Int) {
        mediaHelper.resetProgress()
        refreshControlBar()
        AudioPlayActivity.start(this)
    }

    override fun onSkipToPrevious() {
    }

    override fun onPreparing() {
        mediaHelper.disableSeekBar()
        // The player's coverUrl is set to this category's background image, so later reads of it,
        // such as the mini-bar cover load in initData, get that image.
        mediaController?.coverUrl = audioListInfo?.bgImage
        Glide.with(this).load(audioListInfo?.bgImage).apply(RequestOptions.bitmapTransform(CircleCrop())).into(findViewById<ImageView>(R.id.iv_control_cover))
        refreshControlBar()
    }

    override fun onBufferingUpdate(percent: Int) {
        mediaHelper.updateSecondaryProgress(percent)
    }

    override fun onProgress(current: Long, duration: Long) {
        mediaHelper.updateProgress(current, duration)
        // The value is the percent of the duration, so 30 of 120 gives 25. A zero duration gives
        // NaN or infinity, which toInt turns into 0 or Int.MAX_VALUE.
        findViewById<ProgressBar>(R.id.progress).progress = ((current * 1.0f / duration) * 100).toInt()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This stops the application-held service from calling back into this destroyed activity.
        mediaService?.removeListener(this)
    }


    /**
     * Updates the alpha of the title bar background with the given value.
     */
    private fun updateTitleAlpha(alpha: Float) {
        // Equal values return early, so the drawable is not touched on every scroll while fully
        // opaque.
        if (alpha == titleAlpha) {
            return
        }
        titleAlpha = alpha
        // The range 0..1 maps to 0..255, so 0.25 gives 63.
        val baseAlpha = (alpha * 255).toInt()
        findViewById<RelativeLayout>(R.id.rl_title).background.alpha = baseAlpha
    }

    private fun refreshControlBar() {
        // The list is rebound and the bar shows the player's current audioName.
        adapter?.notifyDataSetChanged()
        findViewById<TextView>(R.id.tv_control_title).text = mediaController?.audioName
        findViewById<View>(R.id.layout_control).visibility = View.VISIBLE
    }

    companion object {
        const val EXTRA_AUDIO_LIST = "INTENT_AUDIO_LIST"

        fun start(mActivity: Activity, audioList: CategoryList.AudioListInfo) {
            // The interstitial is requested first and the activity is started only from its
            // callback, so navigation waits for that callback.
            AdShowManager.showInterstitialAd(mActivity, AudioDetailActivity::class.java.simpleName, callback = {
                val intent = Intent(mActivity, AudioDetailActivity::class.java)
                intent.putExtra(EXTRA_AUDIO_LIST, audioList)
                mActivity.startActivity(intent)
            })

        }
    }

}
