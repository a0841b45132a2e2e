/*
 * Splits a book's text into screen-sized pages and paints them, with a status bar, onto the two
 * page bitmaps of a PageWidget. openBook loads the text through a BookReader on a background
 * AsyncTask and shows an opening or failure message meanwhile. When loading succeeds, the page at
 * the saved offset is built. Each turn builds a PageContent (begin, end, lines) with
 * readPageLines, paints the old page on the up bitmap and the new one on the next bitmap, and
 * writes the page's begin offset back to the BookList row. Theme, night mode, text size, clock and
 * battery changes repaint both bitmaps with the current page.
 */
package brinenix.sutra.readsutra.util

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.os.AsyncTask
import android.util.Log
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils

import brinenix.sutra.readsutra.BookDataStore
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.db.BookCatalogue
import brinenix.sutra.readsutra.db.BookList
import brinenix.sutra.readsutra.ui.view.PageWidget

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date

import org.litepal.LitePal

/**
 * setPageWidget must be called before openBook, because openBook paints onto the widget's bitmaps
 * with a non-null assertion.
 */
class PageFactorys(var context: Context) {

    /**
     * The load state lives in the companion, so every instance shares it, and release does not
     * reset it.
     */
    companion object {

        private var sInstance: PageFactorys? = null

        /**
         * 当前加载状态
         */
        private var sState = LoadState.OPENING

        /**
         * 获取状态
         */
        fun getState() = sState

        /**
         * 设置状态
         */
        fun setState(state: LoadState) {
            sState = state
        }
    }

    /**
     * drawOpeningStatus shows a message for OPENING and FAIL and draws no text for FINISH.
     */
    enum class LoadState {
        //开启中
        OPENING,
        //完成
        FINISH,
        //失败
        FAIL
    }

    /**
     * Kept so that release can cancel a load that is still running.
     */
    private var loadTask: BookLoadTask? = null

    /**
     * Chapter shown in the status bar; drawPage recomputes it only when called with
     * updateCatalogue set to true.
     */
    private var catalogueIndex = 0

    /**
     * Latched once the start is reached, so the "first page" toast appears only on the first
     * attempt to go back past it; it is cleared when a turn succeeds.
     */
    var isFirstPage = false

    var isLastPage = false

    /**
     * Page on screen. Its begin is the offset saved as reading progress, and its end is the offset
     * where the next page starts scanning.
     */
    private var mCurrentPage: PageContent? = null

    /**
     * Page shown before the latest turn; restoreLastPage reinstates it.
     */
    private var mLastPage: PageContent? = null

    private var mTurnedFromPage: PageContent? = null

    /**
     * Reader position is shared state: readPageLines, createPageAt, createNextPage and
     * createPrePage all move it, so page building must not overlap.
     */
    private val reader: BookReader by lazy {
        BookReader()
    }

    private var mPageWidget: PageWidget? = null

    lateinit var bookList: BookList

    private var mBackgroundBitmap: Bitmap? = null

    fun getCurrentPage(): PageContent? {
        return mCurrentPage
    }

    fun getCatalogues(): List<BookCatalogue> {
        return reader.catalogues
    }

    /**
     * 文字绘制起始X坐标
     */
    private var mTextStartX = 0f

    /**
     * 绘制内容
     */
    lateinit var contentPaint: Paint

    /**
     * 绘制等待状态文字
     */
    lateinit var waitPaint: Paint

    /**
     * 每页行数
     */
    private var mLinesPerPage: Int = 0

    /**
     * 默认字体颜色
     */
    private var mTextColor = Color.rgb(50, 65, 78)

    /**
     * TextSize 字体大小
     */
    private var mTextSize = 0f

    /**
     * BookName
     */
    private var mBookName: String? = ""

    /**
     * Seeded from the sticky battery intent in init and updated later by onBatteryChanged.
     */
    private var batteryLevel: Int = 0

    /**
     * 电池百分比
     */
    private var batteryPercent: Float = 0F

