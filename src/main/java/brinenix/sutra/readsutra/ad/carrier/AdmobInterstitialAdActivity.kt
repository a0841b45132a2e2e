/*
 * Shows an already loaded AdMob interstitial inside its own Activity. launch starts it for a
 * result. initData shows the ad when online, or skips it when nothing can be shown. In both cases
 * the page sets RESULT_OK, opens MainActivity in splash mode, and finishes.
 */
package brinenix.sutra.readsutra.ad.carrier

import android.content.Intent
import android.view.KeyEvent
import com.blankj.utilcode.util.NetworkUtils
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.ad.admob.interstitial.AdmobInterstitialAd
import brinenix.sutra.readsutra.ui.activity.MainActivity
import brinenix.sutra.readsutra.ui.base.BaseActivity

/**
 * 通用插屏广告页。
 * - 展示插屏广告后返回结果并关闭当前页。
 * - 供各个功能跳转或启动时使用。
 */
open class AdmobInterstitialAdActivity : BaseActivity() {
    /**
     * 上次点击返回的时间戳，用于实现“两连击”快速退出。
     */
    private var lastBackPressTime = 0L

    /**
     * 当前页面布局资源。
     */
    override fun getLayoutId(): Int = R.layout.activity_admob_interstitial

    /**
     * 初始化界面（无需额外绑定）。
     */
    override fun initView() {
    }

    /**
     * 初始化与广告展示流程：
     * - 满足条件且插屏广告已加载时展示广告，否则直接关闭。
     * - 广告展示完成后返回结果并关闭当前页。
     */
    override fun initData() {
        // Missing extras default to an empty tag and non-splash mode.
        val tag = intent.getStringExtra("tag") ?: ""
        val isSplash = intent.getBooleanExtra("isSplash", false)
        // No ad is loaded here. If AdmobInterstitialAd has none ready, the page closes without
        // showing anything.
        if (NetworkUtils.isConnected() && AdmobInterstitialAd.instance.isLoaded()) {
            AdmobInterstitialAd.instance.showAd(this@AdmobInterstitialAdActivity, tag) {
                // 广告关闭或失败后返回结果给调用方，并结束当前 Activity。
                setResult(RESULT_OK)
                // In splash mode MainActivity is started before finish, so the app moves on past
                // the ad.
                if (isSplash) {
                    startActivity(
                        Intent(
                            this@AdmobInterstitialAdActivity, MainActivity::class.java
                        )
                    )
                }
                finish()
            }
        } else {
            // This fallback does the same as the close callback, so callers get RESULT_OK either
            // way.
            setResult(RESULT_OK)
            if (isSplash) {
                startActivity(Intent(this@AdmobInterstitialAdActivity, MainActivity::class.java))
            }
            finish()
        }
    }

    /**
     * 重写 finish 以替换默认的关闭动画。
     */
    override fun finish() {
        super.finish()
        // 去除默认动画
        overridePendingTransition(-1, -1)
    }

    /**
     * 捕获返回键按下事件，使用时间差实现“双击退出”效果。
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back presses are consumed. A second press within 2000 ms of the first finishes the page,
        // and key repeats from a held key are ignored. Presses at 0 and 1500 ms close it; presses
        // at 0 and 2500 ms only reset the timer.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            val now = System.currentTimeMillis()
            if (now - lastBackPressTime < 2000) {
                finish()
            } else {
                lastBackPressTime = now
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        /**
         * 通用跳转方法：
         * - 传入调用方 Activity 与 requestCode 以便回调结果。
         * - 必须传入 tag 以记录广告来源。
         */
        fun launch(activity: BaseActivity, requestCode: Int, tag: String, isSplash: Boolean = false) {
            // The extra keys must match those read in initData.
            val intent = Intent(activity, AdmobInterstitialAdActivity::class.java)
            intent.putExtra("tag", tag)
            intent.putExtra("isSplash", isSplash)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
