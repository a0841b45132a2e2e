/*
 * Decides whether this DrawerLayout takes over a touch gesture from its children. Touches left of
 * the right edge of the R.id.fl_left view are never intercepted. Elsewhere, a move is intercepted
 * only once it passes the touch slop and is mainly horizontal. The position saved on ACTION_DOWN
 * is the reference point for later ACTION_MOVE checks. An IllegalArgumentException from the base
 * class is reported as "not handled".
 */
package brinenix.sutra.readsutra.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.LinearLayout

import androidx.drawerlayout.widget.DrawerLayout

import brinenix.sutra.readsutra.R

import kotlin.math.abs

class CustomDrawerLayout : DrawerLayout {

    //记录手指按下时的横坐标。
    private var downX = 0F

    //记录手指按下时的纵坐标。
    private var downY = 0F

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    //获取一个ViewConfiguration相关的常量。这里使用的是touchSlop，是一个距离，表示滑动的时候，手的移动要大于这个距离才开始移动控件。如果小于这个距离就不触发移动控件
    private var touchSlop = ViewConfiguration.get(context).scaledTouchSlop


    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        /** 去除不需要处理的范围  */
        val right = findViewById<LinearLayout>(R.id.fl_left).right
        try {
            val currentX = ev.x
            val currentY = ev.y

            //当手指触摸的地方位于左侧布局范围内时，不拦截。
            if (currentX < right) {
                return false
            }
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = currentX
                    downY = currentY
                }
                MotionEvent.ACTION_MOVE -> {
                    // 移动的距离, 下面是两点之间的距离公式, 并不是单纯的x轴距离+y轴距离
                    val x = abs(currentX - downX).toInt()
                    val y = abs(currentY - downY).toInt()
                    // The squared distance is compared with touchSlop squared, so no square root
                    // is needed. For example, x=6 and y=8 give 100, which exceeds a slop of 8
                    // (64). The drag is then intercepted only if x is more than four times y:
                    // x=40, y=10 is not intercepted, but x=41, y=10 is.
                    val length = x * x + y * y
                    // 如果大于最小距离
                    if (length > touchSlop * touchSlop) {
                        // 处理需要拦截的：横向移动明显大于纵向移动时拦截
                        return x > y * 4
                    }
                }
            }
            // Downs and small moves fall through to DrawerLayout's own interception logic.
            return super.onInterceptTouchEvent(ev)
        } catch (ex: IllegalArgumentException) {
            // 出现异常时不拦截
            return false
        }
    }


    /**
     * Uses the same guard as interception: if the base touch handling throws
     * IllegalArgumentException, the event is reported as unconsumed.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        try {
            return super.onTouchEvent(ev)
        } catch (ex: IllegalArgumentException) {
            return false
        }
    }
}
