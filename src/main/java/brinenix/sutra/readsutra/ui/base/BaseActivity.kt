/*
 * Base for the app's activities: onCreate registers the activity in ActivityStack, sets the
 * subclass layout, gets the shared ApiViewModel, styles the status bar, calls initView and then
 * initData, and finally shows or collapses the bottom banner container. Subclasses supply
 * getLayoutId, initView and initData and can override the status bar hooks. Retrofit calls handed
 * to addCall are cancelled in onDestroy, and callbacks registered per request code run when
 * onActivityResult reports RESULT_OK.
 */
package brinenix.sutra.readsutra.ui.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.ad.AdConfig
import brinenix.sutra.readsutra.ad.AdFactory
import brinenix.sutra.readsutra.ad.AdShowManager
import brinenix.sutra.readsutra.ad.adbase.BaseBannerAd
import brinenix.sutra.readsutra.getViewModel
import sutra.readsutra.net.ApiViewModel
import brinenix.sutra.readsutra.util.ActivityStack
import brinenix.sutra.readsutra.util.language.wrapContext

abstract class BaseActivity : AppCompatActivity() {
    lateinit var netViewModel : ApiViewModel
    private var bannerAd: BaseBannerAd? = null

    /**
     * Filled only by addCall and never pruned, so finished calls stay here until onDestroy walks
     * the list.
     */
    private val pendingCalls = mutableListOf<retrofit2.Call<*>>()
    private val resultCallbacks = HashMap<Int, (() -> Unit)?>()
    /**
     * A later registration for the same request code replaces the earlier one; a null callback is
     * kept and does nothing when its result arrives.
     */
    fun registerResultCallback(requestCode: Int, callback: (() -> Unit)?) {
        if (resultCallbacks.containsKey(requestCode)) {
            resultCallbacks.remove(requestCode)
        }
        resultCallbacks[requestCode] = callback
    }

    override fun attachBaseContext(newBase: Context?) {
        // Wrapping here puts the wrapContext result in place before onCreate inflates any layout.
        super.attachBaseContext(wrapContext(newBase))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Callbacks fire only for RESULT_OK, so cancelled or failed results are ignored; a
        // callback stays registered after it runs and fires again on later results with the same
        // code.
        for (resultCallback in resultCallbacks) {
            if (resultCallback.key == requestCode && resultCode == Activity.RESULT_OK) {
                resultCallback.value?.invoke()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStack.push(this)
        // The layout is set before initView, so views from it can be looked up there.
        setContentView(getLayoutId())
        netViewModel = getViewModel(this, ApiViewModel::class.java)
        //电池图标颜色
        if (!skipStatusBarSetup()) {
            if (isStatusBarDark()) {
                ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .statusBarColor(R.color.colorWhite)
                    .fitsSystemWindows(true)
                    .init()
            } else {
                ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .statusBarColor(R.color.colorWhite)
                    .fitsSystemWindows(true)
                    .navigationBarDarkIcon(true)
                    .init()
            }
        }

        // initView runs before initData, so data setup can count on the views being prepared.
        initView()
        initData()

        //加载底部Banner广告
        val adId = ""
        // With an ad id, a banner of the configured class is created and shown in fl_ad_container
        // if the layout has one; otherwise that container's height is set to zero so it takes no
        // space.
        if (adId.isNotEmpty()) {
            val container = findViewById<FrameLayout>(R.id.fl_ad_container)
            container?.let {
                val bannerClass = AdConfig.getBannerClass()
                bannerAd = AdFactory.createBannerAd(
                    bannerClass,
                    this
                )

                bannerAd?.showIn(it)
                Log.e("TAG", "onBannerAdLazyLoad: ")
            }
        } else {
            val layout = findViewById<FrameLayout>(R.id.fl_ad_container)
            val layoutParams = layout?.layoutParams
            layoutParams?.height = 0
            layout?.setLayoutParams(layoutParams)

        }
    }

    open fun getPageName():String{
        return ""
    }

    abstract fun getLayoutId(): Int
    abstract fun initView()
    abstract fun initData()
    open fun isStatusBarDark(): Boolean {
        return false
    }

    open fun skipStatusBarSetup(): Boolean {
        return false
    }


    override fun onDestroy() {
        // Each call added through addCall that is not yet cancelled is cancelled, before the
        // activity leaves ActivityStack.
        for (call in pendingCalls) {
            call.takeIf {
                !it.isCanceled
            }?.cancel()
        }
        ActivityStack.remove(this)

        bannerAd?.load()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only the first, so the interstitial check repeats each
        // time the activity comes back to the foreground.
        AdShowManager.preloadInterstitialIfNeeded()
    }

    fun addCall(call: retrofit2.Call<*>) {
        pendingCalls.add(call)
    }
}
