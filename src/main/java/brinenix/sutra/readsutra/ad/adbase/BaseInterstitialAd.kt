/*
 * Shared state for interstitial ads: one replaceable listener, plus loading and showing flags that
 * subclasses set through protected setters and AdShowManager reads to skip a duplicate show or log
 * load state.
 */
package brinenix.sutra.readsutra.ad.adbase

import android.app.Activity
import brinenix.sutra.readsutra.ad.AdConfig
import brinenix.sutra.readsutra.ui.base.BaseActivity
import brinenix.sutra.readsutra.util.PreferenceDelegate

abstract class BaseInterstitialAd {

    interface AdListener {
        fun onAdLoaded()
        fun onAdClosed()
    }

    private var adListener: AdListener? = null
    private var loading = false
    private var showing = false

    abstract fun load()

    /**
     * Stamps the show time and increments the count under AdConfig's keys, the values that
     * AdShowManager's window and cap checks read.
     */
    open fun recordShow() {
        var time by PreferenceDelegate(AdConfig.SHOW_TIME_KEY, 0L)
        time = System.currentTimeMillis()
        var times by PreferenceDelegate(AdConfig.SHOW_COUNT_KEY, 0)
        times++
    }

    protected fun getCallback(): AdListener? {
        return adListener
    }

    protected fun setCallback(callback: AdListener?) {
        this.adListener = callback
    }

    /**
     * setListener, setCallback and clearCallback all overwrite the single listener slot, so only
     * the latest registration receives events.
     */
    open fun setListener(callback: AdListener) {
        this.adListener = callback
    }

    abstract fun getAdUnitId(): String
    abstract fun isLoaded(): Boolean

    fun isLoading(): Boolean {
        return loading
    }

    protected fun setLoading(isLoading: Boolean) {
        loading = isLoading
    }

    fun isShowing(): Boolean {
        return showing
    }

    protected fun setShowing(isShowing: Boolean) {
        this.showing = isShowing
    }

    abstract fun showInActivity(activity: BaseActivity, requestCode: Int, tag: String, cancelable: Boolean)
    abstract fun showAd(context: Activity?, tag: String, callback: (() -> Unit)? = null)

    fun clearCallback() {
        this.adListener = null
    }
}
