/*
 * Turns the class references from AdConfig into ad objects: banners are built fresh by reflection,
 * interstitials resolve to a shared singleton.
 */
package brinenix.sutra.readsutra.ad

import android.content.Context
import brinenix.sutra.readsutra.ad.adbase.BaseBannerAd
import brinenix.sutra.readsutra.ad.adbase.BaseInterstitialAd
import brinenix.sutra.readsutra.ad.admob.interstitial.AdmobInterstitialAd
import kotlin.reflect.KClass
import kotlin.reflect.full.primaryConstructor

object AdFactory {
    fun createBannerAd(clazz: KClass<out BaseBannerAd>, context: Context): BaseBannerAd {
        // Needs a primary constructor taking one Context; a class without one fails on the !!
        // assertion.
        return clazz.primaryConstructor!!.call(context)
    }

    fun getInterstitialAd(clazz: KClass<out BaseInterstitialAd>): BaseInterstitialAd {
        when (clazz) {
            AdmobInterstitialAd::class -> {
                return AdmobInterstitialAd.instance
            }

            else -> {
                throw IllegalStateException("BaseInterstitialAd clazz not fount")
            }
        }
    }
}
