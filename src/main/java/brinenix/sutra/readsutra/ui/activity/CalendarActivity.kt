/*
 * Calendar screen whose only logic is supplying its layout to BaseActivity, with initView and
 * initData left empty, plus a launcher that starts it with a plain intent.
 */
package brinenix.sutra.readsutra.ui.activity

import android.app.Activity
import android.content.Intent
import brinenix.sutra.readsutra.ui.base.BaseActivity

class CalendarActivity : BaseActivity() {


    override fun initView() {
        
    }

    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return brinenix.sutra.readsutra.R.layout.activity_calendar
    }

    companion object CalendarLauncher {
        fun start(mActivity: Activity) {
            val intent = Intent(mActivity, CalendarActivity::class.java)
            mActivity.startActivity(intent)
        }
    }
}
