/*
 * Hosts the main screen, a view pager of five fragments switched by a bottom navigation bar, plus
 * the app-wide start-up work. initView adjusts bottom-bar visibility, loads the app config and
 * requests a push token, while initData builds the fragment list and wires the pager, tabs and two
 * floating buttons. The daily-pray button leads through a nickname dialog and login when no
 * nickname is stored. Back presses go through a counter that shows a dialog three times before
 * switching to press-twice-to-exit.
 */
package brinenix.sutra.readsutra.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson

import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.XApplication
import brinenix.sutra.readsutra.ToastUtil
import brinenix.sutra.readsutra.ad.AdShowManager
import brinenix.sutra.readsutra.ui.base.BaseActivity
import brinenix.sutra.readsutra.ui.view.BottomNavigationView
import brinenix.sutra.readsutra.ui.view.EvaluateDialog
import brinenix.sutra.readsutra.ui.view.LoadDialog
import brinenix.sutra.readsutra.util.AppSession
import brinenix.sutra.readsutra.util.DeviceIdHelper
import brinenix.sutra.readsutra.util.NoticeHelper
import brinenix.sutra.readsutra.util.PreferenceDelegate
import brinenix.sutra.readsutra.util.TextFormatter
import app.sutra.readsutra.ui.fragment.BackDialogFragment
import app.sutra.readsutra.ui.fragment.BooksFragment
import app.sutra.readsutra.ui.fragment.CalendarFragment
import app.sutra.readsutra.ui.fragment.SettingFragment
import app.sutra.readsutra.ui.fragment.VideoListFragment
import app.sutra.readsutra.ui.fragment.FourthTabFragment
import app.utils.DensityUtil

