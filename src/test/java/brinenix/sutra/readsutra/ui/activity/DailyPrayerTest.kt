/*
 * Drives the daily-prayer screens under Robolectric against the stub SutraServer. It covers the
 * nickname login, theme creation and its form checks, bead counting and saving, the public, own,
 * join and top lists, closing a theme, and the background choice. Each test either sets a session
 * directly through session() or goes through the login dialog. It then acts on real views with
 * clicks and synthetic touches and checks toasts, shown texts and the server's records. Titles and
 * nicknames carry the per-instance tag, so rows made here can be picked out of lists that may hold
 * other entries. Every server-backed step is followed by Host.waitFor, since its result arrives
 * later.
 */
package brinenix.sutra.readsutra.ui.activity

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import brinenix.sutra.readsutra.Host
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.bean.NianFoThemeInfo
import brinenix.sutra.readsutra.bean.NianFoTopInfo
import brinenix.sutra.readsutra.bean.ThemeJoinListInfo
import brinenix.sutra.readsutra.util.AppSession
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.SutraServer
import java.text.SimpleDateFormat
import java.util.UUID

/** Daily prayer: nickname login, themes (create with its checks, lists, choose, close), beads, saving, join/top lists, background. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN")
class DailyPrayerTest {
    /**
     * Six characters of a random UUID. JUnit builds a new instance for each test method, so every
     * test gets its own tag and finds its rows by exact title or nickname match.
     */
    private val tag = UUID.randomUUID().toString().take(6)

    @Before
    fun setUp() {
        Host.start()
    }

    @Test
    fun nicknameLoginSavedOnServerOpensPrayer() {
        // The fab on the main screen opens the nickname dialog. Confirming it empty must give the
        // empty-nickname toast and leave the dialog open.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.fab_dpb).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals(str(R.string.nickname_empty), toast())
        assertTrue(dialog.isShowing)
        // The padded name checks trimming: the server record below must hold the name without the
        // surrounding spaces.
        dialog.findViewById<EditText>(R.id.et_username).setText("  莲友$tag ")
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        // Login completes asynchronously, so the session is polled until it reports logged in
        // before its uid is used to read the server record.
        assertTrue(Host.waitFor { AppSession.isLoggedIn() })
        assertEquals("莲友$tag", SutraServer.user(AppSession.uid)!!.get("nickname").asString)
        assertEquals(str(R.string.login_success), toast())
        // Host.next() gives the activity started next; a successful login must open
        // DailyPrayBuddhaActivity.
        assertTrue(Host.next() is DailyPrayBuddhaActivity)
    }

    @Test
    fun createThemeThenPrayAndSave() {
        val dpb = prayer()
        // Saving before any theme is chosen is refused with the choose-theme toast.
        dpb.findViewById<View>(R.id.tv_huixiang).performClick()
        assertEquals(str(R.string.dpb_choose_theme), toast())
        dpb.findViewById<View>(R.id.tv_user_theme).performClick()
        val mine = Host.next() as DpbUserThemeListActivity
        // The user's theme list renders asynchronously, so the create row is only clickable once
        // it exists.
        assertTrue(Host.waitFor { mine.findViewById<View>(R.id.ll_create) != null })
        mine.findViewById<View>(R.id.ll_create).performClick()
        // submit() returns only after the form finished, which needs the server to have stored the
        // theme. The prayer screen opened earlier must then show it as the current theme with the
        // 1080 target.
        submit(Host.next() as DpbCreateThemeActivity, "主题$tag")
        assertEquals(str(R.string.toast_dpb_theme_create_success), toast())
        assertEquals("主题$tag", text(dpb, R.id.tv_title))
        assertEquals("目标：1080次", text(dpb, R.id.tv_target))
        // With a theme but zero recitations, saving is refused with the no-count toast.
        dpb.findViewById<View>(R.id.tv_huixiang).performClick()
        assertEquals(str(R.string.toast_dpb_no_count), toast())
        // Three taps make the counter read 3. A successful save resets it to 0.
        tapBeads(dpb, 3)
        assertEquals("3", text(dpb, R.id.tv_count))
        save(dpb)
        assertEquals("0", text(dpb, R.id.tv_count))
        // the user's list (from the server) carries the recitations and the target
        val list = Robolectric.buildActivity(DpbUserThemeListActivity::class.java).setup().get()
        // A freshly built list reloads from the server. The row's texts must include the state,
        // the 1080 target, the 3 saved recitations and the period label.
        val row = Host.texts(row<NianFoThemeInfo>(list) { it.title == "主题$tag" })
        assertTrue(row.toString(), row.containsAll(listOf("进行中", "1080次", "3次", "不限")))
    }

    @Test
    fun publicListChoosesTheme() {
        session()
        // The theme is created from a bare session with no prayer screen open, and is marked
        // public so it appears in the public theme list.
        submit(Robolectric.buildActivity(DpbCreateThemeActivity::class.java).setup().get(), "公开$tag", public = true)
        val dpb = Robolectric.buildActivity(DailyPrayBuddhaActivity::class.java).setup().get()
        // A prayer screen opened without a chosen theme shows the default dpb_title.
        assertEquals(str(R.string.dpb_title), text(dpb, R.id.tv_title))
        dpb.findViewById<View>(R.id.tv_theme_list).performClick()
        val list = Host.next() as DpbThemeListActivity
        // Clicking the public row chooses that theme. The list finishes itself, and the prayer
        // screen shows the chosen title and target.
        row<NianFoThemeInfo>(list) { it.title == "公开$tag" }.performClick()
        assertTrue(list.isFinishing)
        assertEquals("公开$tag", text(dpb, R.id.tv_title))
        assertEquals("目标：1080次", text(dpb, R.id.tv_target))
    }

    @Test
    fun joinListAndTopListShowTheReciter() {
        val dpb = prayer()
        val uid = AppSession.uid
        // Logs the session's uid in through the screen's view model with a tagged nickname,
        // passing null for every other argument. The server then holds a user record whose
        // nickname the join and top lists can show.
        dpb.netViewModel.login(null, uid, "念者$tag", null, null, null, null, null)
        assertTrue(Host.waitFor { SutraServer.user(uid) != null })
        submit(Robolectric.buildActivity(DpbCreateThemeActivity::class.java).setup().get(), "共修$tag")
        // The two taps are saved from the prayer screen opened at the start of the test.
        tapBeads(dpb, 2)
        save(dpb)
        val mine = Robolectric.buildActivity(DpbUserThemeListActivity::class.java).setup().get()
        row<NianFoThemeInfo>(mine) { it.title == "共修$tag" }.findViewById<View>(R.id.tv_join_list).performClick()
        // The join list opened from the theme's row must show the reciter with 2, the count saved
        // above.
        val join = Host.texts(row<ThemeJoinListInfo>(Host.next()!!) { it.nickname == "念者$tag" })
        assertTrue(join.toString(), join.containsAll(listOf("念者$tag", "2")))
        mine.findViewById<View>(R.id.iv_top).performClick()
        // The top list is reached from the user-theme screen's top icon. Its row for the reciter
        // must carry the nickname, the two recitations and the day label.
        val top = Host.texts(row<NianFoTopInfo>(Host.next() as DpbTopActivity) { it.nickname == "念者$tag" })
        assertTrue(top.toString(), top.containsAll(listOf("念者$tag", "2次", "坚持1天")))
    }

    @Test
    fun closedThemeCannotReopenNorTakeRecitations() {
        val dpb = prayer()
        submit(Robolectric.buildActivity(DpbCreateThemeActivity::class.java).setup().get(), "关闭$tag")
        val mine = Robolectric.buildActivity(DpbUserThemeListActivity::class.java).setup().get()
        // Closing goes through the server, so the row's texts are polled until the closed label
        // appears. The row is looked up again each time because the list may rebind and replace
        // the row view.
        row<NianFoThemeInfo>(mine) { it.title == "关闭$tag" }.findViewById<View>(R.id.ll_close_theme).performClick()
        assertTrue(Host.waitFor { "已关闭" in Host.texts(row<NianFoThemeInfo>(mine) { it.title == "关闭$tag" }) })
        // A second click on the close control of a closed theme is refused with the cannot-reopen
        // toast.
        row<NianFoThemeInfo>(mine) { it.title == "关闭$tag" }.findViewById<View>(R.id.ll_close_theme).performClick()
        assertEquals(str(R.string.toast_dpb_can_not_reopen), toast())
        // the server refuses recitations for it: the count is kept and the server's reason shown
        tapBeads(dpb, 1)
        dpb.findViewById<View>(R.id.tv_huixiang).performClick()
        // The refusal reaches the screen asynchronously, and only the word "closed" in the
        // server's message is matched.
        assertTrue(Host.waitFor { toast()?.contains("closed") == true })
        assertEquals("1", text(dpb, R.id.tv_count))
    }

    @Test
    fun chosenBackgroundShownBehindBeads() {
        val controller = Robolectric.buildActivity(DailyPrayBuddhaActivity::class.java).setup()
        // Reads, through Robolectric's drawable shadow, the resource id the background drawable
        // was created from. It is re-read on each call because the view may get a new drawable.
        val bg = { shadowOf(controller.get().findViewById<ImageView>(R.id.iv_bg).drawable).createdFromResId }
        // Before any choice, the default daily background is shown.
        assertEquals(R.drawable.ic_daily_buddha_bg, bg())
        controller.get().findViewById<View>(R.id.tv_change_bg).performClick()
        val change = Host.next() as DpbChangeBgImageActivity
        // Page 2 of the pager is expected to be the image saved as bg_dpb_image_2, as checked at
        // the end.
        change.findViewById<ViewPager>(R.id.mViewPager).currentItem = 2
        change.findViewById<View>(R.id.tv_save).performClick()
        assertTrue(change.isFinishing)
        // The check runs only after a pause and resume, so it covers the new image being applied
        // when the prayer screen comes back to the front.
        controller.pause().resume()
        assertEquals(R.drawable.bg_dpb_image_2, bg())
    }

    @Test
    fun themeFormChecks() {
        session()
        val form = Robolectric.buildActivity(DpbCreateThemeActivity::class.java).setup().get()
        // Each commit returns the latest toast, so every check reads the complaint about the first
        // field the form rejects.
        val commit = { form.findViewById<View>(R.id.tv_commit).performClick(); toast() }
        // A title of spaces only counts as empty.
        form.findViewById<EditText>(R.id.et_title).setText("   ")
        assertEquals(str(R.string.toast_dpb_gongde_name), commit())
        form.findViewById<EditText>(R.id.et_title).setText("时段$tag")
        // target count: required, no leading zero, above 1000
        clickItem(form.findViewById(R.id.rv_times), 1, R.id.tv_time)
        assertEquals(str(R.string.toast_dpb_bozhu_num), commit())
        val beads = form.findViewById<EditText>(R.id.et_beads)
        // "0800" must be dropped entirely, leaving the field empty. "1000" is kept as text but
        // fails the limit. "1001" passes, so the complaint moves on to the missing fohao.
        beads.setText("0800")
        assertEquals("", beads.text.toString())
        beads.setText("1000")
        assertEquals(str(R.string.toast_dpb_bozhu_limit), commit())
        beads.setText("1001")
        assertEquals(str(R.string.toast_dpb_choose_fohao), commit())
        // start and end: both required, start first, end later than start (by the hour)
        clickItem(form.findViewById(R.id.rv_times), 2, R.id.tv_time)
        assertEquals(View.GONE, form.findViewById<View>(R.id.ll_time_2).visibility)
        assertEquals(str(R.string.toast_dpb_theme_time), commit())
        form.findViewById<View>(R.id.tv_pick_end_time).performClick()
        assertEquals(str(R.string.toast_dpb_choose_start_time), toast())
        // pickTime with 0 keeps the picker's current values. Picking the same time again as the
        // end is refused, the end field keeps its old text, and the period still counts as
        // missing.
        val start = pickTime(form, R.id.tv_pick_start_time, 0)
        val endText = text(form, R.id.tv_pick_end_time)
        pickTime(form, R.id.tv_pick_end_time, 0)
        assertEquals(str(R.string.toast_dpb_end_teme_greater_than_begin_time), toast())
        assertEquals(endText, text(form, R.id.tv_pick_end_time))
        assertEquals(str(R.string.toast_dpb_theme_time), commit())
        // Moving the year one on makes the end later than the start, so the only remaining
        // complaint is the fohao.
        val end = pickTime(form, R.id.tv_pick_end_time, 1)
        assertEquals(str(R.string.toast_dpb_choose_fohao), commit())
        // With fohao 0 picked, the commit goes through, and the form finishes once the server
        // stored the theme.
        clickItem(form.findViewById(R.id.rv_fohao), 0, R.id.item_layout)
        commit()
        assertTrue(Host.waitFor { form.isFinishing })
        // Uses the default time zone and locale, as pickTime's Calendar does. The row must show
        // the period as start day, a hyphen and end day, plus the end day on its own.
        val day = SimpleDateFormat("yyyyMMdd")
        val row = Host.texts(row<NianFoThemeInfo>(Robolectric.buildActivity(DpbUserThemeListActivity::class.java).setup().get()) { it.title == "时段$tag" })
        assertTrue(row.toString(), row.containsAll(listOf(day.format(start) + "-" + day.format(end), day.format(end))))
    }

    // ------------------------------------------------------------------------------------------------ helpers

    private fun str(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    /**
     * Text of the latest toast Robolectric recorded, or null when none was shown.
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun session() {
        // Sets the session's uid and nickname directly, without the login dialog or a server call.
        // The tag plus a full UUID keeps the uid unique per call.
        AppSession.setUuid("uid-$tag-" + UUID.randomUUID())
        AppSession.setNickname("念者$tag")
    }

    private fun prayer(): DailyPrayBuddhaActivity {
        session()
        // setup() takes the screen through create, start and resume, so its views are ready.
        return Robolectric.buildActivity(DailyPrayBuddhaActivity::class.java).setup().get()
    }

    /** Fills the form (target 1080, the third fohao) and commits it; the screen closes once the server saved it. */
    private fun submit(form: DpbCreateThemeActivity, title: String, public: Boolean = false) {
        form.findViewById<EditText>(R.id.et_title).setText(title)
        // Time option 1 pairs with the target count entered next.
        clickItem(form.findViewById(R.id.rv_times), 1, R.id.tv_time)
        form.findViewById<EditText>(R.id.et_beads).setText("1080")
        // The public flag is always set, so a default of the switch does not leak into the test.
        form.findViewById<SwitchCompat>(R.id.sw_public).isChecked = public
        clickItem(form.findViewById(R.id.rv_fohao), 2, R.id.item_layout)
        form.findViewById<View>(R.id.tv_commit).performClick()
        // The assertion fails if the form never finishes, for example when the server refuses the
        // theme.
        assertTrue(Host.waitFor { form.isFinishing })
    }

    /** Short taps on the beads, each moving one bead past. */
    private fun tapBeads(dpb: Activity, n: Int) {
        val beads = dpb.findViewById<RecyclerView>(R.id.mRecyclerView)
        repeat(n) {
            val t = SystemClock.uptimeMillis()
            // A down and an up at the same point (20, 20), 50 ms apart, form a short tap rather
            // than a drag. Host.idle() after each tap lets the screen handle it before the next
            // one.
            beads.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20f, 20f, 0))
            beads.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20f, 20f, 0))
            Host.idle()
        }
    }

    private fun save(dpb: Activity) {
        dpb.findViewById<EditText>(R.id.et_huixiang).setText("愿众生离苦得乐")
        dpb.findViewById<View>(R.id.tv_huixiang).performClick()
        assertTrue(Host.waitFor { toast() == str(R.string.toast_dpb_save_success) })
    }

    private fun clickItem(rv: RecyclerView, position: Int, id: Int) {
        // findViewHolderForAdapterPosition returns null until the position is bound, so the wait
        // covers the list's asynchronous load and layout.
        assertTrue(Host.waitFor { rv.findViewHolderForAdapterPosition(position) != null })
        rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).performClick()
    }

    /** The row of the screen's list whose item matches, scrolled into view. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> row(screen: Activity, match: (T) -> Boolean): View {
        val rv = screen.findViewById<RecyclerView>(R.id.mRecyclerView)
        val adapter = rv.adapter as BaseQuickAdapter<T, *>
        assertTrue(Host.waitFor { adapter.data.any(match) })
        // Adapter positions count BaseQuickAdapter's header rows, while data does not. A match at
        // data index 2 with one header is at position 3.
        val position = adapter.data.indexOfFirst(match) + adapter.headerLayoutCount
        // Scrolling makes the row get bound, so its holder can be fetched.
        rv.scrollToPosition(position)
        assertTrue(Host.waitFor { rv.findViewHolderForAdapterPosition(position) != null })
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Opens the time picker of [field], moves its year wheel [years] on, confirms; returns the time chosen. */
    private fun pickTime(form: Activity, field: Int, years: Int): Long {
        form.findViewById<View>(field).performClick()
        // Collects every view of the dialog's window. The NumberPickers are taken in tree order as
        // year, month, day and hour wheels.
        val views = all(ShadowDialog.getLatestDialog().window!!.decorView)
        val wheels = views.filterIsInstance<NumberPicker>()
        wheels[0].value += years
        val chosen = java.util.Calendar.getInstance()
        // The month wheel is 1-based and Calendar months are 0-based, hence the minus one. Minutes
        // are set to 0, while seconds and milliseconds keep the current time's values.
        chosen.set(wheels[0].value, wheels[1].value - 1, wheels[2].value, wheels[3].value, 0)
        // The confirm button is found by its shown text.
        views.filterIsInstance<Button>().first { it.text == "确定" }.performClick()
        return chosen.timeInMillis
    }

    /**
     * Depth-first, parent before children: the view itself, then each child's subtree in child
     * order.
     */
    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
}
