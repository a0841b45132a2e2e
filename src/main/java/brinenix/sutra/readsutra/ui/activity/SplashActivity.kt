/*
 * Shows a full-screen splash while an app-open ad is requested, then moves on to MainActivity. Two
 * seconds after initData a 10-second countdown starts along with the ad request; timeout, load
 * failure, or dismissal of a loaded ad each lead to gotoMain. onResume reads adLoaded and
 * adCloseCallback, and onStop or onDestroy tears down the timer, pending start and ad listener.
 */
package brinenix.sutra.readsutra.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import app.utils.AdAnalytics
import com.blankj.utilcode.util.ActivityUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.ad.AdShowManager
import app.sutra.readsutra.ad.admob.splash.AppOpenAdManager
import brinenix.sutra.readsutra.ui.base.BaseActivity
import kotlin.math.roundToInt

class SplashActivity : BaseActivity() {


    private var countDownTimer: CountDownTimer? = null
    private val delayedStartRunnable = Runnable { startCountDown() }
    private var adLoaded = false

    /**
     * onResume reads only whether this is non-null; releaseResources sets it to null, so null
     * means the screen has already been stopped once.
     */
    private var adCloseCallback: (() -> Unit)? = {
        if (adLoaded) {
            gotoMain()
        }
    }

    private fun cancelTimer() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    private fun releaseResources() {
        AppOpenAdManager.getInstance().clearListener()
        adCloseCallback = null
        // Removing the posted runnable keeps a stop within the first two seconds from starting the
        // countdown and ad request later.
        findViewById<TextView>(R.id.tv_countdown_time).removeCallbacks(delayedStartRunnable)
        cancelTimer()
    }

    private fun gotoMain() {
        AppOpenAdManager.getInstance().clearListener()
        // If MainActivity is already in the back stack, finishing alone returns to it instead of
        // creating a second copy.
        if (ActivityUtils.isActivityExistsInStack(MainActivity::class.java)) {
            finish()
        } else {
            val intentOpen = Intent(this, MainActivity::class.java)
            startActivity(intentOpen)
            finish()
        }
    }

    override fun skipStatusBarSetup(): Boolean {
        return true
    }

    override fun initView() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initData() {
        ImmersionBar.with(this).fullScreen(true).hideBar(BarHide.FLAG_HIDE_BAR).init()

        AdShowManager.preloadNativeAd()
        AdShowManager.preloadSplashAd()

        // Start the countdown after 2 seconds
        findViewById<TextView>(R.id.tv_countdown_time).postDelayed(delayedStartRunnable, 2000)
    }

    private fun startCountDown() {
        countDownTimer = object : CountDownTimer(10 * 1000, 200) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                // Rounds to whole seconds: 6400 ms gives 6 and shows "6s", while 6600 ms gives 7
                // and hides the label, so it appears only in roughly the last 6.5 seconds.
                val roundedSeconds = (millisUntilFinished / 1000F).roundToInt()
                if (roundedSeconds <= 6) {
                    findViewById<TextView>(R.id.tv_countdown_time).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_countdown_time).text = roundedSeconds.toString() + "s"
                } else {
                    findViewById<TextView>(R.id.tv_countdown_time).visibility = View.GONE
                }
            }
            override fun onFinish() {
                AdAnalytics.logEvent("splash_time_over", this@SplashActivity.javaClass.simpleName)
                FirebaseAnalytics.getInstance(this@SplashActivity).logEvent("splash_ad_time_out", null)
                gotoMain()
            }
        }.start()

        AdShowManager.resetShowTime()
        AdAnalytics.logEvent("splash_begin", SplashActivity::class.java.simpleName)
        AppOpenAdManager.getInstance().requestAd(object : AppOpenAdManager.SplashAdListener {
            override fun onAdFailed() {
                // The timer is stopped in both outcomes so onFinish cannot call gotoMain a second
                // time.
                cancelTimer()
                gotoMain()
            }

            override fun onAdLoaded() {
                cancelTimer()
                // Navigation waits for the shown ad to be dismissed instead of happening here.
                AdShowManager.showAfterDismiss {
                    gotoMain()
                }
                adLoaded = true
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseResources()
    }


    override fun onResume() {
        super.onResume()
        var isNoAd = true
        if (adCloseCallback != null) {
            isNoAd = false
        }
        // Reached on returning after onStop: the callback is null then, so without a loaded ad the
        // user goes straight to MainActivity instead of waiting on a cancelled timer.
        if (!adLoaded && isNoAd) {
            gotoMain()
        }
    }

    override fun onStop() {
        super.onStop()
        releaseResources()
    }

    override fun onBackPressed() {
        // Back navigation is disabled on the splash screen
    }

}
