/*
 * Decides when splash, native and interstitial ads load and show, pacing interstitials by the last
 * show time and show count stored in preferences. Preload methods only start loads. The show
 * methods check network and load state, log the request, then show or fail; on failure they run
 * the caller's callback so the flow continues. An in-memory timestamp also throttles interstitial
 * calls to one per 500 ms.
 */
package brinenix.sutra.readsutra.ad

import android.app.Activity
import app.sutra.readsutra.ad.admob.splash.AppOpenAdManager
import brinenix.sutra.readsutra.XApplication
import brinenix.sutra.readsutra.ad.admob.interstitial.AdmobInterstitialAd
import brinenix.sutra.readsutra.ui.base.BaseActivity
import brinenix.sutra.readsutra.util.PreferenceDelegate
import sutra.readsutra.ad.admob.nativead.AdmobNativeAdManager
import app.utils.AdAnalytics
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.TimeUtils
import kotlin.random.Random

/**
 * 统一管理广告的预加载与展示。
 */
object AdShowManager {

    /**
     * Set when showInterstitialAd passes its early guards; not persisted, unlike the preference
     * timestamp.
     */
    private var lastShowTimeMs = 0L

    /**
     * Both media calls do nothing when the media service or its player is null.
     */
    fun pauseMediaForAd() {
        XApplication.instance.mediaService?.getPlayer()?.onForegroundChanged(false)
    }

    fun resumeMediaAfterAd() {
        XApplication.instance.mediaService?.getPlayer()?.onForegroundChanged(true)
    }

    /**
     * 按需预加载插屏广告。
     */
    fun preloadInterstitialIfNeeded() {
        var time by PreferenceDelegate(AdConfig.SHOW_TIME_KEY, 0L)
        var times by PreferenceDelegate(AdConfig.SHOW_COUNT_KEY, 0)

        // A stored time from another day resets time and count, so the cap applies per day; a zero
        // time also fails isToday and stays zero.
        if (!TimeUtils.isToday(time)) {
            time = 0L
            times = 0
        }

        // Example: 30 s after the last show, 30000 + 30000 = 60000 meets the 60000 window, so
        // loading begins before showing is allowed.
        val nextShowTime = System.currentTimeMillis() - time + AdConfig.SHOW_INTERVAL_MS
        if (!AdmobInterstitialAd.instance.isLoaded() && nextShowTime >= AdConfig.getTimeWindowMs() && times <= AdConfig.getMaxShowCount()) {
            AdmobInterstitialAd.instance.load()
        }
    }

    fun preloadNativeAd() {
        AdmobNativeAdManager.release.loadAd()
    }

    fun preloadSplashAd() {
        if (!AppOpenAdManager.getInstance().isAdAvailable()) {
            AppOpenAdManager.getInstance().fetchAdIfNeeded()
        }
    }

    /**
     * Zeroing the time makes the elapsed-time check pass; the show count is left unchanged.
     */
    fun resetShowTime() {
        var time by PreferenceDelegate(AdConfig.SHOW_TIME_KEY, 0L)
        time = 0L
    }

    /**
     * 展示启动广告。
     * @param logEnabled 是否输出分析日志。
     */
    fun showSplashAd(logEnabled: Boolean = true, callback: (() -> Unit)? = null): Boolean {
        if (logEnabled) {
            AdAnalytics.logRequest("splash_ad")
        }
        val splashAdHolder = AppOpenAdManager.getInstance()
        val hasLoadAd = splashAdHolder.isAdAvailable()
        // On success the callback goes to showAd; logShow runs even when logEnabled is false.
        return if (NetworkUtils.isConnected() && hasLoadAd) {
            splashAdHolder.showAd("splash_ad", callback)
            AdAnalytics.logShow("splash_ad", splashAdHolder.getLoadedAdUnitId())
            true
        } else {
            if (logEnabled) {
                AdAnalytics.logShowFailed(
                    "splash_ad",
                    "net = ${NetworkUtils.isConnected()} ; hasLoadAd = $hasLoadAd",
                    splashAdHolder.getLoadedAdUnitId()
                )
            }
            // The callback is not invoked on this path; showAfterDismiss covers that.
            false
        }
    }

    fun showAfterDismiss(callback: () -> Unit) {
        if (!showSplashAd(callback = callback)) callback()
    }

    /**
     * 按时间窗口与次数限制展示插屏广告。
     */
    fun showInterstitialAd(
        activity: Activity,
        tag: String,
        logEnabled: Boolean = true,
        cancelable: Boolean = false,
        callback: (() -> Unit)? = null
    ): Boolean {
        val adInstance = AdFactory.getInterstitialAd(AdConfig.getInterstitialClass())
        // These first two rejections return without invoking the callback.
        if (adInstance.isShowing()) {
            return false
        }
        if (System.currentTimeMillis() - lastShowTimeMs < 500L) {
            return false
        }
        // A non-BaseActivity gets the callback at once, since registering the result callback
        // needs BaseActivity.
        val baseActivity = activity as? BaseActivity ?: return false.also { callback?.invoke() }
        lastShowTimeMs = System.currentTimeMillis()

        if (logEnabled) {
            AdAnalytics.logRequest(tag)
        }

        val time by PreferenceDelegate(AdConfig.SHOW_TIME_KEY, 0L)
        val times by PreferenceDelegate(AdConfig.SHOW_COUNT_KEY, 0)

        val now = System.currentTimeMillis()
        val nextShowTime = now - time + AdConfig.SHOW_INTERVAL_MS
        // Captured before load(), so a load started here cannot serve this call.
        val adLoaded = adInstance.isLoaded()
        if (!adLoaded && nextShowTime >= AdConfig.getTimeWindowMs() && times <= AdConfig.getMaxShowCount()) {
            adInstance.load()
        }

        // Unlike preloadInterstitialIfNeeded, no daily reset happens here; the stored values are
        // used as they are.
        if (now - time >= AdConfig.getTimeWindowMs() && times <= AdConfig.getMaxShowCount()) {
            if (NetworkUtils.isConnected() && adLoaded) {
                // A random code from 0 to 65535 links this show to the callback registered on the
                // activity.
                val requestCode = Random.nextInt(0x10000)
                baseActivity.registerResultCallback(requestCode, callback)
                adInstance.showInActivity(baseActivity, requestCode, tag, cancelable)
                AdAnalytics.logShow(tag, adInstance.getAdUnitId())
                return true
            } else {
                if (logEnabled) {
                    AdAnalytics.logShowFailed(tag, "net = ${NetworkUtils.isConnected()} ; hasLoadAd = $adLoaded", adInstance.getAdUnitId())
                }
                callback?.invoke()
                return false
            }
        } else {
            if (logEnabled) {
                AdAnalytics.logShowFailed(
                    tag,
                    "times = $times ; time = ${now - time} ; isLoading = ${adInstance.isLoading()}",
                    adInstance.getAdUnitId()
                )
            }
            callback?.invoke()
            return false
        }
    }
}
