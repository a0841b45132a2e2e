/*
 * Shifts both bitmaps by dx side by side. In the previous direction the next bitmap sits to the
 * left of the upper one, otherwise to its right. For example, width 1000 and dx −250 place the
 * upper bitmap at −250 and the next one at 750.
 */
package brinenix.sutra.readsutra.ui.view.animation

import android.graphics.Bitmap
import android.graphics.Canvas

/**
 * 平移翻页：两页并排一起滑动
 */
class SlideAnimation(upBitmap: Bitmap?, nextBitmap: Bitmap?, width: Int, height: Int) :
    PageAnimation(upBitmap, nextBitmap, width, height) {

    override fun drawDynamic(canvas: Canvas?) {
        canvas ?: return
        val dx = offsetX()
        if (turnDirection == Direction.pre) {
            nextBitmap?.let { canvas.drawBitmap(it, dx - width, 0f, null) }
            upBitmap?.let { canvas.drawBitmap(it, dx, 0f, null) }
        } else {
            upBitmap?.let { canvas.drawBitmap(it, dx, 0f, null) }
            nextBitmap?.let { canvas.drawBitmap(it, dx + width, 0f, null) }
        }
    }
}
