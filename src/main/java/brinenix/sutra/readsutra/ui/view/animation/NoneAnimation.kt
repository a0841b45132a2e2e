/*
 * Shows one whole bitmap without motion: the upper one when the drag went back, else the next one.
 */
package brinenix.sutra.readsutra.ui.view.animation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.Scroller

/**
 * 无动画：直接切换页面
 */
class NoneAnimation(upBitmap: Bitmap?, nextBitmap: Bitmap?, width: Int, height: Int) :
    PageAnimation(upBitmap, nextBitmap, width, height) {

    override fun drawDynamic(canvas: Canvas?) {
        val bitmap = if (dragBack) upBitmap else nextBitmap
        bitmap?.let { canvas?.drawBitmap(it, 0f, 0f, null) }
    }

    override fun startAnimation(scroller: Scroller) {
        // A drag back marks the turn as cancelled. The scroll that follows has zero distance and
        // duration, so it ends at once.
        cancelled = dragBack
        //立即结束，让 PageWidget 回到静止状态
        scroller.startScroll(touchX.toInt(), touchY.toInt(), 0, 0, 0)
    }
}
