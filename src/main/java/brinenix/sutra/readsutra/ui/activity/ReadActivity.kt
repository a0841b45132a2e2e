/*
 * Hosts the reading screen for one book passed in the launching intent. It hands the book and the
 * PageWidget to a PageFactorys, which does the paging, while this class wires touches, menus and
 * settings onto it. initView must run before initData, because initData reads bookList. Settings
 * flow both ways through the shared BookDataStore: initSettings copies the stored brightness,
 * night mode and text size into the controls, and the control listeners write changes back to the
 * store and to pageFactory. A receiver forwards battery and clock broadcasts to pageFactory while
 * the activity lives, and isMenuShowing tracks whether an overlay menu is up.
 */
package brinenix.sutra.readsutra.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.jaygoo.widget.RangeSeekBar
import com.jaygoo.widget.OnRangeChangedListener
import brinenix.sutra.readsutra.BookDataStore
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.ad.AdShowManager
import brinenix.sutra.readsutra.db.BookList
import brinenix.sutra.readsutra.ui.adapter.CatalogueAdapter
import brinenix.sutra.readsutra.ui.base.BaseActivity
import brinenix.sutra.readsutra.ui.view.CustomDrawerLayout
import brinenix.sutra.readsutra.ui.view.PageWidget
import brinenix.sutra.readsutra.util.PageFactorys
import brinenix.sutra.readsutra.util.ScreenUtils
import event.BookReadEvent
import java.io.IOException
import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal

class ReadActivity : BaseActivity() {


    /**
     * Created in initData; page turning, catalogue lookup and text settings all go through it, so
     * touching it before initData throws as uninitialized.
     */
    lateinit var pageFactory: PageFactorys


    /**
     * Taken from the intent extra in initView; initData uses its id to reload the stored row and
     * passes it to openBook.
     */
    lateinit var bookList: BookList


    /**
     * Shared settings store, looked up on first use and read or written by every settings control
     * here.
     */
    val config by lazy { BookDataStore.getInstance() }


    /**
     * Set true by showTopMenu and showBottomMenu and false by hideMenus; a center tap reads it to
     * decide whether to hide or show.
     */
    private var isMenuShowing = false


    /**
     * Holds the text-size step last matched by initSettings or chosen on the range bar.
     */
    var textSizeLevel = TextSizeLevel.DEFAULT


    override fun getLayoutId(): Int {
        return R.layout.activity_read
    }

    /**
     * Returning true leaves status bar styling to the ImmersionBar call in initData.
     */
    override fun skipStatusBarSetup(): Boolean {
        return true
    }

    override fun initView() {
        // The cast throws if the extra is missing or is not a BookList; start() is what puts it
        // under BOOK_EXTRA_KEY.
        bookList = intent.getSerializableExtra(BOOK_EXTRA_KEY) as BookList
    }