    // 电池外框
    private val mBatteryOuterRect = RectF()
    // 电池内框
    private val mBatteryInnerRect = RectF()

    /**
     * 阅读设置
     */
    private var mSettings: BookDataStore? = BookDataStore.getInstance()

    /**
     * Left, top and bottom margins from dimension resources; the text area and the status bar are
     * laid out from them.
     */
    private val mMarginLeft: Float = context.resources.getDimension(R.dimen.readingMarginWidth)
    private val mMarginTop = context.resources.getDimension(R.dimen.readingMarginHeight)
    private val mMarginBottom =
        context.resources.getDimension(R.dimen.reading_status_margin_bottom)

    /**
     * 行间距
     */
    private val mLineSpacing: Float = context.resources.getDimension(R.dimen.reading_line_spacing)

    /**
     * 以px计 全面屏
     */
    private var mScreenWidth: Int = ScreenUtils.getScreenWidth()
    /**
     * The height includes the status bar, so pages cover the whole display.
     */
    private var mScreenHeight: Int =
        ScreenUtils.getScreenHeight() + BarUtils.getStatusBarHeight()

    /**
     * 绘制内容的宽
     */
    private var mTextWidth = mScreenWidth - 2 * mMarginLeft

    /**
     * 绘制内容的高
     */
    private var mTextHeight: Float = mScreenHeight - 2 * mMarginTop

    /**
     * 时间格式化
     */
    private var mTimeFormat: SimpleDateFormat? = SimpleDateFormat("HH:mm")
    /**
     * Clock text painted in the status bar; onTimeChanged reformats it.
     */
    private var mTimeText: String? = mTimeFormat?.format(Date())

    /**
     * 百分比格式化
     */
    private var mPercentFormat: DecimalFormat? = DecimalFormat("#0.0")

    /**
     * 电池边界宽度
     */
    private val mBatteryBorderWidth: Float

    /**
     * 状态栏 文字大小
     */
    private val mStatusTextSize: Float

    /**
     * 状态栏Paint
     */
    private val mStatusPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * 电池数据
     */
    private val mBatteryIntent: Intent?

    init {
        //初始化Paint
        mTextSize = mSettings?.textSize!!
        contentPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        contentPaint.textAlign = Paint.Align.LEFT
        contentPaint.textSize = mTextSize
        contentPaint.color = mTextColor
        contentPaint.isSubpixelText = true

        waitPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        waitPaint.textAlign = Paint.Align.LEFT
        waitPaint.textSize = context.resources.getDimension(R.dimen.reading_max_text_size)
        waitPaint.color = mTextColor
        waitPaint.isSubpixelText = true

        mBatteryBorderWidth =
            context.resources.getDimension(R.dimen.reading_board_battery_border_width)
        mStatusTextSize = ReadingTextUtils.spToPx(context, 12.0f)
        mStatusPaint.textSize = mStatusTextSize
        mStatusPaint.textAlign = Paint.Align.LEFT
        mStatusPaint.color = mTextColor
        // Runs after mTextSize is read from settings, because the line count depends on it.
        computeLinesPerPage()

        // Registering a null receiver only returns the last sticky ACTION_BATTERY_CHANGED intent.
        // It gives the starting level here and the "scale" extra read in drawPage.
        mBatteryIntent = context.applicationContext.registerReceiver(
            null,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        )
        batteryLevel = mBatteryIntent!!.getIntExtra("level", 0)
        // Builds mBackgroundBitmap, which drawPage and drawOpeningStatus draw without a null
        // check.
        applyNightMode(mSettings?.isNightMode!!)

        computeTextStartX()
    }

    // 计算Start位置，使每行左右剩余空间相等
    private fun computeTextStartX() {
        // Width left over after fitting whole full-width spaces, split between both sides.
        // Example: text width 1000 and space width 48 give 1000 % 48 = 40, so text starts 20 px
        // right of the margin.
        val spaceColumn = mTextWidth % contentPaint.measureText("　")
        mTextStartX = mMarginLeft + spaceColumn / 2
    }

