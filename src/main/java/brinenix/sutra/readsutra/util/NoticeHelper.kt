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
    private var dialog: AlertDialog? = null

    private fun openDownloadPage(context: Context, appConfigInfo: AppConfigInfo.Notice, di: DialogInterface, i: Int) {
        if (isAppInstalled(context, AppStoreHelper.GOOGLE_PLAY_PACKAGE)) {
            AppStoreHelper.openMarket(context, appConfigInfo.`package`, null)
        } else {
            openUrl(context, AppStoreHelper.PLAY_STORE_URL_PREFIX + appConfigInfo.`package`)
        }
        di.dismiss()
    }

    private fun dismissOnClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }

    fun isAppInstalled(context: Context, packageName: String): Boolean {
        if (TextUtils.isEmpty(packageName)) return false
        try {
            context.packageManager.getApplicationInfo(packageName, 0)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
    }

    fun openUrl(context: Context, url: String?) {
        url ?: return
        val lightboxIntent = Intent()
        lightboxIntent.action = Intent.ACTION_VIEW
        val lightboxContentUri = Uri.parse(url)
        lightboxIntent.data = lightboxContentUri
        context.startActivity(lightboxIntent)
    }

    fun handleNotice(context: Context, appConfigInfo: AppConfigInfo.Notice) {
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = AlertDialog.Builder(context).apply {
            setTitle(appConfigInfo.title)
            setMessage(appConfigInfo.desc)
            setNegativeButton(context.getString(R.string.download_now)) { dialog, which ->
                openDownloadPage(context, appConfigInfo, dialog, which)
            }
            setPositiveButton(context.getString(R.string.cancel)) { di, i -> dismissOnClick(di, i) }
        }.create()
        dialog?.show()
    }
}
