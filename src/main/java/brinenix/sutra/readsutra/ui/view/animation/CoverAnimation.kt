/*
 * Draws the cover page turn. In the previous direction the upper bitmap stays still and the next
 * bitmap slides in from the left at dx − width. Otherwise the next bitmap stays still and the
 * upper one moves by dx. A fading shadow is drawn to the right of the moving page's edge.
 */
package brinenix.sutra.readsutra.ui.view.animation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable

/**
 * 覆盖翻页：上层页面平移离开（向后）或盖回来（向前），下层页面不动
 */
class CoverAnimation(upBitmap: Bitmap?, nextBitmap: Bitmap?, width: Int, height: Int) :
    PageAnimation(upBitmap, nextBitmap, width, height) {

    private val shadow = GradientDrawable(
        GradientDrawable.Orientation.LEFT_RIGHT,
        intArrayOf(0x66000000, 0x00000000)
    )

    override fun drawDynamic(canvas: Canvas?) {
        canvas ?: return
        val dx = offsetX()
        val edge: Float
        if (turnDirection == Direction.pre) {
            //上一页从左侧盖回
            upBitmap?.let { canvas.drawBitmap(it, 0f, 0f, null) }
            edge = dx
            nextBitmap?.let { canvas.drawBitmap(it, dx - width, 0f, null) }
        } else {
            //当前页向左移开，露出下一页
            nextBitmap?.let { canvas.drawBitmap(it, 0f, 0f, null) }
            edge = width + dx
            upBitmap?.let { canvas.drawBitmap(it, dx, 0f, null) }
        }
        // The shadow shows only while the edge is on screen. For example, width 1080 and dx −300
        // give edge 780 and a shadow from 780 to 810.
        if (edge > 0 && edge < width) {
            shadow.setBounds(edge.toInt(), 0, edge.toInt() + SHADOW_WIDTH, height)
            shadow.draw(canvas)
        }
    }

    companion object {
        private const val SHADOW_WIDTH = 30
    }
}
