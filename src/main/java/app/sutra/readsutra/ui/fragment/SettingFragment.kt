/*
 * Settings screen whose five image buttons share the app, open the language, about and feedback
 * screens, or open the app's store page for rating. All listeners are attached in initData, after
 * the view exists, because each lookup goes through requireView.
 */
package app.sutra.readsutra.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.ui.activity.AboutUsActivity
import brinenix.sutra.readsutra.ui.activity.FeedbackActivity
import brinenix.sutra.readsutra.ui.activity.LanguageSettingActivity
import brinenix.sutra.readsutra.ui.base.BaseFragment
import brinenix.sutra.readsutra.util.AppStoreHelper
import brinenix.sutra.readsutra.util.NoticeHelper

class SettingFragment : BaseFragment() {

    override fun getPageName(): String = ""

    override fun getLayoutId(): Int = R.layout.fragment_setting

    override fun initView() {
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        // Sends the store link as plain text through the system chooser, so the user picks the app
        // that shares it.
        requireView().findViewById<ImageView>(R.id.iv_share).setOnClickListener { v: View ->
            val intent = Intent(Intent.ACTION_SEND)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.type = "text/plain"
            intent.putExtra(
                Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=brinenix.sutra.readsutra"
            )
            requireContext().startActivity(Intent.createChooser(intent, "Share"))
        }
        requireView().findViewById<ImageView>(R.id.iv_language_setting).setOnClickListener { v: View ->
            LanguageSettingActivity.start(
                requireActivity()
            )
        }
        requireView().findViewById<ImageView>(R.id.iv_about_us).setOnClickListener { v: View ->
            AboutUsActivity.start(
                requireActivity()
            )
        }
        // Feedback is started with the context, while the language and about screens are started
        // with the activity.
        requireView().findViewById<ImageView>(R.id.iv_feedback).setOnClickListener { v: View ->
            FeedbackActivity.start(
                requireContext()
            )
        }
        requireView().findViewById<ImageView>(R.id.iv_give_prase).setOnClickListener { v: View ->
            openPraise()
        }

    }

    // Opens the app's store page, preferring Google Play when it is installed
    private fun openPraise() {
        val appPackage = "brinenix.sutra.readsutra"
        // Checks whether the Play Store package is installed; if it is, the store page opens in
        // that app, otherwise no target store is passed and AppStoreHelper alone chooses how to
        // open it.
        if (NoticeHelper.isAppInstalled(requireContext(), "com.android.vending")) {
            AppStoreHelper.openMarket(
                requireContext(),
                appPackage,
                "com.android.vending"
            )
        } else {
            AppStoreHelper.openMarket(requireContext(), appPackage, null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
