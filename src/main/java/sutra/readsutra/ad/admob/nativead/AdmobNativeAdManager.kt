/*
 * Loads native ads through the Google Mobile Ads SDK one at a time, keeps them in a small
 * in-memory cache and inflates them into one of four layouts. Callers call loadAd or takeAd;
 * takeAd hands out the oldest cached ad, or starts a load and returns null when none is cached, so
 * callers register an AdLoadedListener to try again once a load completes. Each bind method
 * records the caller's tag in currentTag, which the load and impression callbacks attach to
 * Firebase Analytics events. The companion holds three lazily built managers, each with its own
 * unit id, cache, loading flag and listeners.
 */
package sutra.readsutra.ad.admob.nativead

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.databinding.DataBindingUtil

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.firebase.analytics.FirebaseAnalytics

import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.XApplication
import app.sutra.readsutra.databinding.AdmobNativeAd2Binding
import app.sutra.readsutra.databinding.AdmobNativeAd3Binding
import app.sutra.readsutra.databinding.AdmobNativeAdBinding
import app.sutra.readsutra.databinding.AdmobNativeBannerAdBinding

import java.util.concurrent.CopyOnWriteArrayList

class AdmobNativeAdManager {
    /**
     * Ad unit id passed to AdLoader.Builder on every load and written to the log lines; it is
     * mutable, so a change affects only loads started afterwards.
     */
    var nativeId:String
    constructor(nativeId:String) {
        this.nativeId = nativeId
    }

    /**
     * Takes no arguments: it signals that a load finished, not which ad arrived, so the receiver
     * calls takeAd to fetch the ad.
     */
    interface AdLoadedListener {
        fun onAdLoaded();
    }

    /**
     * True from the moment loadAd builds a request until the SDK reports success or failure; while
     * set, further loadAd calls return at once, so one request at most is in flight per manager.
     */
    private var loading: Boolean = false
    /**
     * First-in, first-out cache filled by the forNativeAd callback and drained by takeAd, which
     * always removes index 0.
     */
    private val loadedAds: MutableList<NativeAd> = mutableListOf()
    /**
     * Copy-on-write, so a listener may add or remove listeners from inside onAdLoaded without
     * disturbing the loop that notifies them.
     */
    private val adLoadedListeners = CopyOnWriteArrayList<AdLoadedListener>()

    /**
     * Tag from the most recent bind call, shared by every ad of this manager; the loaded and show
     * events report this value, not the tag of the ad that fired them, and it stays empty until a
     * bind method runs.
     */
    private var currentTag: String = ""

    companion object {
        private const val TAG = "AdmobNativeAd"
        private const val testAdUnitId = "ca-app-pub-3940256099942544/2247696110"
        private val placeholderId = ""
        private val releaseAdUnitId = "YOUR_ADMOB_NATIVE_AD_UNIT_ID"
        private val fallbackId = ""
        /**
         * Synchronized lazy init builds each manager at most once, even if several threads ask for
         * it at the same moment.
         */
        private val placeholderInstance: Lazy<AdmobNativeAdManager> = lazy (LazyThreadSafetyMode.SYNCHRONIZED) { AdmobNativeAdManager(placeholderId)}
        private val releaseInstance: Lazy<AdmobNativeAdManager> = lazy (LazyThreadSafetyMode.SYNCHRONIZED) { AdmobNativeAdManager(releaseAdUnitId) }
        private val fallbackInstance: Lazy<AdmobNativeAdManager> = lazy (LazyThreadSafetyMode.SYNCHRONIZED) { AdmobNativeAdManager(fallbackId) }

        val placeholder: AdmobNativeAdManager get() { return placeholderInstance.value }
        val release: AdmobNativeAdManager get() { return releaseInstance.value }
        val fallback: AdmobNativeAdManager get() { return fallbackInstance.value }
    }

    /**
     * Skips a listener that is already registered (compared with equals), so the same object is
     * not notified twice for one load.
     */
    fun addAdLoadedListener(adLoaded: AdLoadedListener) {
        if (!adLoadedListeners.contains(adLoaded)) {
            adLoadedListeners.add(adLoaded);
        }
    }

    fun removeAdLoadedListener(adLoaded: AdLoadedListener) {
        adLoadedListeners.remove(adLoaded)
    }

