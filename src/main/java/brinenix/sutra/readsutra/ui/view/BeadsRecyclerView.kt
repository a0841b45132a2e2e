/*
 * A RecyclerView that intercepts every touch event, so its item views never receive touches and
 * its own onTouchEvent handles all of them.
 */
package brinenix.sutra.readsutra.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class BeadsRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {
    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        return true
    }
}