import androidx.fragment.app.Fragment

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {

    // One instance is reused for every back press that shows the dialog.
    private val mBackDialogFragment = BackDialogFragment()
    // Backed by a preference under the key "app_info_update", so reads and writes go through
    // PreferenceDelegate; loadAppConfig stores the latest notice here as JSON.
    private var appInfoUpdate:String by PreferenceDelegate("app_info_update", "")
    // Filled by login() from DeviceIdHelper and saved to AppSession only when the login succeeds.
    private var uuid = ""
    // Pager pages in tab order; the adapter reads it by position, so tab index n must match
    // fList[n].
    private val fList = ArrayList<Fragment>()
    // Only ever incremented, so after the third press onBackPressed stays in the timed-exit
    // branch.
    private var backPressCount = 0
    // Starts at 0, so the first timed check is always more than 2000 ms and shows the toast.
    private var lastBackPressTime: Long = 0
    companion object {
        fun start(mActivity: Activity) {
            val intent = Intent(mActivity, MainActivity::class.java)
            // Sets FLAG_FORCE_NOT_FULLSCREEN on the calling activity's window, not on
            // MainActivity's, before launching.
            mActivity.window.setFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
            )
            mActivity.startActivity(intent)
        }
    }

    override fun initView() {
        // Runs the loop over fList; if fList is still empty here, only the bottom-bar children
        // change.
        showCalendarTabs()
        loadAppConfig()
        // Asynchronous; the token is registered later from onTokenFetched.
        fetchPushToken()
    }


    override fun initData() {

        // Increments the open counter before every show, each time initData runs.
        showEvaluateDialog()

        // Order fixes the tab mapping: 0 calendar, 1 books, 2 video list, 3 fourth tab, 4
        // settings.
        fList.add(CalendarFragment())
        fList.add(BooksFragment())
        fList.add(VideoListFragment())
        fList.add(FourthTabFragment())
        fList.add(SettingFragment())
        mBottomNavigationView.setOnTabSelectorListener(object :
            BottomNavigationView.OnTabSelectedListener {

            override fun onTabSelected(position: Int) {
                // false jumps straight to the page with no scroll animation.
                mViewPager.setCurrentItem(position, false)
            }
        })

        mViewPager.setAdapter(object :
            androidx.fragment.app.FragmentPagerAdapter(supportFragmentManager, androidx.fragment.app.FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return fList[position]
            }

            override fun getCount(): Int = fList.size
        })
        // A limit equal to the page count (5) keeps every fragment attached instead of being
        // destroyed when off screen.
        mViewPager.setOffscreenPageLimit(fList.size)

        fab_dpb.setOnClickListener { view ->
            onDailyPrayClick(view)
        }

        fab_sm.setOnClickListener { view ->
            onSittingMeditationClick(view)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun onBackPressed() {
        // The first three back presses show the back dialog
        if (backPressCount < 3) {
            mBackDialogFragment.show(supportFragmentManager, "HomeBackDialogFragment")
            backPressCount++
        } else {
            // After that, a second press within two seconds exits
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtil.show(this, getString(R.string.exit_press))
                lastBackPressTime = System.currentTimeMillis()
            } else {
                finish()
            }
        }
    }

    private fun showExitToast() {
        // Same 2000 ms rule as onBackPressed, but showing a literal message instead of the string
        // resource.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtil.show(this, "再按一次退出程序")
            lastBackPressTime = System.currentTimeMillis()
        } else {
            finish()
        }
    }

    private fun hideCalendarTabs() {
        // Hides the bottom bar's children at index 2 and 3 and hides the calendar fragment's list.
        mBottomNavigationView.getChildAt(2).visibility = View.GONE
        mBottomNavigationView.getChildAt(3).visibility = View.GONE

        fList.forEach { fragment ->
            if (fragment is CalendarFragment) {
                fragment.setRecyclerVisible(false)
            }
        }


    }

    private fun onDailyPrayClick(view: View) {
        // A logged-in user without a nickname is sent to the nickname dialog too, which triggers a
        // fresh login.
        if (AppSession.isLoggedIn()) {
            if (TextUtils.isEmpty(AppSession.getNickname())) {
                showNicknameDialog()
            } else {
                // The activity is started from the ad callback, so it opens only after the
                // interstitial flow calls back.
                AdShowManager.showInterstitialAd(this, MainActivity::class.java.simpleName) {
                    DailyPrayBuddhaActivity.start(this)
                }
            }
        } else {
            showNicknameDialog()
        }
    }

    private fun onSittingMeditationClick(view: View) {
        AdShowManager.showInterstitialAd(this, MainActivity::class.java.simpleName) {
            SittingMeditationActivity.start(this)
        }
    }

    private fun fetchPushToken() {
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task ->
                onTokenFetched(task)
            }
    }

    private fun onTokenFetched(task: Task<String>) {
        // On failure nothing is registered and no retry is made here.
        if (!task.isSuccessful) {
            Log.i("TAG", "Fetching FCM registration token failed", task.exception)
            return
        }
        val token = task.result
        Log.i("TAG", "FirebaseMessaging Token = $token")
        registerPushToken(token!!)
    }

    private fun loadAppConfig() {
        val resp = netViewModel.getAppConfig()
        resp.observe(this) { resource ->
            if (resource.code == 1) {
                val info = resource.data
                info?.notice?.let { notice ->

                    if (notice.isFocre == 1) {
                        XApplication.setForceNotice(notice)
                    }


                    // The default is filled in before serialization, so the stored JSON always
                    // carries lastVersion.
                    notice.lastVersion = notice.lastVersion ?: "3.1.7"
                    val noticeJson = Gson().toJson(notice)
                    // Assigning writes the JSON through PreferenceDelegate.
                    appInfoUpdate = noticeJson
                    NoticeHelper.handleNotice(this, notice)
                }
            }
        }
    }

    /**
     * Registers new FirebaseMessaging Token
     * @param token The new token.
     */
    private fun registerPushToken(token: String) {
        val resp = netViewModel.updatePushToken(token)
        // The callback is empty, so the outcome of the token update is not acted on.
        resp.observe(this) { resource ->
        }
    }

    private fun login() {
        // Shown before the request and dismissed in every branch once a response arrives.
        val dialog = LoadDialog(this)
        dialog.show()
        uuid = DeviceIdHelper.getInstance(this).getDeviceUuid()
        val name = AppSession.getNickname()
        // Sends the device UUID and the stored nickname; every other argument is null.
        val resp = netViewModel.login(null, uuid, name, null, null, null, null, null)
        resp.observe(this) { resource ->
            if (resource.code == 1) {
                // Compared with true, so a null or false result counts as a failed login.
                if (resource.data == true) {
                    // The UUID is saved to the session only on success, then the daily-pray screen
                    // opens.
                    AppSession.setUuid(uuid)
                    ToastUtil.show(this@MainActivity, getString(R.string.login_success))
                    DailyPrayBuddhaActivity.start(this)
                } else {
                    ToastUtil.show(this@MainActivity, getString(R.string.login_faild))
                }
            } else {
                ToastUtil.show(this@MainActivity, getString(R.string.login_faild))
            }
            dialog.dismiss()
        }
    }

    private fun showNicknameDialog() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_edit_username)
        val et_nickname = dialog.findViewById<EditText>(R.id.et_username)
        dialog.findViewById<View>(R.id.btn_confirm).setOnClickListener { view ->
            confirmNickname(et_nickname, dialog, view)
        }
        dialog.show()
    }

    private fun confirmNickname(eText: EditText, dialog: Dialog, view: View?) {
        // Strips every character up to and including the space character from both ends, as Java's
        // String.trim does.
        val uName = eText.text.toString().trim { ch ->
            ch <= ' '
        }

        // An empty name keeps the dialog open with a toast.
        if (TextUtils.isEmpty(uName)) {
            ToastUtil.show(this, getString(R.string.nickname_empty))
            return
        }

        AppSession.setNickname(uName)

        // login() is asynchronous; this dialog closes right away while login shows its own loading
        // dialog.
        login()

        dialog.dismiss()
    }

    private fun showEvaluateDialog() {
        EvaluateDialog.incrementOpenCount()
        val evaluateDialog = EvaluateDialog(this)
        evaluateDialog.show()
    }

    private fun showExitDialog() {
        // The negative button only closes the dialog; the positive one stops playback and finishes
        // the activity.
        val builder = AlertDialog.Builder(this)
            .setNegativeButton(this.getString(R.string.dialog_exit_more)) { di, which ->
                onExitCancelled(di, which)
            }
            .setPositiveButton(this.getString(R.string.dialog_exit_ok)) { di, which ->
                onExitConfirmed(di, which)
            }
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.dialog_home_exit, null)
        (view.findViewById<View>(R.id.exit_content) as TextView).text =
            TextFormatter.format("您确认要退出${getString(R.string.app_name)}吗？")

        builder.setView(view)
        val dialog = builder.create()
        dialog.show()

        // Window size is set after show(): 300 dp converted to pixels for width, height wrapping
        // the content.
        val window = dialog.window
        val params = window?.attributes
        params?.width = DensityUtil.dpToPx(300f, this)
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = params
    }

    private fun onExitCancelled(di: DialogInterface, which: Int) {
        di.dismiss()
    }

    private fun onExitConfirmed(di: DialogInterface, which: Int) {
        di.dismiss()
        // Runs only when both the media service and its player are non-null.
        XApplication.getInstance().getMediaService()?.run {
            getPlayer()?.stop()
        }
        finish()
    }

    private fun showCalendarTabs() {
        // Mirror of hideCalendarTabs: makes children 2 and 3 visible and shows the calendar
        // fragment's list.
        mBottomNavigationView.getChildAt(2).visibility = View.VISIBLE
        mBottomNavigationView.getChildAt(3).visibility = View.VISIBLE

        fList.forEach { fragment ->
            if (fragment is CalendarFragment) {
                fragment.setRecyclerVisible(true)
            }
        }


    }
}