    /**
     * Accepts null, so callers can pass whatever takeAd returned without checking it first.
     */
    fun destroyAd(ad:NativeAd?){
        ad?.destroy()
    }

    private fun cacheAd(ad: NativeAd) {
        loadedAds.add(ad)
    }

    /**
     * Example: with two ads cached, the first call returns the older one and the second returns
     * the other; a third call finds the list empty, starts loadAd and returns null.
     */
    fun takeAd() : NativeAd? {
        if (loadedAds.isEmpty()) {
            loadAd()
            return null
        }
        Log.i(TAG, "native ad show == " + nativeId)
        val ad = loadedAds[0]
        loadedAds.remove(ad)
        return ad
    }

    /**
     * Returns without a request if one is already pending or an ad is still cached, so repeated
     * calls from takeAd or from screens do not stack loads.
     */
    public fun loadAd() {
        if (loading) return
        if (!loadedAds.isEmpty()) return
        val firebaseAnalytics = FirebaseAnalytics.getInstance(XApplication.appContext)
        // Logged only for loads that pass both guards, before the loading flag is set.
        firebaseAnalytics.logEvent("native_ad_load", null)

        Log.i(TAG, "native ad start load == " + nativeId)
        loading = true
        val builder = AdLoader.Builder(XApplication.appContext, nativeId)
        // Every delivered ad goes to the cache; nothing is bound here, and callers pick the ad up
        // through takeAd.
        builder.forNativeAd { ad: NativeAd ->
            cacheAd(ad)
        }
        // Video ads begin muted.
        val videoOptions = VideoOptions.Builder()
            .setStartMuted(true)
            .build()

        // Asks for landscape media, which the media views in the first three layouts show with
        // CENTER_CROP.
        val adOptions = NativeAdOptions.Builder()
            .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
            .setVideoOptions(videoOptions)
            .build()
        builder.withNativeAdOptions(adOptions)

        val adLoader = builder.withAdListener(object : AdListener() {
            // Clearing the flag lets the next loadAd or takeAd call retry; the cache is unchanged
            // and listeners are not told of the failure.
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                loading = false
                Log.i(TAG, "native ad load failed == " + nativeId)
            }

            override fun onAdLoaded() {
                // Called when an ad has finished loading.
                loading = false
                Log.i(TAG, "native ad loaded == " + nativeId)
                // Listeners run after the flag is cleared, so a listener that calls takeAd and
                // empties the cache can start the next load at once.
                for (listener in adLoadedListeners) {
                    listener.onAdLoaded()
                }
                val firebaseAnalytics = FirebaseAnalytics.getInstance(XApplication.appContext)
                val bundle = Bundle()
                bundle.putString("tag", currentTag)
                firebaseAnalytics.logEvent("native_ad_loaded", bundle)
            }

            override fun onAdImpression() {
                // Called when an impression has been recorded for the ad.
                val firebaseAnalytics = FirebaseAnalytics.getInstance(XApplication.appContext)
                val bundle = Bundle()
                bundle.putString("tag", currentTag)
                firebaseAnalytics.logEvent("native_ad_show", bundle)
            }
        }).build()
        // Requests one ad per load, matching the one-at-a-time cache.
        adLoader.loadAds(AdRequest.Builder().build(), 1)

    }

    /**
     * Sets the tag even when ad is null, so the next analytics event carries it while the
     * container keeps its old views.
     */
    fun bindNativeAd(tag: String, context: Context, ad: NativeAd?, adContainer: ViewGroup) {
        currentTag = tag;
        if (ad == null ) return;

        // Removes a previously bound ad view so the container holds a single ad; attachToRoot true
        // adds the inflated layout to the container.
        adContainer.removeAllViews()
        val binding = DataBindingUtil.inflate<AdmobNativeAdBinding>(
            LayoutInflater.from(context),
            R.layout.admob_native_ad,
            adContainer,
            true
        )
        // Registers each asset view with the NativeAdView so the SDK can tie clicks to them;
        // setNativeAd is called last, after every view is registered and filled.
        binding.nativeAdView.setMediaView(binding.mediaView)

        // Set other ad assets.
        binding.nativeAdView.setHeadlineView(binding.primary)
        binding.nativeAdView.setBodyView(binding.adBody)
        binding.nativeAdView.setCallToActionView(binding.cta)
        binding.nativeAdView.setIconView(binding.icon)

        // Media content may be null; the media view is then left without content but still gets
        // its scale type.
        val mediaContent = ad.getMediaContent()
        if (mediaContent != null)
            binding.mediaView.setMediaContent(mediaContent)
        binding.mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP)

        // If there's an icon, add it to the icon ImageView.
        binding.icon.setImageDrawable(ad.getIcon()?.getDrawable())

        // Set the headline text.
        binding.primary.text = ad.getHeadline()

        binding.adBody.text = ad.getBody()
        binding.cta.text = ad.getCallToAction()

        binding.nativeAdView.setNativeAd(ad)
    }

    /**
     * Same steps as bindNativeAd, inflating admob_native_ad2 instead.
     */
    fun bindNativeAdSecondLayout(tag: String, context: Context, ad: NativeAd?, adContainer: ViewGroup) {
        currentTag = tag
        if (ad == null ) return

        adContainer.removeAllViews()
        val binding = DataBindingUtil.inflate<AdmobNativeAd2Binding>(
            LayoutInflater.from(context),
            R.layout.admob_native_ad2,
            adContainer,
            true)
        binding.nativeAdView.setMediaView(binding.mediaView)

        binding.nativeAdView.setHeadlineView(binding.primary)
        binding.nativeAdView.setBodyView(binding.adBody)
        binding.nativeAdView.setCallToActionView(binding.cta)
        binding.nativeAdView.setIconView(binding.icon)

        val mediaContent = ad.getMediaContent()
        if (mediaContent != null)
            binding.mediaView.setMediaContent(mediaContent)
        binding.mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP)

        binding.icon.setImageDrawable(ad.getIcon()?.getDrawable())
        binding.primary.text = ad.getHeadline()
        binding.adBody.text = ad.getBody()
        binding.cta.text = ad.getCallToAction()
        binding.nativeAdView.setNativeAd(ad)
    }

    /**
     * Same steps again, inflating admob_native_ad3.
     */
    fun bindNativeAdThirdLayout(tag:String, context: Context, ad: NativeAd?, adContainer: ViewGroup) {
        currentTag = tag
        if (ad == null ) return

        adContainer.removeAllViews()
        val binding = DataBindingUtil.inflate<AdmobNativeAd3Binding>(
            LayoutInflater.from(context),
            R.layout.admob_native_ad3,
            adContainer,
            true)
        binding.nativeAdView.setMediaView(binding.mediaView)

        binding.nativeAdView.setHeadlineView(binding.primary)
        binding.nativeAdView.setBodyView(binding.adBody)
        binding.nativeAdView.setCallToActionView(binding.cta)
        binding.nativeAdView.setIconView(binding.icon)

        val mediaContent = ad.getMediaContent()
        if (mediaContent != null)
            binding.mediaView.setMediaContent(mediaContent)
        binding.mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP)

        binding.icon.setImageDrawable(ad.getIcon()?.getDrawable())
        binding.primary.text = ad.getHeadline()
        binding.adBody.text = ad.getBody()
        binding.cta.text = ad.getCallToAction()
        binding.nativeAdView.setNativeAd(ad)
    }

    /**
     * Compact variant: it registers no media view and sets no media content, so it shows only the
     * icon, headline, body and call to action.
     */
    fun bindNativeBannerAd(tag:String, context: Context, ad: NativeAd?, adContainer: ViewGroup) {
        currentTag = tag
        if (ad == null ) return

        adContainer.removeAllViews()
        val binding = DataBindingUtil.inflate<AdmobNativeBannerAdBinding>(
            LayoutInflater.from(context),
            R.layout.admob_native_banner_ad,
            adContainer,
            true)

        binding.nativeAdView.setHeadlineView(binding.primary)
        binding.nativeAdView.setBodyView(binding.adBody)
        binding.nativeAdView.setCallToActionView(binding.cta)
        binding.nativeAdView.setIconView(binding.icon)

        binding.icon.setImageDrawable(ad.getIcon()?.getDrawable())
        binding.primary.text = ad.getHeadline()
        binding.adBody.text = ad.getBody()
        binding.cta.text = ad.getCallToAction()
        binding.nativeAdView.setNativeAd(ad)
    }
}
