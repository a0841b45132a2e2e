/*
 * Keeps one cached AdMob app-open ad in a single shared instance. fetchAdIfNeeded starts a load
 * when the device is online and no fresh ad is cached. requestAd reports right away whether a
 * usable ad exists, or waits for a load already in progress. showAd displays the ad over the top
 * Activity. The cached ad, its load time and the isLoading and isShowing flags are shared across
 * these calls. A dismissed or failed ad is dropped, so fetchAdIfNeeded must run again before the
 * next show.
 */
package app.sutra.readsutra.ad.admob.splash

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.NetworkUtils
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import app.utils.AdAnalytics
import brinenix.sutra.readsutra.XApplication
import brinenix.sutra.readsutra.ad.AdShowManager
import java.util.Date

/**
 * 开屏广告实现（AdMob AppOpen）。
 * 说明：
 * - 负责预加载与展示，处理加载失败/展示失败/关闭回调。
 * - 通过 ActivityUtils.getTopActivity() 获取当前 Activity 用于展示全屏广告。
 */
class AppOpenAdManager {
    /**
     * Null until a load succeeds. It is reset to null after dismissal, after a show failure, or
     * when fetchAdIfNeeded finds it expired.
     */
    private var appOpenAd: AppOpenAd? = null
    /**
     * Blocks parallel loads. It also tells requestAd whether to wait for a result or to fail at
     * once.
     */
    private var isLoading: Boolean = false
    /**
     * Set before show and cleared on dismissal or show failure, so a second showAd in between just
     * runs its close action.
     */
    private var isShowing: Boolean = false

    /**
     * 记录广告加载时间：
     * - 用于判断缓存的广告是否仍在有效时间内。
     */
    private var loadTime: Long = 0

    /**
     * Holds only one waiting caller; a new requestAd replaces the previous one. It is cleared
     * after each result, so it fires at most once.
     */
    private var listener: SplashAdListener? = null

    /** 关闭后的回调（无论展示成功与否都会触发）。 */
    private var onCloseAction: (() -> Unit)? = null

    /** 开屏广告加载成功/失败的回调接口。 */
    interface SplashAdListener {
        /** 开屏广告加载成功。 */
        fun onAdLoaded()

        /** 开屏广告加载失败。 */
        fun onAdFailed()
    }

