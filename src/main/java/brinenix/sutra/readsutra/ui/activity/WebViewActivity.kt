/*
 * Shows a titled web page from a URL with JavaScript enabled, optionally with interstitial ads
 * around it. open either shows an interstitial first and starts the activity from the ad callback
 * with loadAd set, or falls back to start, which sets no loadAd flag. When the back view is
 * tapped, the activity finishes and, if loadAd was set, shows another interstitial tagged with
 * this class name.
 */
package brinenix.sutra.readsutra.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.ad.AdShowManager
import brinenix.sutra.readsutra.ui.base.BaseActivity

class WebViewActivity : BaseActivity() {
    private var url: String? = null
    private var title: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_webview
    }

    override fun initView() {
        url = intent.getStringExtra("url")
        title = intent.getStringExtra("title")
        // Only this back view triggers the closing ad; leaving the screen any other way shows
        // none.
        findViewById<View>(R.id.iv_back).setOnClickListener { v: View? ->
            finish()
            val loadAd = intent.getBooleanExtra("loadAd", false)
            if (loadAd) {
                AdShowManager.showInterstitialAd(
                    this@WebViewActivity,
                    WebViewActivity::class.java.simpleName
                )
            }
        }
        (findViewById<View>(R.id.tv_name) as TextView).text = title
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initData() {
        val webView = findViewById<View>(R.id.wevView) as WebView

        //如果访问的页面中有Javascript,则webview必须设置支持Javascript
        webView.settings.javaScriptEnabled = true

        // If the "url" extra is missing, an empty string is loaded.
        webView.loadUrl(url ?: "")
    }

    companion object {
        /**
         * With loadAd, the Intent is built inside the ad callback, so the page opens only once
         * AdShowManager invokes that callback.
         */
        fun open(activity: Activity, url: String?, title: String?, loadAd: Boolean) {
            if (loadAd) {
                AdShowManager.showInterstitialAd(
                    activity,
                    WebViewActivity::class.java.simpleName
                ) {
                    val intent = Intent(activity, WebViewActivity::class.java)
                    intent.putExtra("url", url)
                    intent.putExtra("title", title)
                    intent.putExtra("loadAd", true)
                    activity.startActivity(intent)
                }
            } else {
                start(activity, url, title)
            }
        }

        /**
         * Leaves out "loadAd", so initView reads false and no closing ad is shown.
         */
        fun start(context: Context, url: String?, title: String?) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }
}
