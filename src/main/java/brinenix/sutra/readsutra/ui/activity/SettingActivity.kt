/*
 * Shows a settings screen whose only behavior here is a fixed title and a back button that
 * finishes it. initView does nothing, and start launches the screen from any Context with a plain
 * intent carrying no extras.
 */
package brinenix.sutra.readsutra.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.ui.base.BaseActivity

class SettingActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initView() {
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_title).text = "设置"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }
    companion object {
        fun start(mContext: Context) {
            val intent = Intent(mContext, SettingActivity::class.java)
            mContext.startActivity(intent)
        }
    }
}
