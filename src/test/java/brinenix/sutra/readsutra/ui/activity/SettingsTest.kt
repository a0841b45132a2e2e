/*
 * Robolectric tests, run in the zh-rCN locale, that drive the settings tab of MainActivity and the
 * screens its entries open. Each test gets the application from Host.start() in setUp. settings()
 * builds MainActivity, clicks the tab and optionally one entry, and the test casts what
 * Host.next() returns to the screen it expects. Results are checked against SutraServer and
 * against the "sutra_prefs" preferences, whose evaluate_app_open_count decides when the rating
 * dialog appears. The language test switches back to simplified at its end.
 */
package brinenix.sutra.readsutra.ui.activity

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import brinenix.sutra.readsutra.BookDataStore
import brinenix.sutra.readsutra.Host
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.db.BookList
import brinenix.sutra.readsutra.ui.view.EvaluateDialog
import brinenix.sutra.readsutra.util.TextFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.SutraServer
import java.net.URL
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN")
class SettingsTest {
    private lateinit var app: Application
    /**
     * A getter rather than a stored value, so it always opens the file through the app set in the
     * current test's setUp; 0 is MODE_PRIVATE.
     */
    private val prefs get() = app.getSharedPreferences("sutra_prefs", 0)

    @Before
    fun setUp() {
        app = Host.start()
    }

