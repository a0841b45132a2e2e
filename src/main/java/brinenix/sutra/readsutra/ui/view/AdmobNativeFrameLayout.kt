/*
 * Shows a native ad inside a shape frame layout, with a centred loading text added as its first
 * child. loadAd takes a ready ad from the manager chosen by the adsource attribute and binds it
 * with the layout picked by layoutstyle. If no ad is ready, it registers a listener whose
 * onAdLoaded retries loadAd. The pending flag lets that listener be re-added on reattach, while
 * detach removes the listener and destroys the held ad.
 */
package brinenix.sutra.readsutra.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd
import com.hjq.shape.layout.ShapeFrameLayout
import brinenix.sutra.readsutra.R
import sutra.readsutra.ad.admob.nativead.AdmobNativeAdManager

class AdmobNativeFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ShapeFrameLayout(context, attrs, defStyleAttr) {

    private var nativeAd: NativeAd? = null
    /**
     * Time in ms of the last successful takeAd; 0 means no ad has been shown, which the non-forced
     * guard in loadAd checks.
     */
    private var last_load_time = 0L
    /**
     * Overwritten in init from the attribute, whose default there is 0.
     */
    private var layoutstyle = 1
    private var adsource = 1

    /**
     * Set when loadAd found no ready ad and cleared by onAdLoaded; while true, onAttachedToWindow
     * re-registers the callback.
     */
    private var load_pending = false
    private val callback = MyCallback()

    private inner class MyCallback : AdmobNativeAdManager.AdLoadedListener {

        override fun onAdLoaded() {
            // The listener removes itself before retrying, so later load events don't start more
            // loads.
            getAdInstance().removeAdLoadedListener(this)
            load_pending = false
            // Calls the outer loadAd with force false, so it still returns early if the view is
            // not VISIBLE.
            this@AdmobNativeFrameLayout.loadAd()
        }
    }

    init {

        addView(TextView(context).also {
            it.gravity = Gravity.CENTER
            it.text = context.getString(R.string.ad_loading)
            it.textSize = 16f
            it.setTextColor(Color.parseColor("#99000000"))
        })

        // Reads both attributes, then recycles the TypedArray.
        context.obtainStyledAttributes(attrs, R.styleable.AdmobNativeFrameLayout, defStyleAttr, 0)
            .also {
                layoutstyle = it.getInt(R.styleable.AdmobNativeFrameLayout_layoutstyle, 0)
                adsource = it.getInt(R.styleable.AdmobNativeFrameLayout_adsource, 1)
            }.recycle()

    }

    // picks the ad manager instance for the configured ad source
    private fun getAdInstance() = when (adsource) {
        1 -> AdmobNativeAdManager.placeholder
        2 -> AdmobNativeAdManager.release
        3 -> AdmobNativeAdManager.fallback
        else -> throw IllegalStateException("not found ad instance")
    }


    /**
     * @param force 强制展示广告
     */
    fun loadAd(force: Boolean = false) {
        // A non-forced call returns when an ad is already shown (an ad is held and a load time is
        // recorded) or the view is not VISIBLE. For example, a second call after a successful bind
        // returns here.
        if (!force && (nativeAd != null && last_load_time != 0L || visibility != View.VISIBLE)) {
            return
        }

        //判断当前是否是强制刷新,并且间隔时间小于15s,那么反之拦截广告请求
        if (force && System.currentTimeMillis() - last_load_time <= 15 * 1000) {
            return
        }
        // The previous ad is destroyed before it is replaced.
        getAdInstance().destroyAd(nativeAd)
        nativeAd = getAdInstance().takeAd()
        if (nativeAd != null) {
            last_load_time = System.currentTimeMillis()

            // binds the ad with the layout chosen by the layout style attribute
            when (layoutstyle) {
                1 -> {
                    // The view's tag must be a String; the cast throws if it is null or another
                    // type.
                    getAdInstance().bindNativeAd(
                        tag as String, context, nativeAd, this
                    );
                }

                2 -> {
                    getAdInstance().bindNativeAdSecondLayout(
                        tag as String, context, nativeAd, this
                    );
                }

                3 -> {
                    getAdInstance().bindNativeAdThirdLayout(
                        tag as String, context, nativeAd, this
                    );
                }

                4 -> {
                    getAdInstance().bindNativeBannerAd(
                        tag as String, context, nativeAd, this
                    );
                }
            }
        } else {
            // No ad is ready, so mark the load pending and wait for the manager's loaded event.
            load_pending = true
            getAdInstance().addAdLoadedListener(callback)
        }
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Detach removes the callback, so a still-pending load must re-register it here.
        if (load_pending) {
            getAdInstance().addAdLoadedListener(callback)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        getAdInstance().removeAdLoadedListener(callback)
        getAdInstance().destroyAd(nativeAd)
        // With nativeAd null, a later non-forced loadAd passes the first guard even though
        // last_load_time is nonzero.
        nativeAd = null
    }

}
