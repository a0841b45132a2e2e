/*
 * Draws a reader page turn using two screen-sized bitmaps, driven by touch input and a Scroller.
 * Touch events set the touch point, the direction and the reverse-drag flag on the current
 * PageAnimation. onDraw asks that animation for a dynamic or a static frame, depending on
 * pageAnimRunning. On release, the animation is started on mScroller, and computeScroll feeds the
 * scroller position back as the touch point until the scroller reaches its end. A TouchListener
 * reports whether next or previous pages exist and receives center taps and cancels.
 */
package brinenix.sutra.readsutra.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.LinearInterpolator
import android.widget.Scroller

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils

import brinenix.sutra.readsutra.ui.view.animation.CoverAnimation
import brinenix.sutra.readsutra.ui.view.animation.NoneAnimation
import brinenix.sutra.readsutra.ui.view.animation.PageAnimation
import brinenix.sutra.readsutra.ui.view.animation.PageAnimation.Direction
import brinenix.sutra.readsutra.ui.view.animation.SimulationAnimation
import brinenix.sutra.readsutra.ui.view.animation.SlideAnimation
import brinenix.sutra.readsutra.util.PageFactorys

class PageWidget @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,

) : View(context, attrs, defStyleAttr) {
    private var pageBackgroundColor = -0x313d64
    private var context: Context? = null
    /**
     * The same two bitmap objects are passed to every animation built in init or setPageMode.
     * Assigning new bitmaps to these fields later does not change an existing animation.
     */
    var mUpPageBitmap: Bitmap? = null
    lateinit var mScroller: Scroller
    private var viewWidth = 0
    private var viewHeight = 0

    private var pageAnimRunning = false
    private var animation: PageAnimation? = null
    private var touchListener: TouchListener? = null
    var mNextPageBitmap: Bitmap? = null
    /**
     * hasMoved becomes true once a drag exceeds the touch slop, and it is cleared on each
     * ACTION_DOWN.
     */
    private var hasMoved = false
    /**
     * turningNext holds the direction chosen by the first drag past the slop, or by which side was
     * tapped.
     */
    private var turningNext = false
    /**
     * reverseDrag is true when the latest move goes against turningNext. On ACTION_UP it causes
     * touchListener.cancel to be called.
     */
    private var reverseDrag = false
    /**
     * noPageAvailable is set when a drag finds no page in its direction, and it stops the release
     * animation.
     */
    private var noPageAvailable = false

    //手指落下坐标
    private var downX = 0
    private var downY = 0
    //手指当前移动坐标
    private var lastX = 0
    /**
     * A value of 0,0 means no move has been recorded yet. The first-move branch relies on lastX
     * and lastY both being 0.
     */
    private var lastY = 0

    interface TouchListener {
        fun cancel()
        fun onCenterClick()
        fun hasNextPage(): Boolean?
        fun hasPrevPage(): Boolean?
    }



    /**
     * Adds the status bar height to the reported screen height. Each RGB_565 bitmap uses 2 bytes
     * per pixel, so a 1080x2400 size takes about 5 MB.
     */
    private fun initPageBitmaps() {
        viewWidth = ScreenUtils.getScreenWidth()
        viewHeight = ScreenUtils.getScreenHeight() + BarUtils.getStatusBarHeight()
        mUpPageBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565)
        mNextPageBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565)
    }

    /**
     * Jumps an unfinished animation to its end by giving it the scroller's final position. It is
     * called on each ACTION_DOWN so a new gesture starts from a settled page.
     */
    fun stopScroll() { //停止翻页动画
        if (!mScroller.isFinished) {
            mScroller.abortAnimation()
            animation?.setTouchPoint(mScroller.finalX.toFloat(), mScroller.finalY.toFloat())
            postInvalidate()
        }
    }

    /**
     * While the scroller runs, its current position becomes the touch point. pageAnimRunning turns
     * false once that position equals the final one, so the next onDraw uses drawStatic.
     */
    override fun computeScroll() {
        if (mScroller.computeScrollOffset()) {
            val x = mScroller.currX.toFloat()
            val y = mScroller.currY.toFloat()
            animation?.setTouchPoint(x, y)
            if (mScroller.finalX.toFloat() == x &&
                mScroller.finalY.toFloat() == y
            ) {
                pageAnimRunning = false
            }
            postInvalidate()
        }
        super.computeScroll()
    }

    fun isPageAnimRunning(): Boolean {
        return pageAnimRunning
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas?.drawColor(pageBackgroundColor)
        if (pageAnimRunning) {
            animation?.drawDynamic(canvas)
        } else {
            animation?.drawStatic(canvas)
        }
    }

    /**
     * Always returns true, so every event is consumed, even while loading has not reached FINISH.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        // 在加载完成的时候才能翻页  or 拦截屏幕触摸事件 不传递到子布局
        if (PageFactorys.getState() != PageFactorys.LoadState.FINISH) return true
        val x = event.x.toInt()
        val y = event.y.toInt()
        // Every event updates the animation's touch point before the handling for its specific
        // action.
        animation?.setTouchPoint(x.toFloat(), y.toFloat())
        var canTurnPage: Boolean? = null
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x.toInt()
                downY = event.y.toInt()

                // Resetting lastX and lastY to 0 makes the next move past the slop count as the
                // first one, which is where the direction is chosen.
                lastX = 0
                lastY = 0

                //初始化数据
                hasMoved = false
                noPageAvailable = false
                turningNext = false

                pageAnimRunning = false
                //记录一轮滑动的起点
                animation?.setStartPoint(downX.toFloat(), downY.toFloat())
                stopScroll()
            }
            MotionEvent.ACTION_MOVE -> {

                val threshold: Int = ViewConfiguration
                    .get(getContext()).scaledTouchSlop

                //判断是否移动了
                if (!hasMoved) {
                    // Movement past the slop on either axis counts as moving: with a slop of 8, dx
                    // 3 and dy 9 counts. Once true, the flag stays true for the rest of the
                    // gesture.
                    hasMoved = Math.abs(downX - x) > threshold ||
                            Math.abs(downY - y) > threshold
                }

                //移动距离超过阈值时才认为是滑动
                if (hasMoved) {
                    hasMoved = true

                    //首次滑动，判断翻页方向
                    if (lastX == 0 && lastY == 0) {
                        // A ds of zero or less turns to the next page. For example, downX 500 and
                        // x 480 give ds -20, which means next.
                        val ds = x - downX
                        val turnNext = ds <= 0
                        turningNext = turnNext
                        //reverseDrag = true代表反方向拖动
                        reverseDrag = false
                        if (turnNext) {
                            canTurnPage = touchListener?.hasNextPage()
                            //设置方向
                            animation?.setDirection(Direction.next)
                        } else {
                            canTurnPage = touchListener?.hasPrevPage()
                            animation?.setDirection(Direction.pre)
                        }

                        //如果取不到下一页就不给翻页
                        if (!canTurnPage!!) {
                            // This returns before lastX and lastY are recorded, so each later move
                            // repeats the first-move check and asks the listener again.
                            // noPageAvailable stays true until the next ACTION_DOWN, so ACTION_UP
                            // still skips the animation.
                            noPageAvailable = true
                            return true
                        }
                    } else {
                        // Reverse drag is judged against the previous move, not the starting
                        // point. While turning next, any step right marks the drag as reversed,
                        // and any step left or no horizontal change clears it.
                        if (turningNext) {
                            //如果之前是下一页，现在又回去到上一页，说明是反向拖动
                            if (x - lastX > 0) {
                                reverseDrag = true
                                animation?.setReverseDrag(true)
                            } else {
                                //如果之前是下一页，现在左行也是下一页，说明不是反向拖动
                                reverseDrag = false
                                animation?.setReverseDrag(false)
                            }
                        } else {
                            if (x - lastX < 0) {
                                animation?.setReverseDrag(true)
                                //如果之前是上一页，现在左行是下一页，说明是反向拖动
                                reverseDrag = true
                            } else {
                                animation?.setReverseDrag(false)
                                reverseDrag = false
                            }
                        }
                    }

                    //记录最后的位置
                    lastX = x
                    lastY = y

                    //记录动画正在进行
                    pageAnimRunning = true

                    //重绘
                    postInvalidate()
                }
            }
            MotionEvent.ACTION_UP -> {
                //没有移动，只是点击了一下
                if (!hasMoved) {
                    //没有拖动，不是反向拖动
                    reverseDrag = false
                    //判断是否点击了中间区域
                    if (downX > viewWidth / 3 && downX < viewWidth * 2 / 3) {
                        // The middle third is the center zone. With viewWidth 1080, a downX from
                        // 361 to 719 calls onCenterClick and no page turns.
                        touchListener?.onCenterClick()
                        return true
                    }
                    // Outside the center zone, the release x picks the direction. On a 1080-wide
                    // view, x of 540 or more turns forward.
                    turningNext =
                        if (x >= viewWidth / 2) {
                            true
                        } else {
                            false
                        }
                    if (turningNext) {
                        canTurnPage = touchListener?.hasNextPage()
                        animation?.setDirection(Direction.next)
                    } else {
                        canTurnPage = touchListener?.hasPrevPage()
                        animation?.setDirection(Direction.pre)
                    }
                    if (!canTurnPage!!) {
                        return true
                    }
                }
                // A reverse drag reports cancel to the listener. The animation below still runs if
                // noPageAvailable is false.
                if (reverseDrag){
                    touchListener?.cancel()
                }

                //有可翻的页时才执行翻页动画
                if (!noPageAvailable){
                    //记录动画正在进行
                    pageAnimRunning = true
                    // startAnimation receives the scroller, and computeScroll then drives each
                    // frame from it.
                    animation?.startAnimation(mScroller)
                    postInvalidate()
                }
            }
            // A cancelled gesture reports cancel and still starts the animation from the current
            // touch point, without checking noPageAvailable.
            MotionEvent.ACTION_CANCEL -> {
                touchListener?.cancel()

                //记录动画正在进行
                pageAnimRunning = true
                animation?.startAnimation(mScroller)
                postInvalidate()
            }
        }
        return true
    }

    //设置动画是否正在进行
    fun setPageAnimRunning(pageAnimRunning: Boolean) {
        this.pageAnimRunning = pageAnimRunning
    }

    //设置当前View的背景颜色
    fun setPageBackgroundColor(pageBackgroundColor: Int) {
        this.pageBackgroundColor = pageBackgroundColor
    }

    //设置翻页的模式
    fun setPageMode(pageMode: Int) {
        // Modes 1, 2 and 3 select simulation, slide and none. Any other value, including 0, falls
        // back to cover, which is also the default created in init.
        animation = when (pageMode) {
            1 -> SimulationAnimation(
                mUpPageBitmap, mNextPageBitmap, viewWidth, viewHeight
            )
            2 -> SlideAnimation(
                mUpPageBitmap, mNextPageBitmap, viewWidth, viewHeight
            )
            3 -> NoneAnimation(
                mUpPageBitmap, mNextPageBitmap, viewWidth, viewHeight
            )
            else -> CoverAnimation(
                mUpPageBitmap, mNextPageBitmap, viewWidth, viewHeight
            )
        }
    }

    //设置触摸监听
    fun setTouchListener(mTouchListener: TouchListener) {
        touchListener = mTouchListener
    }

    /**
     * This block runs after the property initializers above, so those defaults are already set
     * when the bitmaps, the scroller and the default cover animation are created here.
     */
    init {
        this.context = context
        initPageBitmaps()
        mScroller = Scroller(context, LinearInterpolator())
        animation = CoverAnimation(
            mUpPageBitmap, mNextPageBitmap, viewWidth,
            viewHeight
        )
    }
}
