/*
 * Base for page-turn animations: it tracks a drag from a start point to the current touch point.
 * On release it gives a Scroller the path either to a finished turn or back to the start.
 * Subclasses draw motion in drawDynamic using the clamped offsetX. setDirection clears the
 * reverse-drag flag, so setReverseDrag must come after it.
 */
package brinenix.sutra.readsutra.ui.view.animation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.Scroller
import kotlin.math.abs
import kotlin.math.max

/**
 * 翻页动画基类
 * upBitmap 为翻页前的页面，nextBitmap 为翻页后要显示的页面（向前翻时即上一页）
 */
abstract class PageAnimation(
    protected var upBitmap: Bitmap?,
    protected var nextBitmap: Bitmap?,
    protected var width: Int,
    protected var height: Int
) {

    enum class Direction {
        none, next, pre
    }

    protected var turnDirection = Direction.none

    //反向拖动，即取消翻页
    protected var dragBack = false

    //上一次翻页是否被取消，静止时据此显示哪一页
    protected var cancelled = false

    protected var startX = 0f
    protected var startY = 0f
    protected var touchX = 0f
    protected var touchY = 0f

    open fun setTouchPoint(x: Float, y: Float) {
        touchX = x
        touchY = y
    }

    open fun setStartPoint(x: Float, y: Float) {
        startX = x
        startY = y
        touchX = x
        touchY = y
    }

    open fun setDirection(direction: Direction) {
        turnDirection = direction
        dragBack = false
    }

    fun setReverseDrag(reverse: Boolean) {
        dragBack = reverse
    }

    /**
     * 手指相对起点的水平位移，向后翻在 [-width, 0]，向前翻在 [0, width]
     */
    protected fun offsetX(): Float {
        val dx = touchX - startX
        // For example, width 1080, start 900 and touch 100 on a forward turn gives -800; touching
        // right of the start gives 0.
        return if (turnDirection == Direction.pre) dx.coerceIn(0f, width.toFloat())
        else dx.coerceIn(-width.toFloat(), 0f)
    }

    /**
     * 静止时：翻页完成显示新页，取消则显示原页
     */
    open fun drawStatic(canvas: Canvas?) {
        val bitmap = if (cancelled) upBitmap else nextBitmap
        bitmap?.let { canvas?.drawBitmap(it, 0f, 0f, null) }
    }

    abstract fun drawDynamic(canvas: Canvas?)

    /**
     * 松手后把触摸点滚动到终点：完成翻页或回到起点
     */
    open fun startAnimation(scroller: Scroller) {
        // Stored at release so drawStatic shows the original page after a cancelled turn.
        cancelled = dragBack
        val endX = when {
            dragBack -> startX
            turnDirection == Direction.pre -> startX + width
            else -> startX - width
        }
        val distance = endX - touchX
        // Allows about 400 ms per full width of distance left, with at least 100 ms: 540 px on a
        // 1080-wide page takes 200 ms.
        val duration = max(100, (abs(distance) * 400 / max(width, 1)).toInt())
        scroller.startScroll(
            touchX.toInt(), touchY.toInt(),
            distance.toInt(), (startY - touchY).toInt(), duration
        )
    }
}