    private fun applyWidgetBackground(color: Int) {
        mPageWidget?.run { setPageBackgroundColor(color) }
    }

    private fun setTextColor(textColor: Int) {
        mTextColor = textColor
    }

    //计算每页可以显示的行数
    private fun computeLinesPerPage() {
        // Truncates toward zero. Example: height 2000, text size 48 and spacing 16 give 2000 / 64
        // = 31.25, so 31 lines.
        mLinesPerPage = (mTextHeight / (mTextSize + mLineSpacing)).toInt()
    }

    /**
     * 读取一页数据
     *
     * @param endPosition 结束位置，-1表示按每页行数读取
     * @return 数据
     */
    private fun readPageLines(endPosition: Long): List<String> {
        // Reads characters from the reader's current position and wraps them into lines no wider
        // than mTextWidth. It leaves the reader on the last character consumed, which callers
        // store as page end. With endPosition -1 the reader's hasMore limits the page by line
        // count; otherwise it limits it at that offset.
        val list: MutableList<String> = ArrayList()
        //一行所占宽度
        var textWidth = 0f
        var currentLine = ""

        var ch = ""
        // Steps back one first, so that callers can pass a page's begin (or the previous end + 1)
        // and have that character read first.
        reader.position = reader.position - 1

        //循环读数据
        while (reader.hasMore(endPosition == -1L, list.size, endPosition)) {
            ch = reader.readChar().toString()
            // Only a \r\n pair ends a line. A \r followed by any other character consumes both and
            // adds neither.
            if (ch == "\r") {
                ch = reader.readChar().toString()
                if (ch == "\n") {
                    list.add(currentLine)
                    currentLine = ""
                    textWidth = 0f
                }
            } else {
                // A character that would overflow the width starts a new line, and the finished
                // line is pushed.
                val charWidth = contentPaint.measureText(ch)
                if (textWidth + charWidth > mTextWidth) {
                    list.add(currentLine)
                    currentLine = ch
                    textWidth = charWidth
                } else {
                    currentLine += ch
                    textWidth += charWidth
                }
                // Greedy pattern: everything from the first '#' to the last '#' in the current
                // line is removed once a closing '#' has been appended.
                currentLine = currentLine.replace("#.*#".toRegex(), "")
            }
            // This is reached right after a wrap filled the page, so currentLine holds only the
            // overflow character. Stepping back one leaves that character as the first one of the
            // next page.
            if (list.size == mLinesPerPage && currentLine.isNotEmpty()) {
                reader.position = reader.position - 1
                break
            }
        }
        //剩余字符加入容器
        if (currentLine.isNotEmpty() && list.size < mLinesPerPage) {
            // A trailing partial line is kept only while the page still has room.
            list.add(currentLine)
        }
        return list
    }

    /**
     * Builds the page that ends just before the current one. It does this by re-paginating forward
     * from a chapter start, so page breaks match those met when reading forward.
     */
    @Synchronized
    private fun createPrePage(): PageContent {
        val currentBegin = mCurrentPage!!.begin
        val catalogue = getCatalogues()[getCurrentCatalogueIndex()]
        var previousCatalogue =
            if (getCurrentCatalogueIndex() > 1) getCatalogues()[getCurrentCatalogueIndex() - 1] else catalogue
        var chapterStart: Long
        // If the current page starts inside its chapter, the scan starts at that chapter's start.
        // If it starts exactly at a chapter boundary, the scan starts at the previous chapter, or
        // at offset 0 for indices 0 and 1.
        if (currentBegin > catalogue.bookCatalogueStartPos) {
            chapterStart = catalogue.bookCatalogueStartPos
        } else {
            chapterStart = previousCatalogue.bookCatalogueStartPos
            if (getCurrentCatalogueIndex() <= 1) chapterStart = 0
        }
        reader.position = chapterStart
        val page = PageContent()
        // Example: chapter starts at 1000 and the current begin is 2500, with full pages of about
        // 600 characters. The scan yields pages 1000–1599 and 1600–2199, then one starting at 2200
        // whose end + 1 reaches 2500.
        while (true) {
            page.lines = ArrayList()
            page.begin = reader.position
            Log.e("TAG", "getPrePageText: begin = ${reader.position}     ${currentBegin}")
            page.lines = readPageLines(-1)
            page.end = reader.position
            Log.e("TAG", "getPrePageText: end = ${reader.position}     ${currentBegin}")
            // The page that reaches the current begin is re-read with the limit currentBegin - 1,
            // so it stops just before the current page and may be shorter than a full page.
            if (reader.position + 1 >= currentBegin) {
                reader.position = page.begin
                page.lines = readPageLines(currentBegin - 1)
                page.end = reader.position
                break
            }
            reader.position = reader.position + 1
        }
        return page
    }

