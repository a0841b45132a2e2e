package brinenix.sutra.readsutra.ad.adbase

import android.app.Activity
import brinenix.sutra.readsutra.ad.AdConfig
import brinenix.sutra.readsutra.ui.base.BaseActivity
import brinenix.sutra.readsutra.util.PreferenceDelegate2

abstract class BaseInterstitialAd {

    interface AdListener2 {
        fun onAdLoaded()
        fun onAdClosed()
    }

    private var adListener: AdListener2? = null
    private var loading = false
    private var showing = false

    abstract fun load()

    open fun recordShow() {
        var time by PreferenceDelegate2(AdConfig.SHOW_TIME_KEY, 0L)
        time = System.currentTimeMillis()
        var times by PreferenceDelegate2(AdConfig.SHOW_COUNT_KEY, 0)
        times++
    }

    protected fun getCallback(): AdListener2? {
        return adListener
    }

    protected fun setCallback(callback: AdListener2?) {
        this.adListener = callback
    }

    open fun setListener(callback: AdListener2) {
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
