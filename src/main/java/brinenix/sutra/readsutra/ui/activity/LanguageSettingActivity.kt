/*
 * Lets the user switch the app between simplified and traditional Chinese. Each option stores its
 * locale through LanguageHelper and then relaunches this screen in a fresh task, so the rebuilt UI
 * uses the new locale. updateCheckedState marks the option that matches the current locale.
 */
package brinenix.sutra.readsutra.ui.activity

import android.content.Context
import android.content.Intent
import android.view.MenuItem
import android.view.View
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.ui.base.BaseActivity
import brinenix.sutra.readsutra.util.ActivityStack
import brinenix.sutra.readsutra.util.language.LanguageCode
import brinenix.sutra.readsutra.util.language.LanguageHelper
import kotlinx.android.synthetic.main.activity_language_setting.*

class LanguageSettingActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, LanguageSettingActivity::class.java))
        }
    }

    override fun initView() {
    }

    // Reveals the second child of the matching row as its checked marker. A locale that matches
    // neither option leaves both markers hidden.
    private fun updateCheckedState() {
        val locale = LanguageHelper.currentLocale()
        when (locale) {
            LanguageCode.Language.SIMPLIFIED_CHINESE.locale -> ll_language_simplified.getChildAt(1).visibility = View.VISIBLE
            LanguageCode.Language.TRADITIONAL_CHINESE.locale ->  ll_language_traditional.getChildAt(1).visibility = View.VISIBLE
        }
    }

    // CLEAR_TASK combined with NEW_TASK discards every activity in the task, so no screen built
    // under the old locale stays behind.
    private fun restartActivity() {
        val intent = Intent(this, LanguageSettingActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        finish()
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun initData() {
        mToolbar.setTitle(getString(R.string.language_setting))
        setSupportActionBar(mToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        ll_language_simplified.setOnClickListener {
            LanguageHelper.setLocale(this, LanguageCode.Language.SIMPLIFIED_CHINESE.locale)
            restartActivity()
        }
        ll_language_traditional.setOnClickListener {
            LanguageHelper.setLocale(this, LanguageCode.Language.TRADITIONAL_CHINESE.locale)
            restartActivity()
        }
        updateCheckedState()
    }

    override fun finish() {
        super.finish()
        // When ActivityStack reports this as the only activity, MainActivity is started so closing
        // this screen does not leave the app with nothing open.
        if (ActivityStack.count() == 1) {
            startActivity(Intent(this, MainActivity::class.java))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_language_setting
    }
}
