/*
 * Checks the video tab of MainActivity against the test server. A row shows the server's formatted
 * play count. Tapping it opens VideoDetailActivity with the same title and count and loads the
 * video's address into the web view. The server's click count for that video then rises by one,
 * which is read back through its query endpoint. A video given as player markup with address type
 * 2 must reach the web view as data rather than as a URL.
 */
package app.sutra.readsutra.ui.fragment

import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import brinenix.sutra.readsutra.Host
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.bean.VideoListInfo
import brinenix.sutra.readsutra.ui.activity.MainActivity
import brinenix.sutra.readsutra.ui.activity.VideoDetailActivity
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN")
class VideoListFragmentTest {
    /**
     * Lazy app started on first use in setUp, once per test instance.
     */
    private val app by lazy { Host.start() }

    @Before
    fun setUp() { app }

    /** The server's click count of a video, read back from its list. */
    private fun clicks(id: Int): Long = JsonParser.parseString(URL(System.getProperty("sutra.api.base") + "sutra/minivideo/query?pageNum=1&pageSize=100").readText())
        .asJsonObject.getAsJsonArray("list").map { it.asJsonObject }.first { it.get("id").asInt == id }.get("clickNum").asLong

    @Test
    fun videoTabRowOpensTheVideoAndCountsTheClick() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tab = main.supportFragmentManager.fragments.filterIsInstance<VideoListFragment>().single()
        val rv = tab.requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        // Waits for a known row so the list has loaded before rows are searched.
        assertTrue(Host.waitFor { Host.texts(rv).contains("般若波罗蜜多心经 诵读") })
        val row = (0 until rv.childCount).map { rv.getChildAt(it) }.first { Host.texts(it).contains("大悲咒 唱诵") }
        val shown = row.findViewById<TextView>(R.id.tv_video_num).text.toString()
        // The shown count is the server's count already formatted by the app.
        assertEquals("9.8万次播放", shown)
        // Read before the click so the change can be compared; the row for "大悲咒 唱诵" is the one
        // with id 2.
        val before = clicks(2)

        // Drains earlier starts so Host.next returns the detail screen.
        while (shadowOf(app).nextStartedActivity != null) continue
        row.findViewById<android.view.View>(R.id.layout_content).performClick()
        val detail = Host.next() as VideoDetailActivity
        assertEquals("大悲咒 唱诵", detail.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(shown, detail.findViewById<TextView>(R.id.tv_num).text.toString())
        // The list row's bean travels as the "videoListBean" extra; the web view must load its URL
        // unchanged.
        val video = detail.intent.getSerializableExtra("videoListBean") as VideoListInfo.X
        assertEquals(video.videoUrl, shadowOf(detail.findViewById<WebView>(R.id.mWebView)).lastLoadedUrl)
        // The click is counted on the server asynchronously, so this polls until the count is
        // exactly one higher.
        assertTrue(Host.waitFor { clicks(2) == before + 1 })
        // a video given as player markup (address type 2) reaches the web view whole, # and % included
        val markup = "<iframe style=\"width:100%\" src=\"${video.videoUrl}#t=0\"></iframe>"
        val embedded = Robolectric.buildActivity(VideoDetailActivity::class.java, Intent(app, VideoDetailActivity::class.java)
            .putExtra("videoListBean", video.copy(addressType = 2, videoUrl = markup))).setup().get()
        // Loaded as data with a base URL, so the # and % in the markup are not read as URL syntax.
        assertEquals(markup, shadowOf(embedded.findViewById<WebView>(R.id.mWebView)).lastLoadDataWithBaseURL.data)
    }
}
