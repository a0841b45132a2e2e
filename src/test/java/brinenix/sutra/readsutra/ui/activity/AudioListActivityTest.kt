/*
 * Drives the audio screens against the test server. The first test goes from the category list to
 * a category's tracks and then to the now-playing screen. It checks the title, seek bar, pause,
 * next and previous, seeking by drag and the mode button's cycle with its toasts. The second shows
 * that an unreachable server leaves the categories unshown and unstored. Once loaded, the
 * categories are kept on XApplication and shown again offline. Rebinding a row to a shorter
 * category must clear its extra slots. The open helper matches row text by substring, since rows
 * show numbered titles.
 */
package brinenix.sutra.readsutra.ui.activity

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import brinenix.sutra.readsutra.Host
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.XApplication
import brinenix.sutra.readsutra.ad.AdConfig
import brinenix.sutra.readsutra.bean.CategoryList.AudioListInfo
import brinenix.sutra.readsutra.service.mediaservice.AudioPlayer
import brinenix.sutra.readsutra.service.mediaservice.MediaService
import brinenix.sutra.readsutra.service.mediaservice.AudioPlayer.PlayMode
import brinenix.sutra.readsutra.service.mediaservice.AudioPlayer.PlayState
import brinenix.sutra.readsutra.ui.adapter.CategoryListRvAdapter
import brinenix.sutra.readsutra.util.PreferenceDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN")
class AudioListActivityTest {
    /**
     * Lazy, so Host.start runs once on first use in setUp.
     */
    private val app by lazy { Host.start() }

