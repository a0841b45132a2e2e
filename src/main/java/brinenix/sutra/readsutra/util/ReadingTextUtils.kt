/*
 * Converts sp and dp to pixels using the context's display metrics, and shortens text to a maximum
 * length.
 */
package brinenix.sutra.readsutra.util

import android.content.Context
import android.util.TypedValue

object ReadingTextUtils {

    fun spToPx(context: Context, sp: Float): Float {
        // sp also scales with the user's font size. At density 2 and font scale 1.15, 10 sp gives
        // 23 px while 10 dp gives 20 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics)
    }

    fun dpToPx(context: Context, dp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
    }

    /**
     * 超过 maxChars 个字时截断并加省略号
     */
    fun ellipsize(text: String?, maxChars: Int): String {
        text ?: return ""
        // Null gives "". For example, "abcdef" with a limit of 4 gives "abcd…", and text of
        // exactly the limit is kept whole.
        return if (text.length > maxChars) text.substring(0, maxChars) + "…" else text
    }
}
