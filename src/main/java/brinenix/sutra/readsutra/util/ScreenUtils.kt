/*
 * Reads the system brightness setting and sets one window's brightness.
 */
package brinenix.sutra.readsutra.util

import android.app.Activity
import android.content.Context
import android.provider.Settings

// Brightness of the reader's window (0..255, as the system setting)
object ScreenUtils {
    fun getScreenBrightness(context: Context): Int =
        Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 125)

    fun setBrightness(activity: Activity, brightness: Int) {
        val params = activity.window.attributes
        // For example, 128 gives about 0.50; values above 255 become 1.0 and values below 1 become
        // 1/255.
        params.screenBrightness = brightness.coerceIn(1, 255) / 255f
        activity.window.attributes = params
    }
}
