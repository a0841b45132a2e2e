/*
 * Draws a bitmap drawable clipped to a centred circle. onMeasure records the view size and radius;
 * onDraw builds a shader scaled so the bitmap covers the view and paints a circle with it.
 * Non-bitmap drawables draw normally.
 */
package brinenix.sutra.readsutra.ui.view

import android.content.Context
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.min

class CircleImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private var viewWidth = 0f
    private var viewHeight = 0f
    private var radius = 0f
    private var paint: Paint? = Paint()
    private var shaderMatrix: Matrix? = Matrix()

    init {
        paint?.isAntiAlias = true;
    }

    fun createBitmapShader(): BitmapShader {
        val bitmap = (drawable as BitmapDrawable).bitmap
        // CLAMP repeats the edge pixels beyond the bitmap's bounds.
        val bitmapShader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // The larger ratio makes the bitmap cover both dimensions. For example, a 200x100 view and
        // a 100x100 bitmap give max(2, 1) = 2, so the bitmap becomes 200x200 and the radius-50
        // circle at (100, 50) shows its upper middle.
        val scale =
            Math.max(viewWidth / bitmap.width, viewHeight / bitmap.height)
        shaderMatrix!!.setScale(scale, scale)
        bitmapShader.setLocalMatrix(shaderMatrix)
        return bitmapShader
    }

    override fun onDraw(canvas: Canvas?) {
        // The shader is rebuilt on every draw, so it follows drawable and size changes.
        if (drawable !is BitmapDrawable) return super.onDraw(canvas)
        paint?.shader = createBitmapShader()
        canvas?.drawCircle(viewWidth / 2, viewHeight / 2, radius, paint!!)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = measuredWidth.toFloat()
        viewHeight = measuredHeight.toFloat()
        // The radius is half the smaller side, so the circle fits inside the view.
        radius = (min(viewWidth, viewHeight) / 2)
    }
}