    /**
     * Sets up the window, the receiver and the last-read timestamp, opens the book, attaches every
     * listener, and only then syncs the controls with the stored settings.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun initData() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor("#000000").init()
        window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#000000")))
        pageFactory = PageFactorys(this)
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_BATTERY_CHANGED)
        filter.addAction(Intent.ACTION_TIME_TICK)
        // Registered here and unregistered in onDestroy; ACTION_BATTERY_CHANGED is a sticky
        // broadcast, so the current level arrives right after registering.
        registerReceiver(batteryTimeReceiver, filter)
        // Force the screen not to lock.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        hideSystemUi()

        // Reloads the stored row by id and stamps the current time as the last read time before
        // the event below is posted.
        val queryNow = LitePal.find(BookList::class.java, bookList.id.toLong())
        queryNow.lastReadTime = System.currentTimeMillis()
        queryNow.update(queryNow.id.toLong())

        // Post a book list change event
        EventBus.getDefault().post(BookReadEvent())
        // Back button finishes the screen and then asks the ad manager for an interstitial keyed
        // by this class's simple name.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
            AdShowManager.showInterstitialAd(
                this@ReadActivity,
                ReadActivity::class.java.simpleName
            )
        }
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.app_name)
        // The stored light level is applied to this window only when the user has not chosen
        // system brightness.
        if (!config.isSystemLight()) {
            ScreenUtils.setBrightness(this, config.getLight())
        }
        // The widget gets its page mode and is attached to pageFactory before the book is opened.
        findViewById<PageWidget>(R.id.bookPage).setPageMode(config.getPageMode())
        pageFactory.setPageWidget(findViewById<PageWidget>(R.id.bookPage))
        // An IOException is caught: the trace is printed and a short toast is shown, and the
        // activity stays open.
        try {
            pageFactory.openBook(bookList)
        } catch (e: IOException) {
            e.printStackTrace()
            Toast.makeText(this, "打开电子书失败", Toast.LENGTH_SHORT).show()
        }

        // The widget calls these on touch; each turn hides the menus first, asks pageFactory to
        // move, then reports whether another page exists in that direction.
        findViewById<PageWidget>(R.id.bookPage).setTouchListener(object :
            PageWidget.TouchListener {
            // Called when a turn is abandoned, restoring the page shown before it.
            override fun cancel() {
                pageFactory.restoreLastPage()
            }

            // The turn happens before isLastPage is checked, so the returned value describes the
            // position after the turn.
            override fun hasNextPage(): Boolean? {
                hideMenus()
                pageFactory.turnToNextPage()
                return !pageFactory.isLastPage
            }

            override fun hasPrevPage(): Boolean? {
                hideMenus()
                pageFactory.turnToPrePage()
                return !pageFactory.isFirstPage
            }

            // Ignored until a page exists, for example after openBook failed; otherwise toggles
            // between the top menu and no menu.
            override fun onCenterClick() {
                if (pageFactory.getCurrentPage() == null) {
                    return
                }
                if (isMenuShowing) {
                    hideMenus()
                } else {
                    showTopMenu()
                }
            }


        })
        findViewById<LinearLayout>(R.id.layout_home).setOnClickListener {
            finish()
            AdShowManager.showInterstitialAd(
                this@ReadActivity,
                ReadActivity::class.java.simpleName
            )
        }

        // Catalogue button: the adapter is built on the first open and reused afterwards; tapping
        // an entry makes pageFactory jump to that entry's position and closes the drawer.
        findViewById<LinearLayout>(R.id.layout_catalogue).setOnClickListener {
            findViewById<RecyclerView>(R.id.recyclerView).setBackgroundColor(Color.WHITE)
            val catalogues = pageFactory.getCatalogues()
            if (findViewById<RecyclerView>(R.id.recyclerView).adapter == null) {
                findViewById<RecyclerView>(R.id.recyclerView).apply {
                    layoutManager = LinearLayoutManager(this@ReadActivity)
                    adapter = CatalogueAdapter(this@ReadActivity, catalogues, pageFactory).apply {
                        setCatalogueListener(object : CatalogueAdapter.OnCatalogueClickListener {
                            override fun onCatalogueClick(position: Long) {
                                pageFactory.jumpToPosition(position)
                                this@ReadActivity.findViewById<CustomDrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START)
                            }
                        })
                    }
                }
            }
            findViewById<CustomDrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.START)
            hideMenus()
        }


        // Settings button slides in the bottom panel together with the title bar.
        findViewById<LinearLayout>(R.id.layout_setting).setOnClickListener {
            showBottomMenu()
        }

        findViewById<AppCompatSeekBar>(R.id.sb_bright).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // The bar changes brightness only when custom brightness is on and progress is above
            // 10; for example, progress 8 does nothing, while progress 40 is stored and applied.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val isCheck = progress > 10 && config.isCustomBrightness()
                if (isCheck) {
                    applyBrightness(isCheck, progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })

        // Returning true consumes every touch on the bottom panel, so no touch passes through to
        // the page underneath.
        findViewById<LinearLayout>(R.id.ll_bottom).setOnTouchListener { _, _ -> true }

        // Toggling stores the flag, then either applies the bar's current value or falls back to
        // the system brightness.
        findViewById<Switch>(R.id.sw_bright).setOnCheckedChangeListener { _, isCheck ->
            config.setCustomBrightness(isCheck)
            applyBrightness(isCheck, findViewById<AppCompatSeekBar>(R.id.sb_bright).progress)
        }

        // Night mode is persisted and passed to pageFactory at the same moment.
        findViewById<Switch>(R.id.sw_night).setOnCheckedChangeListener { _, isCheck ->
            config.setNightMode(isCheck)
            pageFactory.setNightMode(isCheck)
        }

        findViewById<LinearLayout>(R.id.ll_setting).setBackgroundColor(Color.WHITE)
        findViewById<LinearLayout>(R.id.ll_bottom).setBackgroundColor(Color.WHITE)
        initSettings()
    }



    /**
     * setChecked runs the switch listeners from initData whenever the stored value differs from
     * the switch's current state, so a stored custom brightness is written back and reapplied
     * here.
     */
    private fun initSettings() {
        // With custom brightness on, the bar starts at the stored level; otherwise it starts at
        // the system brightness read through ScreenUtils.
        val brightness = if (config.isCustomBrightness()) config.getLight() else ScreenUtils.getScreenBrightness(this)
        findViewById<AppCompatSeekBar>(R.id.sb_bright).progress = brightness

        findViewById<Switch>(R.id.sw_bright).setChecked(config.isCustomBrightness())
        findViewById<Switch>(R.id.sw_night).setChecked(config.isNightMode())

        // The stored size is compared exactly with the four dimension resources, and any value
        // that matches none of them falls back to DEFAULT.
        when (config.getTextSize()) {
            resources.getDimension(R.dimen.reading_min_text_size) -> TextSizeLevel.SMALL
            resources.getDimension(R.dimen.reading_default_text_size) -> TextSizeLevel.DEFAULT
            resources.getDimension(R.dimen.reading_big_text_size) -> TextSizeLevel.BIG
            resources.getDimension(R.dimen.reading_max_text_size) -> TextSizeLevel.MAX
            else -> TextSizeLevel.DEFAULT
        }.also {
            textSizeLevel = it
            // Each level maps to a bar position: SMALL 0, DEFAULT 33, BIG 66 and MAX 100.
            when(it){
                TextSizeLevel.SMALL -> findViewById<RangeSeekBar>(R.id.rangeSeekBar).setProgress(0F)
                TextSizeLevel.DEFAULT ->findViewById<RangeSeekBar>(R.id.rangeSeekBar).setProgress(PROGRESS_STEP.toFloat())
                TextSizeLevel.BIG -> findViewById<RangeSeekBar>(R.id.rangeSeekBar).setProgress((PROGRESS_STEP * 2).toFloat())
                TextSizeLevel.MAX -> findViewById<RangeSeekBar>(R.id.rangeSeekBar).setProgress(100F)
            }
        }

        // The listener is registered after the initial setProgress, so restoring the position does
        // not rewrite the stored size.
        findViewById<RangeSeekBar>(R.id.rangeSeekBar).setOnRangeChangedListener(object : OnRangeChangedListener{
            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {

            }

            // Only exact step positions act: the left thumb's progress is truncated to Int and
            // compared with 0, 33, 66 and 100, so a position such as 50 does nothing. A match
            // stores the size in config and passes it to pageFactory.
            override fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                view?.leftSeekBar?.let {
                    when (it.progress.toInt()) {
                        0 -> TextSizeLevel.SMALL.also { size ->
                            textSizeLevel = size
                            val textSize = resources.getDimension(R.dimen.reading_min_text_size)
                            config.setTextSize(textSize)
                            pageFactory.setTextSize(textSize)
                        }

                        PROGRESS_STEP -> TextSizeLevel.DEFAULT.also { size ->
                            textSizeLevel = size
                            val textSize = resources.getDimension(R.dimen.reading_default_text_size)
                            config.setTextSize(textSize)
                            pageFactory.setTextSize(textSize)
                        }

                        PROGRESS_STEP * 2 -> TextSizeLevel.BIG.also { size ->
                            textSizeLevel = size
                            val textSize = resources.getDimension(R.dimen.reading_big_text_size)
                            config.setTextSize(textSize)
                            pageFactory.setTextSize(textSize)
                        }

                        100 -> TextSizeLevel.MAX.also { size ->
                            textSizeLevel = size
                            val textSize = resources.getDimension(R.dimen.reading_max_text_size)
                            config.setTextSize(textSize)
                            pageFactory.setTextSize(textSize)
                        }

                        else -> Unit
                    }
                }
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }
        })
    }

    /**
     * With isCheck true, the progress is saved as the light level and applied; otherwise the
     * window is set to the value ScreenUtils reports as the system brightness.
     */
    private fun applyBrightness(isCheck: Boolean, progress: Int) {
        if (isCheck) {
            config.setLight(progress)
            ScreenUtils.setBrightness(this, progress)
        } else {
            ScreenUtils.setBrightness(this, ScreenUtils.getScreenBrightness(this))
        }
    }

    /**
     * Clears the flag, plays the exit animation only on panels that are visible, hides all three
     * panels and returns to full immersive mode.
     */
    private fun hideMenus() {
        isMenuShowing = false
        val exitAnim =
            AnimationUtils.loadAnimation(this@ReadActivity, R.anim.dialog_top_exit)
        if (findViewById<LinearLayout>(R.id.ll_setting).visibility == View.VISIBLE)
            findViewById<LinearLayout>(R.id.ll_setting).startAnimation(exitAnim)
        if (findViewById<RelativeLayout>(R.id.layout_commont_title).visibility == View.VISIBLE)
            findViewById<RelativeLayout>(R.id.layout_commont_title).startAnimation(exitAnim)
        if (findViewById<LinearLayout>(R.id.ll_bottom).visibility == View.VISIBLE)
            findViewById<LinearLayout>(R.id.ll_bottom).startAnimation(exitAnim)
        findViewById<LinearLayout>(R.id.ll_setting).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.layout_commont_title).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
        hideSystemUi()
    }

    /**
     * Brings back the system bars, then animates in the top settings bar and the title bar.
     */
    private fun showTopMenu() {
        isMenuShowing = true
        showSystemUi()
        val enterAnim =
            AnimationUtils.loadAnimation(this@ReadActivity, R.anim.dialog_top_enter)
        findViewById<LinearLayout>(R.id.ll_setting).startAnimation(enterAnim)
        findViewById<RelativeLayout>(R.id.layout_commont_title).startAnimation(enterAnim)
        findViewById<LinearLayout>(R.id.ll_setting).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.layout_commont_title).visibility =
            View.VISIBLE
    } //showTopMenu

    /**
     * Works like showTopMenu, but the bottom panel appears instead of the top settings bar, with
     * the same enter animation.
     */
    private fun showBottomMenu() {
        isMenuShowing = true
        showSystemUi()
        val enterAnim =
            AnimationUtils.loadAnimation(this@ReadActivity, R.anim.dialog_top_enter)
        findViewById<LinearLayout>(R.id.ll_bottom).startAnimation(enterAnim)
        findViewById<RelativeLayout>(R.id.layout_commont_title).startAnimation(enterAnim)
        findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.layout_commont_title).visibility =
            View.VISIBLE
    }


    /**
     * Keeps the layout stable and full-screen so the page does not resize while the bars appear.
     */
    private fun showSystemUi() {
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    /**
     * Adds the hide-navigation and fullscreen flags; IMMERSIVE_STICKY lets a swipe show the bars
     * briefly without clearing these flags.
     */
    private fun hideSystemUi() {
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    /**
     * Releases pageFactory and the receiver registered in initData.
     */
    override fun onDestroy() {
        super.onDestroy()
        pageFactory.release()
        unregisterReceiver(batteryTimeReceiver)
    }

    /**
     * An inner class so it can reach pageFactory; a missing level extra is passed on as 0.
     */
    private inner class BatteryTimeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (Intent.ACTION_BATTERY_CHANGED == intent?.action) {
                val level = intent.getIntExtra("level", 0)
                pageFactory.onBatteryChanged(level)
            } else if (Intent.ACTION_TIME_TICK == intent?.action) {
                pageFactory.onTimeChanged()
            }
        }
    }

    companion object {
        /**
         * Key shared by start() and initView for the BookList extra.
         */
        private const val BOOK_EXTRA_KEY = "EXTRA_BOOK"
        const val CATALOGUE_KEY = "catalogue"
        /**
         * Spacing of text-size positions on the 0 to 100 range bar, giving 0, 33, 66 and then 100
         * for the last step.
         */
        const val PROGRESS_STEP = 33
        /**
         * The reader is launched only inside the callback given to showInterstitialAd, so the
         * launch waits until the ad manager invokes it.
         */
        fun start(activity: Activity, bookInfoList: BookList) {
            AdShowManager.showInterstitialAd(
                activity,
                ReadActivity::class.java.simpleName
            ) {
                val intent = Intent(activity, ReadActivity::class.java)
                intent.putExtra(BOOK_EXTRA_KEY, bookInfoList)
                activity.startActivity(intent)
            }
        }

    }

    enum class TextSizeLevel {
        SMALL,    // 小字体
        DEFAULT,  // 默认
        BIG,      // 大字体
        MAX       // 最大
    }

    /**
     * Created at construction, before initData registers it.
     */
    private val batteryTimeReceiver = BatteryTimeReceiver()
}
