/*
 * Manages one process-wide AdMob interstitial: it preloads an ad, keeps it for at most an hour,
 * and shows it over a BaseActivity while logging each stage to AdAnalytics. load calls requestAd,
 * whose callbacks store the ad, record its load time and tell the listener that setListener
 * registered. showAd installs a FullScreenContentCallback that pauses media around the ad, clears
 * the cached ad and starts the next load. The loading and showing flags kept by the base class
 * block repeated requests and overlapping shows.
 */
package brinenix.sutra.readsutra.ad.admob.interstitial

import app.utils.AdAnalytics
import android.app.Activity
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.NetworkUtils
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import brinenix.sutra.readsutra.XApplication
import brinenix.sutra.readsutra.ad.AdShowManager
import brinenix.sutra.readsutra.ad.adbase.BaseInterstitialAd
import brinenix.sutra.readsutra.ad.carrier.AdmobInterstitialAdActivity
import brinenix.sutra.readsutra.ad.carrier.SplashAdmobInterstitialAdActivity
import brinenix.sutra.readsutra.ui.base.BaseActivity

class AdmobInterstitialAd private constructor() : BaseInterstitialAd() {
    private var interstitialAd: InterstitialAd? = null
    /**
     * Records the time of the last successful requestAd load, which isLoaded uses to expire the
     * cache; it is set back to 0 when the cache is dropped.
     */
    private var loadedAtMillis: Long = 0L

    /**
     * Holds the caller's continuation for the ad now on screen, so the full-screen callback can
     * run it once and then clear it.
     */
    private var onDismissed: (() -> Unit)? = null

    companion object {
        val instance: AdmobInterstitialAd by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AdmobInterstitialAd()
        }
        
