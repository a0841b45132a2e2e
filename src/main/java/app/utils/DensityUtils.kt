/*
 * Converts between dp and pixels using the display density. DensityUtil uses the Context the
 * caller passes, while the top-level functions read XApplication.appContext. Adding 0.5 before
 * truncating rounds positive results half up.
 */
package app.utils

import android.content.Context
import android.util.TypedValue
import brinenix.sutra.readsutra.XApplication

// dp to px for the callers that pass their Context
object DensityUtil {
    fun dpToPx(dpValue: Float, context: Context): Int = (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
}

fun dpToPx(dpValue: Double): Double {
    val scale = XApplication.appContext.resources.displayMetrics.density
    return (dpValue * scale + 0.5)
}

fun dpToPxFloat(dpValue: Float): Float {
    val scale = XApplication.appContext.resources.displayMetrics.density
    return (dpValue * scale + 0.5).toInt().toFloat()
}

fun dpToPxInt(dpValue: Int): Int {
    val scale = XApplication.appContext.resources.displayMetrics.density
    return (dpValue * scale + 0.5).toInt()
}

fun dpToPixels(dipValue: Float): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, XApplication.appContext.resources.displayMetrics)
}

/**
 * The result is rounded to a whole dp, so 100 px at density 2.75 gives 36.36 + 0.5, which
 * truncates to 36.
 */
fun pxToDp(pxValue: Int): Float {
    val scale = XApplication.appContext.resources.displayMetrics.density
    return (pxValue.toFloat() / scale + 0.5f).toInt().toFloat()
}