    /**
     * 发起开屏广告加载：
     * - 初始化 MobileAds。
     * - 使用应用的 Context 加载。
     */
    private fun loadAd() {
        // A call during a running load is ignored; the pending callback answers whatever listener
        // is set when the load finishes.
        if (isLoading) return
        isLoading = true

        // 显式初始化广告 SDK，然后再开始加载广告。
        MobileAds.initialize(XApplication.appContext) {}

        val adUnitId: String = AD_UNIT_ID
        AdAnalytics.logRequest(adUnitId)
        val request = AdRequest.Builder().build()
        // The result arrives asynchronously through this callback. The listener is notified and
        // then cleared, so one load answers one caller.
        AppOpenAd.load(
            XApplication.appContext,
            adUnitId,
            request,
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                /**
                 * 开屏广告加载成功：
                 * - 缓存广告对象与加载时间。
                 * - 通知调用方加载成功并清理回调引用。
                 *
                 * @param ad 已加载完成的开屏广告对象
                 */
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                    loadTime = Date().time
                    isLoading = false
                    listener?.onAdLoaded()
                    clearListener()
                    AdAnalytics.logLoaded(getLoadedAdUnitId())
                }

                /**
                 * 开屏广告加载失败：
                 * - 重置加载状态并通知调用方失败。
                 * - 清理回调引用。
                 *
                 * @param loadAdError 加载失败的错误信息
                 */
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // Resetting isLoading lets a later fetchAdIfNeeded retry. Any stale cached ad
                    // is left as it was.
                    isLoading = false
                    listener?.onAdFailed()
                    clearListener()
                    AdAnalytics.logLoadFailed(loadAdError.message, adUnitId)
                }
            })
    }

    /** Check if ad was loaded less than n hours ago. */
    private fun wasLoadedWithin(numHours: Long): Boolean {
        // 校验时效：缓存是否在 n 小时内仍然有效。
        val dateDifference: Long = Date().time - loadTime
        // With numHours 4 the limit is 14,400,000 ms, so an ad loaded 4 h 1 min ago is stale.
        // While loadTime is still 0, the difference is the full epoch time, which is also stale.
        val numMilliSecondsPerHour: Long = 3600000
        return (dateDifference < numMilliSecondsPerHour * numHours)
    }

    /**
     * 获取当前已加载广告对象对应的广告单元 ID。
     *
     * @return 广告单元 ID，没有已加载的广告时返回空字符串
     */
    fun getLoadedAdUnitId(): String {
        return appOpenAd?.adUnitId ?: ""
    }

    /** 校验是否存在可展示的开屏广告（存在并在缓存时效内）。 */
    fun isAdAvailable(): Boolean {
        // An ad counts as usable for 4 hours after loading. After that it is ignored here and
        // replaced by fetchAdIfNeeded.
        return appOpenAd != null && wasLoadedWithin(4L)
    }

    /** 主动预加载开屏广告（若缓存过期则重新加载）。 */
    fun fetchAdIfNeeded() {
        // When offline, or when no unit id is set, no load starts and the state stays unchanged.
        if (!NetworkUtils.isConnected()) {
            return
        }
        if (AD_UNIT_ID.isEmpty()) {
            return
        }
        // Only a missing ad, or one older than 4 hours, triggers a load; a fresh cached ad is
        // kept.
        if (appOpenAd == null) {
            loadAd()
        } else if (!wasLoadedWithin(4L)) {
            appOpenAd = null
            loadAd()
        }
    }

    /** 释放回调引用。 */
    fun clearListener() {
        listener = null
    }

    /**
     * 请求开屏广告结果：
     * - 如果缓存可用则直接回调成功。
     * - 如果没有正在进行的加载则直接回调失败。
     * - 否则等待加载完成后通知结果。
     */
    fun requestAd(callback: SplashAdListener) {
        // The listener is stored before the checks, so that while a load is running the load
        // callbacks can answer it later.
        this.listener = callback
        if (isAdAvailable()) {
            callback.onAdLoaded()
            clearListener()
            return
        }
        // With no usable ad and no load in flight, no result will come, so it fails immediately.
        // This method never starts a load itself.
        if (!isLoading) {
            callback.onAdFailed()
            clearListener()
            return
        }
    }

    /**
     * 展示开屏广告。
     * @param onCloseAction 广告关闭、展示失败或无法展示时的回调。
     */
    fun showAd(
        tag: String,
        onCloseAction: (() -> Unit)? = null,
    ) {
        val activity = ActivityUtils.getTopActivity()
        // Any blocker, such as an ad already on screen, no cached ad, or a missing or closing top
        // Activity, runs the close action at once so the caller's flow continues.
        if (isShowing || appOpenAd == null || activity == null || activity.isFinishing || activity.isDestroyed) {
            onCloseAction?.invoke()
            return
        }
        // Stored on the instance so the callbacks below can invoke it and then null it, which
        // limits it to one call per show.
        this.onCloseAction = onCloseAction

        /**
         * 广告事件回调集合。
         */
        val fullScreenContentCallback: FullScreenContentCallback =
            object : FullScreenContentCallback() {
                /**
                 * 开屏广告展示失败：
                 * - 清理缓存与状态，回调关闭回调。
                 *
                 * @param adError 展示失败的错误信息
                 */
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    AdAnalytics.logShowFailed(tag, adError.message, getLoadedAdUnitId())
                    // The failed ad is discarded rather than kept for another attempt.
                    appOpenAd = null
                    isShowing = false
                    this@AppOpenAdManager.onCloseAction?.invoke()
                    this@AppOpenAdManager.onCloseAction = null
                }

                /**
                 * 开屏广告关闭：
                 * - 清空广告引用并复位展示状态。
                 * - 通知 AdShowManager 并回调关闭行为。
                 */
                override fun onAdDismissedFullScreenContent() {
                    AdAnalytics.logDismissed(tag, getLoadedAdUnitId())
                    appOpenAd = null
                    isShowing = false
                    // Resumes the media paused in onAdShowedFullScreenContent. A show failure goes
                    // through neither step.
                    AdShowManager.resumeMediaAfterAd()
                    this@AppOpenAdManager.onCloseAction?.invoke()
                    this@AppOpenAdManager.onCloseAction = null
                }

                /**
                 * 开屏广告展示成功：
                 * - 通知 AdShowManager 并记录展示。
                 */
                override fun onAdShowedFullScreenContent() {
                    AdShowManager.pauseMediaForAd();
                    AdAnalytics.logShown(tag, getLoadedAdUnitId())
                }

                /**
                 * 广告被点击：
                 * - 记录点击行为。
                 */
                override fun onAdClicked() {
                    AdAnalytics.logClicked(tag, getLoadedAdUnitId())
                }
            }

        // The callback is attached and isShowing is set before show, so events raised during show
        // are handled and a second showAd is turned away.
        appOpenAd?.fullScreenContentCallback = fullScreenContentCallback
        this.isShowing = true
        appOpenAd?.show(activity)
    }

    /**
     * Holds the unit id and the lazily created shared instance. Every caller of getInstance gets
     * the same object and therefore the same state.
     */
    companion object {
        private const val TEST_AD_UNIT_ID = "ca-app-pub-3940256099942544/3419835294"
        private val AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"

        /**
         * 开屏广告管理器的单例（线程安全）。
         */
        private val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AppOpenAdManager()
        }

        /** 提供单例访问入口。 */
        fun getInstance(): AppOpenAdManager = instanceHolder.value
    }
}
