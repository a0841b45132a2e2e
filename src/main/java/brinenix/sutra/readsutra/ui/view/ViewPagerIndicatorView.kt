/*
 * Redraws when the bound pager changes page or its adapter reports changed data. With zero or one
 * page nothing is drawn.
 */
package brinenix.sutra.readsutra.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

// A row of dots, one per page of the ViewPager, the current one filled
class ViewPagerIndicatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {
    /**
     * Sizes are in dp converted to pixels: a 3 dp dot radius and an 8 dp gap.
     */
    private val radius = 3 * resources.displayMetrics.density
    private val gap = 8 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var viewPager: ViewPager? = null

    fun setViewPager(viewPager: ViewPager?) {
        this.viewPager = viewPager
        viewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = invalidate()
        })
        // The observer goes on the adapter the pager has at this call, so the adapter should be
        // set before binding.
        viewPager?.adapter?.registerDataSetObserver(object : android.database.DataSetObserver() {
            override fun onChanged() = invalidate()
        })
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            resolveSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize((radius * 2 + paddingTop + paddingBottom).toInt() + 1, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val count = viewPager?.adapter?.count ?: 0
        if (count <= 1) return
        val current = viewPager?.currentItem ?: 0
        // Centres the row: the first dot's x is half of what remains after the dot spacing. With
        // width 200, three dots and a step of 20, the dots sit at 80, 100 and 120.
        var x = (width - (count - 1) * (radius * 2 + gap)) / 2
        val y = height / 2f
        for (i in 0 until count) {
            paint.color = if (i == current) Color.parseColor("#B8860B") else Color.parseColor("#D8D8D8")
            canvas.drawCircle(x, y, radius, paint)
            x += radius * 2 + gap
        }
    }
}