    private fun applyNightMode(isNight: Boolean) {
        if (isNight) {
            // Night mode uses a plain black screen-sized bitmap with gray text instead of a theme
            // background.
            val bitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.RGB_565)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.BLACK)
            this.mBackgroundBitmap = bitmap
            setTextColor(Color.rgb(128, 128, 128))
            applyWidgetBackground(Color.BLACK)
        } else {
            val bg = mSettings?.theme
            setThemeBackground(bg!!)
        }
    }

    /**
     * 翻页
     */
    fun turnToNextPage() {
        // Does nothing before a book has loaded. Once the current page reaches the end of the
        // text, a toast appears only on the first attempt, and the page stays put.
        val pageContent = mCurrentPage ?: return
        if (pageContent.end >= reader.length) {
            if (!isLastPage) {
                Toast.makeText(context, "没有下一页了", Toast.LENGTH_SHORT).show()
            }
            isLastPage = true
            return
        }
        isLastPage = false
        //保存
        mLastPage = mCurrentPage
        // Paints the outgoing page on the up bitmap and the new one on the next bitmap; the
        // widget's turn animation runs between them.
        var upBitmap = mPageWidget?.mUpPageBitmap
        drawPage(upBitmap!!, mCurrentPage!!.lines, true)
        mTurnedFromPage = mCurrentPage
        // createNextPage has no end-of-text check of its own; the guard above prevents reading
        // past the end.
        mCurrentPage = createNextPage()
        var nextBitmap = mPageWidget?.mNextPageBitmap
        drawPage(nextBitmap!!, mCurrentPage!!.lines, true)
    }

    fun release() {
        // Cancelling the task makes handleResult return early, so a late load result does not
        // rebuild a page after release.
        mPageWidget = null
        mBackgroundBitmap = null
        isLastPage = false
        isFirstPage = false
        mLastPage = null
        mTurnedFromPage = null
        mCurrentPage = null
        loadTask?.cancel(true)
        loadTask = null
    }

    /**
     * 绘制页面
     *
     * @param bitmap 目标图片
     * @param lines 页面文字
     * @param updateCatalogue 是否更新当前章节
     */
    fun drawPage(bitmap: Bitmap?, lines: List<String>?, updateCatalogue: Boolean) {
        // Chapter index comes from the begin offset of mCurrentPage, not from the lines passed in.
        if (!getCatalogues().isEmpty() && updateCatalogue) {
            catalogueIndex = getCurrentCatalogueIndex()
        }
        // Every paint writes the current page's begin to the book's database row, so progress is
        // saved on each turn and refresh.
        if (mCurrentPage != null && bookList != null) {
            //保存阅读进度
            run {
                val record = BookList()
                val pos = mCurrentPage!!.begin
                val id = bookList.id
                record.begin = pos
                val values = ContentValues()
                values.put("begin", pos)
                LitePal.update(BookList::class.java, values, id.toLong())
            }
        }
        val canvas = Canvas(bitmap!!)
        // Background is painted first, so each paint fully replaces the bitmap's earlier contents.
        canvas.drawBitmap(mBackgroundBitmap!!, 0F, 0F, null)
        contentPaint.textSize = mTextSize
        contentPaint.color = mTextColor
        mStatusPaint.color = mTextColor
        // With no lines only the background is painted: no status bar, and no invalidate.
        if (lines == null || lines.size == 0) {
            return
        }
        //绘制文字
        if (lines.size > 0) {
            // Line i (counting from 1) gets its baseline at the top margin plus i × (text size +
            // line spacing).
            var h = mMarginTop
            for (line in lines) {
                h += (mTextSize + mLineSpacing)
                canvas.drawText(line, mTextStartX, h, contentPaint)
            }
        }

        //绘制状态栏
        val statusMarginVer = mMarginBottom
        val statusMarginHor = mMarginLeft
        val timeWidth = (mStatusPaint.measureText(mTimeText) + mBatteryBorderWidth).toInt()

        //绘制页码
        var readFraction = (mCurrentPage!!.end * 1.0 / reader.length).toFloat()
        // Progress is the current page's end over text length, formatted with one decimal.
        // Example: end 4999 of 10000 gives 49.99, shown as "50.0%".
        val percent = ((if (null != mPercentFormat) mPercentFormat?.format(
            (readFraction * 100).toDouble()
        ) else null) + ("%"))
        // Space is reserved for the widest value, "999.9%", so the percentage's left edge does not
        // move as digits change.
        val percentWidth = mStatusPaint.measureText("999.9%").toInt() + 1
        canvas.drawText(
            percent,
            (mScreenWidth - percentWidth).toFloat(),
            mScreenHeight - statusMarginVer,
            mStatusPaint
        )

        //绘制时间
        canvas.drawText(
            mTimeText!!,
            (mScreenWidth / 2 - timeWidth / 2).toFloat(),
            mScreenHeight - statusMarginVer,
            mStatusPaint
        )

        //画电池
        val batteryStatus = mBatteryIntent!!
        var scale = batteryStatus.getIntExtra("scale", 100)
        // Level divided by the intent's scale, defaulting to 100; for example 57 / 100 gives 0.57
        // of the inner width filled.
        batteryPercent = batteryLevel.toFloat() / scale
        val left = statusMarginHor + statusMarginVer
        val batteryWidth = ReadingTextUtils.dpToPx(context, 20F) - mBatteryBorderWidth
        val batteryHeight = ReadingTextUtils.dpToPx(context, 10F)
        // Kotlin's indexed-set operator calls RectF.set(left, top, right, bottom). The battery
        // sits at the bottom left, is 20dp minus the border wide and 10dp tall, and its bottom
        // rests on the bottom margin.
        mBatteryOuterRect[left, mScreenHeight - batteryHeight - statusMarginVer, left + batteryWidth] =
                (mScreenHeight - statusMarginVer)
        mBatteryInnerRect[(left + mBatteryBorderWidth), (mBatteryOuterRect.top + mBatteryBorderWidth), (mBatteryOuterRect.right - mBatteryBorderWidth)] =
                mBatteryOuterRect.bottom - mBatteryBorderWidth
        // Clipping away the inner rectangle leaves a frame one border wide when the outer
        // rectangle is filled.
        canvas.save()
        //设置显示外边的框
        canvas.clipRect(mBatteryInnerRect, Region.Op.DIFFERENCE)
        canvas.drawRect(mBatteryOuterRect, mStatusPaint)
        canvas.restore()
        //设置显示内芯
        mBatteryInnerRect.left += mBatteryBorderWidth
        // Inner rectangle is inset by a second border width, leaving a gap inside the frame, then
        // cut to the battery fraction.
        mBatteryInnerRect.right -= mBatteryBorderWidth
        mBatteryInnerRect.right =
            mBatteryInnerRect.left + mBatteryInnerRect.width() * batteryPercent
        mBatteryInnerRect.top += mBatteryBorderWidth
        mBatteryInnerRect.bottom -= mBatteryBorderWidth
        canvas.drawRect(mBatteryInnerRect, mStatusPaint)
        //设置电池头
        val definePaddingValue =
            (ReadingTextUtils.dpToPx(context, 10F).toInt()) / 2
        // The same inner rectangle is reused as the battery head: a border-wide strip to the right
        // of the frame.
        mBatteryInnerRect.left = mBatteryOuterRect.right
        mBatteryInnerRect.right = mBatteryInnerRect.left + mBatteryBorderWidth
        // Integer math: at 30 px per 10dp, 30 / 2 = 15 and 15 / 4 = 3, so the head is 3 px shorter
        // at both top and bottom.
        mBatteryInnerRect.top += (definePaddingValue / 4).toFloat()
        mBatteryInnerRect.bottom -= (definePaddingValue / 4).toFloat()
        canvas.drawRect(mBatteryInnerRect, mStatusPaint)

        //画书名
        canvas.drawText(
            ReadingTextUtils.ellipsize(mBookName, 12),
            statusMarginHor.toFloat(),
            statusMarginVer + mStatusTextSize,
            mStatusPaint
        )

        //画章节名
        if (!getCatalogues().isEmpty()) {
            // Uses the cached catalogueIndex, so a paint with updateCatalogue false shows the
            // chapter from the last updating paint.
            var catalogue = getCatalogues()[catalogueIndex].bookCatalogue!!
            catalogue = ReadingTextUtils.ellipsize(catalogue, 50)

            val catalogueWidth = mStatusPaint.measureText(
                catalogue
            ).toInt() + 1
            canvas.drawText(
                catalogue,
                mScreenWidth - statusMarginHor - catalogueWidth.toFloat(),
                statusMarginVer + mStatusTextSize,
                mStatusPaint
            )
        }

        // Paint runs on bitmaps; postInvalidate asks the widget to redraw, and it can be called
        // from any thread.
        mPageWidget?.postInvalidate()
    }

    fun openBook(bookList: BookList) {
        catalogueIndex = 0
        setState(LoadState.OPENING)
        this.bookList = bookList
        mBookName = bookList.bookname
        // Both bitmaps show the opening message until the background load finishes.
        drawOpeningStatus(mPageWidget?.mUpPageBitmap)
        drawOpeningStatus(mPageWidget?.mNextPageBitmap)
        loadTask = BookLoadTask()
        // The saved begin offset passes to the task, which opens the page there once loading
        // succeeds.
        loadTask!!.execute(bookList.begin)
    }

    fun turnToPrePage() {
        // Offset 0 or less means there is no earlier text. The first-page toast appears once, and
        // isFirstPage latches.
        val pageContent = mCurrentPage ?: return
        //起始位置小于等于0则说明前面已经没有内容
        if (pageContent.begin <= 0) {
            if (!isFirstPage) {
                Toast.makeText(context, "已经是第一页了", Toast.LENGTH_SHORT).show()
            }
            isFirstPage = true
            return
        } else {
            isFirstPage = false
        }
        //保存
        mLastPage = mCurrentPage
        var upBitmap = mPageWidget?.mUpPageBitmap
        // Same two-bitmap painting as turnToNextPage, with the earlier page built by
        // createPrePage.
        drawPage(upBitmap, mCurrentPage!!.lines, true)
        //创建前一页
        mCurrentPage = createPrePage()
        var nextBitmap = mPageWidget?.mNextPageBitmap
        drawPage(nextBitmap, mCurrentPage!!.lines, true)
    }

    fun setThemeBackground(theme: Int) {
        var bitmap: Bitmap? =
            Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.RGB_565)

        val canvas = Canvas(bitmap!!)
        var textColor = 0
        // Theme 0 uses a scaled paper image; themes 1–4 fill solid colors. Any other value leaves
        // the new bitmap undrawn and the text color at 0. This method only sets state; callers
        // must repaint.
        when (theme) {
            0 -> {
                // The fresh bitmap and the previous background are recycled before the paper image
                // replaces them.
                bitmap.recycle()
                mBackgroundBitmap?.recycle()
                bitmap = BitmapLoader.decodeScaledBitmap(
                    context.resources,
                    R.drawable.paper,
                    mScreenWidth,
                    mScreenHeight
                )
                textColor = ContextCompat.getColor(context, R.color.read_font_default)
                applyWidgetBackground(ContextCompat.getColor(context, R.color.read_bg_default))
            }
            1 -> {
                canvas.drawColor(ContextCompat.getColor(context, R.color.read_bg_1))
                textColor = ContextCompat.getColor(context, R.color.read_font_1)
                applyWidgetBackground(ContextCompat.getColor(context, R.color.read_bg_1))
            }
            2 -> {
                canvas.drawColor(ContextCompat.getColor(context, R.color.read_bg_2))
                textColor = ContextCompat.getColor(context, R.color.read_font_2)
                applyWidgetBackground(ContextCompat.getColor(context, R.color.read_bg_2))
            }
            3 -> {
                canvas.drawColor(ContextCompat.getColor(context, R.color.read_bg_3))
                textColor = ContextCompat.getColor(context, R.color.read_font_3)
                applyWidgetBackground(ContextCompat.getColor(context, R.color.read_bg_3))
            }
            4 -> {
                canvas.drawColor(ContextCompat.getColor(context, R.color.read_bg_4))
                textColor = ContextCompat.getColor(context, R.color.read_font_4)
                applyWidgetBackground(ContextCompat.getColor(context, R.color.read_bg_4))
            }
        }
        mBackgroundBitmap = bitmap
        mTextColor = textColor
    }

    fun setNightMode(isNight: Boolean?) {
        // Repaints without updating the chapter, since the page has not moved.
        applyNightMode(isNight!!)
        refreshPage(false)
    }

    fun setPageWidget(pageWidget: PageWidget) {
        mPageWidget = pageWidget
    }

    fun onBatteryChanged(level: Int) {
        if (mCurrentPage == null || mPageWidget == null) {
            return
        }
        // Skips repainting while a turn animation runs, so the bitmaps being animated are not
        // overwritten.
        if (mPageWidget?.isPageAnimRunning()!!) {
            return
        }
        if (batteryLevel != level) {
            batteryLevel = level
            refreshPage(false)
        }
    }

    fun onTimeChanged() {
        if (mCurrentPage == null || mPageWidget == null) {
            return
        }
        if (mPageWidget?.isPageAnimRunning()!!) {
            return
        }
        var date: String? = null
        // Reformats the clock to HH:mm and repaints both bitmaps with the new text.
        date = if (null != mTimeFormat) mTimeFormat!!.format(Date()) else null
        if (mTimeText !== date) {
            mTimeText = date
            refreshPage(false)
        }
    }

    /**
     * 恢复上一页
     */
    fun restoreLastPage() {
        // Only moves the page pointer back; nothing is repainted here.
        if (mLastPage != null) {
            mCurrentPage = mLastPage
        }
    }

    /**
     * 跳转到指定位置
     *
     * @param pos 位置
     */
    fun jumpToPosition(pos: Long) {
        // Offsets at or past the end of the text wrap to offset 0 through createPageAt.
        mCurrentPage = createPageAt(pos)
        refreshPage(true)
    }

    /**
     * 设置字体大小，并从当前页起始位置重新排版
     *
     * @param textSize 字体大小
     */
    fun setTextSize(textSize: Float) {
        mTextSize = textSize
        contentPaint.textSize = mTextSize
        computeLinesPerPage()
        computeTextStartX()
        // Re-paginates from the current begin with the new line count and start X. It requires a
        // loaded page.
        mCurrentPage = createPageAt(mCurrentPage!!.begin)
        refreshPage(true)
    }

    fun refreshPage(updateCatalogue: Boolean) {
        // The same current page goes to both bitmaps, so the widget shows it whichever bitmap is
        // visible.
        drawPage(
            mPageWidget?.mUpPageBitmap,
            mCurrentPage?.lines,
            updateCatalogue
        )
        drawPage(
            mPageWidget?.mNextPageBitmap,
            mCurrentPage?.lines,
            updateCatalogue
        )
    }

    /**
     * 绘制打开状态
     *
     * @param bitmap 目标图片
     */
    fun drawOpeningStatus(bitmap: Bitmap?) {
        var msg = ""
        // The text follows the shared load state; FINISH gives an empty message.
        msg = when (getState()) {
            LoadState.OPENING -> "正在开启佛经..."
            LoadState.FAIL -> "佛经打开失败..."
            else -> ""
        }
        val canvas = Canvas(bitmap!!)
        canvas.drawBitmap(mBackgroundBitmap!!, 0F, 0F, null)
        waitPaint.color = mTextColor
        waitPaint.textAlign = Paint.Align.CENTER
        val targetRect = Rect(0, 0, mScreenWidth, mScreenHeight)
        // 计算文字基线，使文字垂直居中
        val fontMetrics = waitPaint.fontMetricsInt
        // Centers the text vertically: baseline = (bottom + top − descent − ascent) / 2, where the
        // font's top is negative.
        val baseline =
            (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2
        waitPaint.textAlign = Paint.Align.CENTER
        canvas.drawText(msg, targetRect.centerX().toFloat(), baseline.toFloat(), waitPaint)
        mPageWidget?.postInvalidate()
    }

    /**
     * 初始化书籍
     */
    private inner class BookLoadTask : AsyncTask<Long, Void?, Boolean>() {
        private var mBookBegin: Long = 0
        /**
         * Runs on a worker thread. Any exception from reader.load is reported as failure, not
         * rethrown.
         */
        override fun doInBackground(vararg params: Long?): Boolean {
            mBookBegin = params[0]!!
            return try {
                reader.load(bookList)
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }

        /**
         * Runs on the main thread, so painting and toasts in handleResult happen there.
         */
        override fun onPostExecute(result: Boolean) {
            super.onPostExecute(result)
            handleResult(result)
        }

        /**
         * 处理返回结果
         *
         * @param result 是否加载成功
         * @description 根据加载成功与否 确定绘制信息
         */
        private fun handleResult(result: Boolean) {
            // A load that release cancelled is ignored, so no page is built after release.
            if (isCancelled()) {
                return
            }
            if (result) {
                setState(LoadState.FINISH)
                // The page is built only now because the reader has no text until load returns.
                mCurrentPage = createPageAt(mBookBegin)
                if (mPageWidget != null) {
                    refreshPage(true)
                }
            } else {
                setState(LoadState.FAIL)
                this@PageFactorys.drawOpeningStatus(
                    mPageWidget?.mUpPageBitmap
                )
                this@PageFactorys.drawOpeningStatus(
                    mPageWidget?.mNextPageBitmap
                )
                Toast.makeText(context, "佛经打开失败...", Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun getCurrentCatalogueIndex(): Int {
        // Returns the last catalogue whose start is at or before the current begin, or 0 if there
        // is no page or no match. Example: starts 0, 500 and 1200 with begin 800 give index 1.
        return if (mCurrentPage == null) {
            0
        } else {
            var index = 0
            for ((catalogueIndex, catalogue) in getCatalogues().withIndex()) {
                if (mCurrentPage!!.begin >= catalogue.bookCatalogueStartPos) {
                    index = catalogueIndex
                }
            }
            index
        }
    }

    /**
     * 创建page，超出范围时从头开始
     *
     * @param begin 起始位置
     */
    fun createPageAt(begin: Long): PageContent {
        // If the begin is past the text, the page restarts from offset 0.
        if (begin >= reader.length) return createPageAt(0)
        val page = PageContent()
        page.begin = begin
        reader.position = begin
        page.lines = readPageLines(-1)
        page.end = reader.position
        return page
    }

    //创建下一页
    private fun createNextPage(): PageContent {
        val page = PageContent()
        // Each page starts one character after the previous page's end, since end is the last
        // character consumed.
        val nextBegin = mCurrentPage!!.end + 1
        page.begin = nextBegin
        reader.position = nextBegin
        page.lines = readPageLines(-1)
        page.end = reader.position
        return page
    }
}