        const val testUnitId = "ca-app-pub-3940256099942544/1033173712" //for test
        private const val reserveUnitId = ""
        private const val adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID"
        private const val fallbackUnitId = ""
    }
    
    /**
     * Reads the id from the cached ad, so it returns an empty string once interstitialAd has been
     * cleared.
     */
    override fun getAdUnitId(): String = interstitialAd?.adUnitId ?: ""


    override fun isLoaded(): Boolean {
        // Drop the cached ad once it's older than 1 hour
        if (System.currentTimeMillis() - loadedAtMillis >= 1 * 60 * 60 * 1000) {
            interstitialAd = null
            loadedAtMillis = 0L
        }
        return interstitialAd != null
    }

    /**
     * Requests a new ad only when online and nothing is cached. requestAd also skips the request
     * while one is already in flight or when no unit id is set.
     */
    override fun load() {
        if (NetworkUtils.isConnected()) {
            if (interstitialAd == null) {
                requestAd()
            }
        }
    }

    /**
     * Sends the current state to a newly set listener: a cached ad reports loaded at once, and
     * when nothing is cached or loading it reports closed so the caller does not wait. While a
     * load is in flight nothing is sent now, and requestAd's callbacks notify the listener later.
     */
    override fun setListener(callback: AdListener) {
        super.setListener(callback)
        if (isLoaded()) {
            callback.onAdLoaded()
        } else if (!isLoading()) {
            // not loaded and not loading
            callback.onAdClosed()
        }
    }

    override fun showInActivity(
        activity: BaseActivity,
        requestCode: Int,
        tag: String,
        hideCountdown: Boolean
    ) {
        // Picks the carrier activity, and the hideCountdown value is passed on to it as a fixed
        // true or false.
        if (hideCountdown) {
            SplashAdmobInterstitialAdActivity.launch(activity, requestCode, tag, true)
        } else {
            AdmobInterstitialAdActivity.launch(activity, requestCode, tag, false)
        }
    }

    override fun showAd(
        activity: Activity?,
        tag: String,
        onDismissed: (() -> Unit)?
    ) {
        // If any of these conditions holds, the ad cannot be shown now, so the caller's
        // continuation runs at once instead of waiting for a dismissal.
        if (isShowing() ||
            interstitialAd == null ||
            activity == null ||
            activity.isFinishing ||
            activity.isDestroyed ||
            !AppUtils.isAppForeground() ||
            activity !is BaseActivity
        ) {
            onDismissed?.invoke()
            return
        }
        this.onDismissed = onDismissed

        val adCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Order matters here: the dismissal is logged while interstitialAd still holds the
                // ad, so getAdUnitId returns its id. Only after that is the cache cleared, so that
                // load requests a replacement.
                setShowing(false)
                recordShow()

                AdAnalytics.logDismissed(tag, getAdUnitId())
                interstitialAd = null

                AdShowManager.resumeMediaAfterAd()

                load()

                // Runs the continuation after the next load has started, then clears it so a later
                // callback cannot run it twice.
                this@AdmobInterstitialAd.onDismissed?.invoke()
                this@AdmobInterstitialAd.onDismissed = null
            }

            // Follows the same cleanup as a dismissal but without recordShow or resuming media;
            // the failure is again logged before the ad reference is dropped.
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                setShowing(false)
                AdAnalytics.logShowFailed(tag, adError.message, getAdUnitId())
                interstitialAd = null

                load()

                this@AdmobInterstitialAd.onDismissed?.invoke()
                this@AdmobInterstitialAd.onDismissed = null
            }

            override fun onAdImpression() {
                // Called when an impression is recorded for an ad.
            }

            override fun onAdShowedFullScreenContent() {
                // Marking the ad as showing makes further showAd calls return early, and the media
                // paused here is resumed by the dismissal handler.
                setShowing(true)

                AdShowManager.pauseMediaForAd()

                AdAnalytics.logShown(tag, getAdUnitId())
            }

            override fun onAdClicked() {
                AdAnalytics.logClicked(tag, getAdUnitId())
            }
        }
        interstitialAd?.fullScreenContentCallback = adCallback
        interstitialAd?.show(activity)
    }

    private fun requestAd() {
        // Blocks duplicate requests; the flag set next stays true until one of the load callbacks
        // clears it.
        if (isLoading() || adUnitId.isEmpty()) return

        setLoading(true)
        val context = XApplication.appContext
        // Starts initialization on every request, ignores its completion callback, and does not
        // wait for it before loading.
        MobileAds.initialize(context) { status ->
        }

        AdAnalytics.logLoadRequest(adUnitId)
        //广告加载请求
        val request = AdRequest.Builder().build()
        InterstitialAd.load(
            XApplication.appContext,
            adUnitId,
            request,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitial: InterstitialAd) {
                    interstitialAd = interstitial
                    setLoading(false)
                    // Sets the timestamp from which isLoaded measures the one-hour expiry.
                    loadedAtMillis = System.currentTimeMillis()
                    getCallback()?.onAdLoaded()

                    AdAnalytics.logLoaded(getAdUnitId())
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    // Reports a failed load to the listener as closed, the same signal setListener
                    // sends when nothing is available, so a waiting caller can go on.
                    getCallback()?.onAdClosed()

                    AdAnalytics.logLoadFailed(loadAdError.message, adUnitId)
                    setLoading(false)
                }
            }
        )
    }


    /**
     * Loads from the main unit id, stores the result and clears the loading flag on either
     * outcome; it neither sets that flag itself nor notifies the listener.
     */
    private fun requestPrimaryAd() {
        val context = XApplication.appContext

        MobileAds.initialize(context) { status ->
        }

        val adRequest = AdRequest.Builder().build()
        AdAnalytics.logLoadRequest(adUnitId)
        InterstitialAd.load(
            context,
            adUnitId,
            adRequest,
            object : InterstitialAdLoadCallback() {

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    this@AdmobInterstitialAd.interstitialAd = interstitialAd
                    setLoading(false) // 主广告加载成功，先设置为 false
                    AdAnalytics.logLoaded(getAdUnitId())
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    AdAnalytics.logLoadFailed(loadAdError.message, adUnitId)
                    setLoading(false) // 失败时，直接设置为 false
                }
            }
        )
    }


    /**
     * Loads from the fallback unit id, and on success stores the ad and clears the loading flag.
     * On failure it moves on to requestPrimaryAd, so a single call can issue two load requests one
     * after the other.
     */
    private fun requestFallbackAd() {
        val context = XApplication.appContext
        // 每次加载广告前都进行 MobileAds.initialize()
        MobileAds.initialize(context) { status ->
            // 初始化完成回调
        }

        val adRequest = AdRequest.Builder().build()
        AdAnalytics.logLoadRequest(fallbackUnitId)
        InterstitialAd.load(
            context,
            fallbackUnitId,
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    this@AdmobInterstitialAd.interstitialAd = interstitialAd
                    setLoading(false) // 备用广告加载成功
                    AdAnalytics.logLoaded(getAdUnitId())
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    AdAnalytics.logLoadFailed(loadAdError.message, fallbackUnitId)
                    // 备用广告失败后改为请求主广告，loading 状态保持不变
                    requestPrimaryAd()
                }
            }
        )
    }
}
