/*
 * Runs the same inherited ad flow as AdmobInterstitialAdActivity under a separate Activity class.
 * Its launch sends the same extras but starts this class.
 */
package brinenix.sutra.readsutra.ad.carrier

import android.content.Intent
import brinenix.sutra.readsutra.ui.base.BaseActivity

/**
 * 开屏广告页。
 * - 继承通用插屏广告页。
 */
class SplashAdmobInterstitialAdActivity : AdmobInterstitialAdActivity() {
    companion object {
        /**
         * 启动开屏广告页的便捷方法。
         */
        fun launch(activity: BaseActivity, requestCode: Int, tag: String, isSplash: Boolean = false) {
            val intent = Intent(activity, SplashAdmobInterstitialAdActivity::class.java)
            intent.putExtra("tag", tag)
            intent.putExtra("isSplash", isSplash)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