    /** The main screen's settings tab, and a click on one of its entries. */
    private fun settings(entry: Int?): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Host.idle()
        // Index 4 is the fifth child of the bottom bar, which the tests use as the settings tab;
        // Host.idle() before it lets the newly set-up activity finish its pending work.
        main.findViewById<ViewGroup>(R.id.mBottomNavigationView).getChildAt(4).performClick()
        // A null entry stops at the tab itself, which screenWords uses to gather the tab's labels.
        entry?.let { main.findViewById<View>(it).performClick() }
        return main
    }

    /**
     * A row counts as checked when its second child (index 1) is VISIBLE; INVISIBLE and GONE both
     * read as unchecked.
     */
    private fun checkMark(activity: LanguageSettingActivity, row: Int) =
        activity.findViewById<ViewGroup>(row).getChildAt(1).visibility == View.VISIBLE

    @Test
    fun languageSwitchConvertsTextsAndTheApiLanguage() {
        settings(R.id.iv_language_setting)
        val language = Host.next() as LanguageSettingActivity
        assertTrue(checkMark(language, R.id.ll_language_simplified))
        assertFalse(checkMark(language, R.id.ll_language_traditional))
        // Under zh-rCN the API language code starts as "2"; after the switch below it must read
        // "1".
        assertEquals("2", TextFormatter.getLanguageCode())

        language.findViewById<View>(R.id.ll_language_traditional).performClick()
        // Picking a language finishes this screen, and the next activity is a new
        // LanguageSettingActivity, so the check mark is read from that one.
        assertTrue(language.isFinishing)
        val restarted = Host.next() as LanguageSettingActivity
        assertTrue(checkMark(restarted, R.id.ll_language_traditional))
        // Once traditional is chosen, format turns simplified text into traditional, as here 欢→歡,
        // 读→讀, 经→經.
        assertEquals("喜歡熟讀佛經嗎？", TextFormatter.format("喜欢熟读佛经吗？"))
        assertEquals("1", TextFormatter.getLanguageCode())
        // requests now carry languageType=1 and the server answers in traditional characters
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The date line comes from the server's answer, so the test waits for it to start with the
        // traditional 佛曆.
        assertTrue(Host.waitFor { main.findViewById<TextView>(R.id.tv_foli).text.startsWith("佛曆") })
        // the app's own words: the bottom bar, the settings page and the reader's menu, then the book's page; and back again
        screenWords().let {
            assertTrue(it.toString(), it.containsAll(listOf("佛經", "視頻", "設置", "語言設置", "給個好評", "書架", "目錄", "字號")))
            // The last element is the reader's page, which screenWords appends after the view
            // texts; the message prints it on failure.
            assertTrue(it.last(), it.last().contains("如是我聞：一時，佛在舍衛國"))
        }
        settings(R.id.iv_language_setting)
        (Host.next() as LanguageSettingActivity).findViewById<View>(R.id.ll_language_simplified).performClick()
        // Switching back restores simplified for the rest of the run, and the same words are then
        // checked in their simplified forms.
        assertTrue(checkMark(Host.next() as LanguageSettingActivity, R.id.ll_language_simplified))
        screenWords().let {
            assertTrue(it.toString(), it.containsAll(listOf("佛经", "视频", "设置", "语言设置", "给个好评", "书架", "目录", "字号")))
            assertTrue(it.last(), it.last().contains("如是我闻：一时，佛在舍卫国"))
        }
    }

    /**
     * Gathers the texts of the settings tab, then of a ReadActivity opened on the first shelf
     * book, and ends the list with that book's current page joined into one string.
     */
    private fun screenWords(): List<String> {
        val main = settings(null)
        BookDataStore.getInstance() // seeds the shelf on the first start
        val book = LitePal.findFirst(BookList::class.java)
        val reader = Robolectric.buildActivity(ReadActivity::class.java, Intent().putExtra("EXTRA_BOOK", book)).setup().get()
        // The reader's setting and bottom menus are made VISIBLE by hand so their labels, such as
        // 目录 and 字号, are on screen when the texts are gathered.
        reader.findViewById<View>(R.id.ll_setting).visibility = View.VISIBLE
        reader.findViewById<View>(R.id.ll_bottom).visibility = View.VISIBLE
        val page = reader.pageFactory.getCurrentPage()!!.lines.joinToString("")
        return Host.texts(main.window.decorView) + Host.texts(reader.window.decorView) + page
    }

    @Test
    fun aboutOpensThePrivacyPageAndTheAgreement() {
        settings(R.id.iv_about_us)
        val about = Host.next() as AboutUsActivity
        about.findViewById<View>(R.id.tv_provacy).performClick()
        val privacy = Host.next() as WebViewActivity
        val url = shadowOf(privacy.findViewById<WebView>(R.id.wevView)).lastLoadedUrl
        // The privacy page comes from SutraServer, whose start() result is the base URL that the
        // path is appended to.
        assertEquals(SutraServer.start() + "h5/gpfojing/gpfojing_yinsi.html", url)
        // Fetches the page over HTTP to prove the URL serves a page mentioning 隐私, not just that
        // it was requested.
        assertTrue(URL(url).readText().contains("隐私"))
        assertEquals("熟读佛经隐私政策", privacy.findViewById<TextView>(R.id.tv_name).text.toString())

        about.findViewById<View>(R.id.tv_app_provacy).performClick()
        val agreement = Host.next() as WebViewActivity
        val asset = shadowOf(agreement.findViewById<WebView>(R.id.wevView)).lastLoadedUrl
        assertEquals("熟读佛经APP服务协议", agreement.findViewById<TextView>(R.id.tv_name).text.toString())
        assertTrue(app.assets.list("")!!.contains(asset.removePrefix("file:///android_asset/")))
    }

    @Test
    fun feedbackChecksForTextAndTheServerKeepsIt() {
        settings(R.id.iv_feedback)
        val feedback = Host.next() as FeedbackActivity
        val content = feedback.findViewById<EditText>(R.id.et_content)
        content.setText("   ")
        feedback.findViewById<View>(R.id.tv_commit).performClick()
        // Text made only of spaces counts as empty, so the commit is refused with the
        // feedback_empty toast.
        assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast())

        // The random UUID makes the text unique, so the server check below cannot match feedback
        // from an earlier run.
        val text = "翻页时偶有卡顿 " + UUID.randomUUID()
        // The server only has to contain the core text, so the check holds whether or not the
        // padding spaces and newline are trimmed.
        content.setText("  $text\n")
        feedback.findViewById<View>(R.id.tv_commit).performClick()
        // The test waits for the screen to finish before it reads the success toast.
        assertTrue(Host.waitFor { feedback.isFinishing })
        assertEquals(feedback.getString(R.string.commit_success), ShadowToast.getTextOfLatestToast())
        assertTrue(SutraServer.feedback().contains(text))
    }

    @Test
    fun shareOffersTheStorePageThroughAChooser() {
        settings(R.id.iv_share)
        // The share entry starts a chooser that wraps the ACTION_SEND intent, which is read back
        // from EXTRA_INTENT.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals("https://play.google.com/store/apps/details?id=brinenix.sutra.readsutra", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun rateDialogOnTheThirdOpenLeadsToTheStore() {
        // A stored count of 2 plus this open gives 3, the first count at which the dialog appears;
        // a fresh start stores 1, as the next test shows.
        prefs.edit().putInt("evaluate_app_open_count", 2).commit()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val dialog = ShadowDialog.getLatestDialog() as EvaluateDialog
        assertTrue(dialog.isShowing)
        assertEquals("喜欢熟读佛经吗？", dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        dialog.findViewById<View>(R.id.tv_market).performClick()
        // The market button both dismisses the dialog and starts the market: URI for this package.
        assertFalse(dialog.isShowing)
        assertEquals("market://details?id=brinenix.sutra.readsutra", shadowOf(app).nextStartedActivity.dataString)
        // the settings tab's own entry goes to the same page
        settings(R.id.iv_give_prase)
        // Takes the next started activity again, so this is the settings entry's own intent, not
        // the dialog's.
        assertEquals("market://details?id=brinenix.sutra.readsutra", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun rateDialogShowsOnlyAtTheThirdOpenAndEveryThirtieth() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A first open with no stored count writes 1 and shows no rating dialog.
        assertEquals(1, prefs.getInt("evaluate_app_open_count", 0))
        assertFalse(ShadowDialog.getShownDialogs().any { it is EvaluateDialog })
        // Each pair is a stored count and whether show() keeps the dialog visible: 3, 30 and 60
        // show it, while 2, 4 and 45 do not. The count is written straight to the preferences, so
        // no activity is opened for each step.
        for ((count, shown) in listOf(2 to false, 3 to true, 4 to false, 30 to true, 45 to false, 60 to true)) {
            prefs.edit().putInt("evaluate_app_open_count", count).commit()
            val dialog = EvaluateDialog(main)
            dialog.show()
            assertEquals("open count $count", shown, dialog.isShowing)
            dialog.dismiss()
        }
    }
}
