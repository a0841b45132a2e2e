package brinenix.sutra.readsutra.util

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import app.sutra.readsutra.R
import brinenix.sutra.readsutra.bean.AppConfigInfo

object NoticeHelper {
    /**
     * Keeps the last dialog so a later handleNotice can dismiss it while it is still showing.
     */
    private var dialog: AlertDialog? = null

    private fun openDownloadPage(context: Context, notice: AppConfigInfo.Notice, dialog: DialogInterface, which: Int) {
        // With the Play Store app present, the market link is opened with a null market package,
        // leaving the choice of market to the system; without it, the browser URL is
        // PLAY_STORE_URL_PREFIX plus the package name.
        if (isAppInstalled(context, AppStoreHelper.GOOGLE_PLAY_PACKAGE)) {
            AppStoreHelper.openMarket(context, notice.`package`, null)
        } else {
            openUrl(context, AppStoreHelper.PLAY_STORE_URL_PREFIX + notice.`package`)
        }
        dialog.dismiss()
    }

    private fun dismissOnClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    fun isAppInstalled(context: Context, packageName: String): Boolean {
        if (TextUtils.isEmpty(packageName)) return false
        try {
            // getApplicationInfo throws NameNotFoundException for an unknown package, and that
            // exception is how not-installed is detected.
            context.packageManager.getApplicationInfo(packageName, 0)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
    }

    fun openUrl(context: Context, url: String?) {
        url ?: return
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        val uri = Uri.parse(url)
        intent.data = uri
        context.startActivity(intent)
    }

    fun handleNotice(context: Context, notice: AppConfigInfo.Notice) {
        // Closing any showing dialog first means at most one dialog from this helper is visible at
        // a time.
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = AlertDialog.Builder(context).apply {
            setTitle(notice.title)
            setMessage(notice.desc)
            // Download is wired to the negative button and cancel to the positive one.
            setNegativeButton(context.getString(R.string.download_now)) { dialog, which ->
                openDownloadPage(context, notice, dialog, which)
            }
            setPositiveButton(context.getString(R.string.cancel)) { dialog, which -> dismissOnClick(dialog, which) }
        }.create()
        dialog?.show()
    }
}
