/*
 * A ViewPager that ignores swipes. It never intercepts touches from its children, and it consumes
 * its own touch events without passing them to ViewPager, so pages change only through code.
 */
package brinenix.sutra.readsutra.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * description:不能滑动的ViewPager
 */
 class NoScrollViewPager : ViewPager {

    constructor(context: Context):super(context)
    constructor(context: Context, attr: AttributeSet?):super(context, attr)

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return true
    }

     override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return false
     }
}
