/*
 * Clock screen whose only logic is supplying its layout to BaseActivity, with initView and
 * initData left empty, plus a launcher that starts it with a plain intent.
 */
package brinenix.sutra.readsutra.ui.activity

import android.app.Activity
import android.content.Intent
import brinenix.sutra.readsutra.ui.base.BaseActivity

class ClockActivity : BaseActivity() {


    override fun initView() {
        
    }

    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return brinenix.sutra.readsutra.R.layout.activity_clock
    }

    companion object ClockLauncher {
        fun start(mActivity: Activity) {
            val intent = Intent(mActivity, ClockActivity::class.java)
            mActivity.startActivity(intent)
        }
    }
}
