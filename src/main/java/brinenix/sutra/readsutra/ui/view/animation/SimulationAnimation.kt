/*
 * Draws the page curl. The corner (width, cornerY) is pulled to a target point that follows the
 * drag, and the fold line is the perpendicular bisector between them. The page rectangle is split
 * into a kept part and a folded part. The bottom bitmap is drawn whole and the top bitmap only in
 * the kept part, with a shadow over the folded area. The top bitmap is then mirrored across the
 * fold, tinted and shaded to form the page back. setStartPoint must run before drawing because it
 * picks cornerY.
 */
package brinenix.sutra.readsutra.ui.view.animation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Shader
import kotlin.math.sqrt

/**
 * 仿真翻页：页角沿折线卷起，折起部分以页背（镜像、泛白）显示，折痕处带阴影
 */
class SimulationAnimation(upBitmap: Bitmap?, nextBitmap: Bitmap?, width: Int, height: Int) :
    PageAnimation(upBitmap, nextBitmap, width, height) {

    /**
     * A translucent warm tint laid over the mirrored back, so the picture still faintly shows
     * through it.
     */
    private val backPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(200, 245, 240, 225) }
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The matrix and its value array are reused for every frame.
     */
    private val matrix = Matrix()
    private val matrixValues = FloatArray(9)

    //被卷起的页角：按下点在上半屏卷右上角，否则卷右下角
    private var cornerY = 0f

    override fun setStartPoint(x: Float, y: Float) {
        super.setStartPoint(x, y)
        // A press in the upper half curls the top corner (y = 0), and any other press curls the
        // bottom corner.
        cornerY = if (y < height / 2f) 0f else height.toFloat()
    }

    override fun drawDynamic(canvas: Canvas?) {
        canvas ?: return
        val dx = offsetX()
        val dy = touchY - startY
        if (turnDirection == Direction.pre) {
            //上一页从左边展开盖回
            drawCurl(canvas, nextBitmap, upBitmap, width - 2 * (width - dx), cornerY + dy * (1 - dx / width))
        } else {
            // The target is where the corner lands. With width 1000, dx −300 and dy 0, it lands at
            // x 400 and the fold sits at x 700.
            drawCurl(canvas, upBitmap, nextBitmap, width + 2 * dx, cornerY + dy)
        }
    }

    /**
     * 把 top 的右侧页角 (width, cornerY) 拉到 (tx, ty)，折线为两点连线的中垂线
     */
    private fun drawCurl(canvas: Canvas, top: Bitmap?, bottom: Bitmap?, tx: Float, ty: Float) {
        val corner = PointF(width.toFloat(), cornerY)
        val nx0 = tx - corner.x
        val ny0 = ty - corner.y
        val len = sqrt(nx0 * nx0 + ny0 * ny0)
        // If the target is within a pixel of the corner, nothing is folded; returning here also
        // avoids dividing by a near-zero length.
        if (len < 1f) {
            top?.let { canvas.drawBitmap(it, 0f, 0f, null) }
            return
        }
        //折线法向量（由页角指向触点）及折线上一点
        val nx = nx0 / len
        val ny = ny0 / len
        val mx = (corner.x + tx) / 2
        val my = (corner.y + ty) / 2
        val page = listOf(
            PointF(0f, 0f), PointF(width.toFloat(), 0f),
            PointF(width.toFloat(), height.toFloat()), PointF(0f, height.toFloat())
        )
        // The signed distance from the fold line is positive on the target side, which is the part
        // kept flat, and negative on the corner side.
        val side = { p: PointF -> (p.x - mx) * nx + (p.y - my) * ny }
        //未卷起的部分和卷起的部分
        val kept = clip(page, side, true)
        val folded = clip(page, side, false)

        bottom?.let { canvas.drawBitmap(it, 0f, 0f, null) }
        // Fewer than three points encloses no area, so that part is skipped.
        if (kept.size >= 3) {
            canvas.save()
            canvas.clipPath(toPath(kept))
            top?.let { canvas.drawBitmap(it, 0f, 0f, null) }
            canvas.restore()
        }
        if (folded.size < 3) return

        //折痕下方（露出的下一页上）的阴影
        canvas.save()
        canvas.clipPath(toPath(folded))
        // The gradient runs from the fold line toward the corner, darkening the bottom page just
        // under the fold.
        shadowPaint.shader = LinearGradient(
            mx, my, mx - nx * SHADOW_WIDTH, my - ny * SHADOW_WIDTH,
            0x55000000, 0x00000000, Shader.TileMode.CLAMP
        )
        canvas.drawPaint(shadowPaint)
        canvas.restore()

        //卷起部分沿折线镜像，画出页背
        val d = mx * nx + my * ny
        matrixValues[0] = 1 - 2 * nx * nx
        matrixValues[1] = -2 * nx * ny
        matrixValues[2] = 2 * nx * d
        matrixValues[3] = -2 * nx * ny
        matrixValues[4] = 1 - 2 * ny * ny
        matrixValues[5] = 2 * ny * d
        matrixValues[6] = 0f
        matrixValues[7] = 0f
        matrixValues[8] = 1f
        matrix.setValues(matrixValues)
        val back = toPath(folded)
        // The folded polygon is mirrored onto the kept side, which is where the back of the page
        // appears.
        back.transform(matrix)
        canvas.save()
        canvas.clipPath(back)
        // The top bitmap is drawn through the same matrix, so the back shows the page's content
        // reversed.
        top?.let { canvas.drawBitmap(it, matrix, null) }
        canvas.drawPaint(backPaint)
        shadowPaint.shader = LinearGradient(
            mx, my, mx + nx * SHADOW_WIDTH, my + ny * SHADOW_WIDTH,
            0x33000000, 0x00000000, Shader.TileMode.CLAMP
        )
        canvas.drawPaint(shadowPaint)
        canvas.restore()
    }

    /**
     * 用折线切割多边形（Sutherland–Hodgman），keep 为 true 时保留触点一侧
     */
    private fun clip(polygon: List<PointF>, side: (PointF) -> Float, keep: Boolean): List<PointF> {
        val result = ArrayList<PointF>()
        // Points exactly on the line count as kept.
        val inside = { p: PointF -> if (keep) side(p) >= 0 else side(p) < 0 }
        for (i in polygon.indices) {
            val a = polygon[i]
            // The modulo wraps the last edge back to the first point, closing the polygon.
            val b = polygon[(i + 1) % polygon.size]
            if (inside(a)) result.add(a)
            if (inside(a) != inside(b)) {
                val sa = side(a)
                // This is where the signed distance reaches zero along the edge. For example,
                // distances 30 and −10 give t = 0.75. The two ends lie on opposite sides, so the
                // divisor is never zero.
                val t = sa / (sa - side(b))
                result.add(PointF(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t))
            }
        }
        return result
    }

    private fun toPath(points: List<PointF>): Path {
        val path = Path()
        points.forEachIndexed { i, p -> if (i == 0) path.moveTo(p.x, p.y) else path.lineTo(p.x, p.y) }
        path.close()
        return path
    }

    companion object {
        private const val SHADOW_WIDTH = 40f
    }
}