    @Before
    fun setUp() {
        app
        var shownAt by PreferenceDelegate(AdConfig.SHOW_TIME_KEY, 0L) // an interstitial was just shown: screens open at once
        shownAt = System.currentTimeMillis()
        // the host player knows the category's tracks at the app's download address: 12 s each, ready after 0.1 s
        for (id in 101..104) ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(System.getProperty("sutra.api.base")
            + "sutra/audio/download?audioId=" + id), ShadowMediaPlayer.MediaInfo(12000, 100))
    }

    /**
     * Unlike a whole-text match, this accepts a row whose text contains [text], then clicks view
     * [id] in it and starts the requested activity.
     */
    private fun RecyclerView.open(text: String, id: Int): Activity {
        assertTrue(Host.waitFor { Host.texts(this).any { it.contains(text) } })
        // Drains earlier starts so Host.next returns this click's activity.
        while (shadowOf(app).nextStartedActivity != null) continue
        (0 until childCount).map { getChildAt(it) }.first { row -> Host.texts(row).any { it.contains(text) } }.findViewById<View>(id).performClick()
        return Host.next()!!
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun playsATrackOfACategoryAndTheNowPlayingScreenFollows() {
        val list = Robolectric.buildActivity(AudioListActivity::class.java).setup().get()
        Host.waitFor(1) { false } // the ad gate takes one call each half second
        val detail = list.findViewById<RecyclerView>(R.id.recyclerView).open("佛经诵读", R.id.ll_layout) as AudioDetailActivity
        val playing = detail.findViewById<RecyclerView>(R.id.sticky_recyclerview).open("2、金刚经 法会因由分", R.id.item_list) as AudioPlayActivity
        val player = AudioPlayer.getInstance()
        // Preparation takes 0.1 s of looper time, so this waits until playback has started.
        assertTrue(Host.waitFor { player.playState == PlayState.START })
        assertEquals("金刚经 法会因由分", playing.text(R.id.tv_title))
        // The category screen's control bar follows the same player.
        assertEquals("金刚经 法会因由分", detail.text(R.id.tv_control_title))
        // Two seconds of looper time let the player advance and the screen refresh the bar.
        Host.idle(2)
        val seekBar = playing.findViewById<SeekBar>(R.id.seekbar)
        // The bar's maximum is the track length, 12000 ms.
        assertEquals(12000, seekBar.max)
        // The bar trails the player by at most 300 ms of position.
        assertTrue(seekBar.progress > 0 && player.player.currentPosition - seekBar.progress in 0..300)
        // 12 s formats with ":12" at its end.
        assertTrue(playing.text(R.id.tv_endtime).endsWith(":12"))

        // The same button toggles: one click pauses, the next plays again.
        playing.findViewById<View>(R.id.iv_play).performClick()
        assertEquals(PlayState.PAUSE, player.playState)
        assertFalse(player.player.isPlaying)
        playing.findViewById<View>(R.id.iv_play).performClick()
        assertTrue(player.player.isPlaying)

        playing.findViewById<View>(R.id.iv_next).performClick()
        assertTrue(Host.waitFor { player.playState == PlayState.START })
        // Next from track 102 loads 103.
        assertEquals("阿弥陀经" to "103", playing.text(R.id.tv_title) to player.audioId)
        playing.findViewById<View>(R.id.iv_up).performClick()
        assertTrue(Host.waitFor { player.playState == PlayState.START })
        assertEquals("金刚经 法会因由分" to "102", playing.text(R.id.tv_title) to player.audioId)

        // dragging the seek bar moves the player
        val drag = shadowOf(seekBar).onSeekBarChangeListener
        // While a touch is tracked, changing progress must not move the player.
        drag.onStartTrackingTouch(seekBar)
        seekBar.progress = 6000
        assertTrue(player.player.currentPosition < 1000)
        // Releasing the touch seeks to the bar's 6000 ms; idling lets the seek land within 100 ms
        // of it.
        drag.onStopTrackingTouch(seekBar)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(player.player.currentPosition in 6000..6100)

        // the mode button turns LOOP -> RANDOM -> SINGLE -> LOOP
        for ((mode, toast) in listOf(PlayMode.RANDOM to "随机播放", PlayMode.SINGLE to "单曲循环", PlayMode.LOOP to "列表循环")) {
            playing.findViewById<View>(R.id.iv_music_status).performClick()
            assertEquals(mode, player.playMode)
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun categoriesStayUnshownWhenTheServerCannotBeReachedAndAreKeptOnceLoaded() {
        // Kept so finally can restore it; port 1 refuses every connection.
        val base = System.getProperty("sutra.api.base")
        System.setProperty("sutra.api.base", "http://127.0.0.1:1/")
        try {
            val offline = Robolectric.buildActivity(AudioListActivity::class.java).setup().get()
            // With no answer the list adapter is never set, for all three seconds.
            assertFalse(Host.waitFor(3) { offline.findViewById<RecyclerView>(R.id.recyclerView).adapter != null })
            // The progress bar is hidden after the failure.
            assertEquals(View.GONE, offline.findViewById<View>(R.id.pb).visibility)
            // Nothing is kept on a failure.
            assertNull(XApplication.getInstance().audioList)
        } finally { System.setProperty("sutra.api.base", base) }

        val online = Robolectric.buildActivity(AudioListActivity::class.java).setup().get()
        // A successful load keeps three categories on the application.
        assertTrue(Host.waitFor { XApplication.getInstance().audioList?.size == 3 })
        assertEquals(View.GONE, online.findViewById<View>(R.id.pb).visibility)
        // a row of four tracks taken again for a category of two lists just those two
        val rows = online.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = rows.adapter as CategoryListRvAdapter
        // The row holding a four-track category is reused for the test.
        val row = rows.findViewHolderForAdapterPosition(adapter.data.indexOfFirst { (it as? AudioListInfo)?.audioList?.size == 4 }) as BaseViewHolder
        adapter.onBindViewHolder(row, adapter.data.indexOfFirst { (it as? AudioListInfo)?.audioList?.size == 2 })
        // The third slot must be emptied, not keep the old track's text.
        assertEquals(listOf("1、晨钟", "2、颂钵冥想", ""), listOf(R.id.tv_list1, R.id.tv_list2, R.id.tv_list3)
            .map { row.itemView.findViewById<TextView>(it).text.toString() })

        // later visits show the kept list, even without the server
        System.setProperty("sutra.api.base", "http://127.0.0.1:1/")
        try {
            // The kept list fills the screen even though the server cannot be reached.
            val cached = Robolectric.buildActivity(AudioListActivity::class.java).setup().get()
            assertTrue(Host.waitFor { Host.texts(cached.findViewById(R.id.recyclerView)).contains("梵呗音乐") })
        } finally { System.setProperty("sutra.api.base", base) }
    }
}
