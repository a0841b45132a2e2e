/*
 * Builds the about page: it fills the title and a fixed version label, closes on the back icon,
 * and opens two policy pages in WebViewActivity. One page comes from a remote path passed through
 * ApiUrls.host and the other from a bundled asset file, each titled with the app name plus a
 * suffix.
 */
package brinenix.sutra.readsutra.ui.activity

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.ui.base.BaseActivity
import brinenix.sutra.readsutra.util.TextFormatter

/**
 * 关于页
 */
class AboutUsActivity : BaseActivity() {

    override fun getLayoutId(): Int
        = R.layout.activity_aboutus

    override fun initView() {

    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.about_us_title)
        findViewById<TextView>(R.id.tv_version).text = "V 3.1.7"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_provacy).setOnClickListener {
            // The remote address goes through ApiUrls.host before WebViewActivity gets it, and the
            // page title runs through TextFormatter.format.
            WebViewActivity.start(this, sutra.readsutra.net.ApiUrls.host("https://api.vendor.example/h5/gpfojing/gpfojing_yinsi.html"),
                TextFormatter.format(getString(R.string.app_name) + "隐私政策")
            )
        }
        findViewById<TextView>(R.id.tv_app_provacy).setOnClickListener {
            WebViewActivity.start(this, "file:///android_asset/熟读佛经APP服务协议.html",
                TextFormatter.format(getString(R.string.app_name) + "APP服务协议")
            )
        }
    }

    companion object {
        /**
         * Takes no extras, so any Activity can open this page.
         */
        fun start(mActivity: Activity) {
            mActivity.startActivity(Intent(mActivity, AboutUsActivity::class.java))
        }
    }
}
