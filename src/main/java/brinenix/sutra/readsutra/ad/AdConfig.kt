/*
 * Central constants for the ad layer: unit IDs, pacing limits and the preference keys that
 * AdShowManager reads and BaseInterstitialAd.recordShow writes, plus the concrete banner and
 * interstitial classes handed to AdFactory.
 */
package brinenix.sutra.readsutra.ad

import android.app.Application
import brinenix.sutra.readsutra.ad.admob.banner.AdmobBannerAd
import brinenix.sutra.readsutra.ad.admob.interstitial.AdmobInterstitialAd
import kotlin.reflect.KClass

object AdConfig {

    const val DEBUG = false
    const val BANNER_AD_ID: String = "YOUR_BANNER_AD_UNIT_ID"
    const val BANNER_AD_ID_BACKUP: String = ""
    const val INTERSTITIAL_AD_ID: String = "YOUR_INTERSTITIAL_AD_UNIT_ID"
    const val INTERSTITIAL_AD_ID_BACKUP: String = ""
    const val SPLASH_AD_ID: String = "YOUR_SPLASH_AD_UNIT_ID"
    const val SPLASH_AD_ID_BACKUP: String = ""
    const val NATIVE_AD_ID: String  = ""
    const val NATIVE_AD_ID_BACKUP: String = ""

    /**
     * Added to the elapsed time for the preload check, so preloading starts once 30 s have passed,
     * half the window before a show is allowed.
     */
    const val SHOW_INTERVAL_MS = 30 * 1000
    const val SHOW_TIME_KEY = "sp_ad_show_time"
    const val SHOW_COUNT_KEY = "sp_ad_show_count"
    private const val TIME_WINDOW_MS = 1 * 60 * 1000L
    /**
     * Compared with <=, so stored counts 0 through 10 still pass.
     */
    private const val MAX_SHOW_COUNT = 10
    private val INTERSTITIAL_CLASS = AdmobInterstitialAd::class
    private val BANNER_CLASS = AdmobBannerAd::class

    fun initialize(application: Application) {
    }

    fun getTimeWindowMs(): Long {
        return TIME_WINDOW_MS
    }

    fun getMaxShowCount(): Int {
        return MAX_SHOW_COUNT
    }

    fun getBannerClass(): KClass<AdmobBannerAd> {
        return BANNER_CLASS
    }

    fun getInterstitialClass(): KClass<AdmobInterstitialAd> {
        return INTERSTITIAL_CLASS
    }
}
