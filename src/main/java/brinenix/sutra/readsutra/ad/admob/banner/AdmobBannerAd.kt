/*
 * Shows an AdMob banner inside a container supplied by the caller. showIn starts a load only when
 * the device is online and a unit id is set. loadAd builds a fresh AdView with an attached
 * listener, and the view goes into the container only after that listener hears that the ad has
 * loaded.
 */
package brinenix.sutra.readsutra.ad.admob.banner

import android.content.Context
import android.view.ViewGroup
import androidx.annotation.Keep
import com.blankj.utilcode.util.NetworkUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import brinenix.sutra.readsutra.ad.adbase.BaseBannerAd

class AdmobBannerAd @Keep constructor(mContext: Context) : BaseBannerAd(mContext) {
    /**
     * Holds the most recently created banner view, which each loadAd call replaces and load
     * releases.
     */
    private var adView: AdView? = null
    
    companion object {
        private const val testUnitId = "ca-app-pub-3940256099942544/6300978111" //测试
        private const val adUnitId = ""
        
    }
    
    override fun showIn(adContainer: ViewGroup) {
        if (NetworkUtils.isConnected() && adUnitId.isNotEmpty()) {
            loadAd(adContainer)
        }
    }
    
    override fun load() {
        adView?.destroy()
    }
    
    private fun loadAd(adContainer: ViewGroup) {
        MobileAds.initialize(context) { _ -> }
        adView = AdView(context)
        adView!!.adUnitId = adUnitId
        adView!!.setAdSize(AdSize.BANNER)
        adView!!.adListener = AdmobBannerAdListener(adContainer, this)
        val adRequest: AdRequest = AdRequest.Builder().build()
        adView!!.loadAd(adRequest)
    }
    
    class AdmobBannerAdListener(
        private val adContainer: ViewGroup,
        private val adImpl: AdmobBannerAd
    ) : AdListener() {
        override fun onAdLoaded() {
            super.onAdLoaded()
            // Clearing the container first keeps it to one banner. The listener reads
            // adImpl.adView when the callback fires, not when the listener was created.
            adContainer.removeAllViews()
            adContainer.addView(adImpl.adView)
        }
    }
}
