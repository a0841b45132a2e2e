package brinenix.sutra.readsutra.util

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * 应用商店辅助类
 *
 * 用于打开应用市场
 */
object AppStoreHelper {

    /**
     * Google Play 包名
     */
    const val GOOGLE_PLAY_PACKAGE = "com.android.vending"

    /**
     * Google Play 应用详情页 URL 前缀
     */
    const val PLAY_STORE_URL_PREFIX = "https://play.google.com/store/apps/details?id="

    /**
     * 打开应用市场
     *
     * @param context 上下文
     * @param packageName 要打开的应用包名
     * @param marketPackage 应用市场包名，为 null 时由系统选择市场
     */
    fun openMarket(context: Context, packageName: String?, marketPackage: String?) {
        try {
            // A null or empty package name opens nothing.
            if (packageName.isNullOrEmpty()) {
                return
            }
            val uri = Uri.parse("market://details?id=$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri)

            // 如果指定了应用市场包名，则使用指定的市场
            if (marketPackage != null) {
                // With a package set, only that store may handle the link; if it is absent, the
                // start fails and the catch absorbs it.
                intent.setPackage(marketPackage)
            }
            // 添加 FLAG_ACTIVITY_NEW_TASK 标志
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // NEW_TASK lets a non-Activity context, such as the application context, start this.
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
