/*
 * Builds the books screen: a card pager of recently read books, three per page, and a tabbed pager
 * with an all-books tab plus six category tabs. initData sets the tab titles, registers for read
 * events, fills the recent card and builds the tab pages. loadBooks fills those pages with books
 * whose cover drawable exists, then filters again once the app config names books to hide. The
 * recent card is queried from LitePal again on each read event, and loading is retried when the
 * tab becomes visible until that config has been applied.
 */
package app.sutra.readsutra.ui.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.flyco.tablayout.SlidingTabLayout
import brinenix.sutra.readsutra.BookDataStore
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.db.BookList
import brinenix.sutra.readsutra.ui.activity.ReadActivity
import brinenix.sutra.readsutra.ui.base.BaseFragment
import brinenix.sutra.readsutra.ui.view.ViewPagerIndicatorView
import brinenix.sutra.readsutra.util.TextFormatter
import event.BookReadEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal
import kotlin.math.ceil

class BooksFragment : BaseFragment() {

    /**
     * Pages of the category pager. setupPager rebuilds them and distributeBooks fills them.
     */
    private val fragments = mutableListOf<Fragment>()
    /**
     * Tab titles. Their count fixes how many pages setupPager creates, so this must be set before
     * that call.
     */
    private lateinit var categoryArr: Array<String>

    /** 初始化布局 */
    override fun getLayoutId() = R.layout.fragment_books

    override fun getPageName(): String = ""

    override fun initView() {
        loadBooks()
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        categoryArr = arrayOf(
            getString(R.string.book_tab_1),
            getString(R.string.book_tab_2),
            getString(R.string.book_tab_3),
            getString(R.string.book_tab_4),
            getString(R.string.book_tab_5),
            getString(R.string.book_tab_6),
            getString(R.string.book_tab_7)
        )
        // Registered here and released in onDestroyView. Each BookReadEvent refreshes the
        // recent-books card on the main thread.
        EventBus.getDefault().register(this)
        loadRecentBooks()
        setupPager()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBookReadEvent(event: BookReadEvent) {
        loadRecentBooks()
    }

    /**
     * 最新得书籍
     */
    private fun loadRecentBooks() {
        // Only books with a positive lastReadTime count as read. They come newest first, up to 12,
        // which is at most four pages of three.
        val bookListOrder = LitePal.where("lastReadTime > ?", "0")
            .order("lastReadTime desc")
            .limit(12)
            .find(BookList::class.java)
        // With no read books, the whole recent card is hidden and no adapter is set.
        if (bookListOrder == null || bookListOrder.isEmpty()) {
            requireView().findViewById<CardView>(R.id.mCardView).visibility = View.GONE
            return
        }
        requireView().findViewById<CardView>(R.id.mCardView).visibility = View.VISIBLE
        // Three books per page, rounded up: 7 books give ceil(7/3.0) = 3 pages.
        val pageCount = ceil(bookListOrder.size / 3.toDouble()).toInt()
        requireView().findViewById<ViewPager>(R.id.mViewPagerOld).adapter = object : PagerAdapter() {
            override fun getCount() = pageCount

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = LayoutInflater.from(container.context).inflate(
                    R.layout.item_book_list_old, container, false
                ) as ViewGroup
                // Each page starts at position*3. Page 2 of 7 books starts at index 6 and binds
                // only one book.
                bindBookItems(view, position * 3, bookListOrder, 3)
                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }

            override fun isViewFromObject(view: View, `object`: Any) = view == `object`
        }
        requireView().findViewById<ViewPagerIndicatorView>(R.id.mViewPagerIndicatorView)
            .setViewPager(requireView().findViewById<ViewPager>(R.id.mViewPagerOld))
    }

    /**
     * 依次填充一页中的书籍条目（每页 3 本）
     */
    private fun bindBookItems(container: ViewGroup, position: Int, books: List<BookList>, count: Int) {
        // Stops at the end of the list or after count books. A short last page therefore leaves
        // its remaining child views as inflated.
        if (position > books.size - 1 || count <= 0) {
            return
        }
        // Pages start at multiples of 3, so this maps each book to child slot 0, 1 or 2 of the
        // page layout; index 7 lands in slot 1.
        val idx = position % 3

        val book: BookList = books[position]
        //本地图片
        val rIdBookCover: Int? = context?.resources?.getIdentifier(
            book.bookCover,
            "drawable",
            context?.packageName
        )

        val childView: View = container.getChildAt(idx)

        // The cover is loaded into the slot's image view by the drawable id resolved from
        // bookCover.
        val options = RequestOptions()
        options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        Glide.with(requireContext())
            .load(rIdBookCover)
            .apply(options)
            .into(childView.findViewById<ImageView>(R.id.iv_book_cover))

        // 书名
        childView.findViewById<TextView>(R.id.tv_book_name)
            .text = TextFormatter.format(book.bookname)
        // 打开书籍
        childView.findViewById<View>(R.id.layout_book)
            .setOnClickListener { view: View -> openBook(book, view) }
        // Recurses to the next book with one fewer slot left, at most three levels per page.
        bindBookItems(container, position + 1, books, count - 1)
    }

    private fun openBook(item: BookList, view: View) {
        // The reader receives the row loaded from LitePal again by id, not the in-memory list
        // item.
        ReadActivity.start(requireActivity(), LitePal.find(BookList::class.java, item.id.toLong()))
    }

    private fun loadBooks() {
        // Keeps only books whose bookCover names an existing drawable. getIdentifier returns 0
        // when there is none, and a found id is stored in mipmapId.
        val books = BookDataStore.getInstance().getShowBookList()

        // 筛选出有效书籍（封面存在的书籍）
        val validBooks = mutableListOf<BookList>()
        books.forEach { realShowBook ->
            val cover = realShowBook.bookCover
            val bookCover = resources.getIdentifier(
                cover,
                "drawable",
                context?.packageName
            )
            if (bookCover != 0) { // 仅当封面存在时才添加到列表
                realShowBook.mipmapId = bookCover
                validBooks.add(realShowBook)
            }
        }

        // 将有效书籍分发到不同分类
        distributeBooks(validBooks)
        // The cover-filtered list is shown immediately, then replaced when the config arrives with
        // ids to hide. A code other than 1, or a null id list, keeps the first list.
        netViewModel.getAppConfig().observe(this) { configResponse ->
            if (configResponse.code == 1) {
                val appConfig = configResponse.data
                if (appConfig?.notShowBookIds != null) {
                    // Set only once hidden ids have been applied, so setUserVisibleHint stops
                    // calling loadBooks after that.
                    isLoaded = true
                    // 处理不显示的书籍ID
                    val excludedBookIds = appConfig.notShowBookIds.fold("") { acc, i ->
                        "$acc$i,"
                    }
                    BookDataStore.getInstance().setNotShowBookIds(excludedBookIds)

                    // 重新加载过滤后的书籍数据
                    val filteredBooks = BookDataStore.getInstance().getShowBookList()

                    // 重新筛选有效书籍
                    val newValidBooks = mutableListOf<BookList>()
                    filteredBooks.forEach { realShowBook ->
                        val cover = realShowBook.bookCover
                        val bookCover = resources.getIdentifier(
                            cover,
                            "drawable",
                            context?.packageName
                        )
                        if (bookCover != 0) { // 仅当封面存在时才添加到列表
                            realShowBook.mipmapId = bookCover
                            newValidBooks.add(realShowBook)
                        }
                    }

                    // 更新UI
                    distributeBooks(newValidBooks)
                }
            }
        }
    }

    private fun distributeBooks(books: List<BookList>) {
        val cat1 = mutableListOf<BookList>()
        val cat2 = mutableListOf<BookList>()
        val cat3 = mutableListOf<BookList>()
        val cat4 = mutableListOf<BookList>()
        val cat5 = mutableListOf<BookList>()
        val cat6 = mutableListOf<BookList>()

        // 直接分发书籍到对应分类
        books.forEach { book ->
            when (book.category) {
                1 -> cat1.add(book)
                2 -> cat2.add(book)
                3 -> cat3.add(book)
                4 -> cat4.add(book)
                5 -> cat5.add(book)
                6 -> cat6.add(book)
            }
        }

        // 设置到对应的fragment
        fragments.forEachIndexed { index, fragment ->
            (fragment as BookListFragment).apply {
                when (index) {
                    0 -> setBookList(books) // 全部
                    1 -> setBookList(cat1)
                    2 -> setBookList(cat2)
                    3 -> setBookList(cat3)
                    4 -> setBookList(cat4)
                    5 -> setBookList(cat5)
                    6 -> setBookList(cat6)
                }
            }
        }
    }

    /**
     * On rotation, runs loadBooks again through initView. The recent-books pager is not rebuilt
     * here.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //屏幕转换刷新布局
        initView()
    }

    /**
     * 加载多个页面
     */
    private fun setupPager() {
        // Creates one BookListFragment per tab title, so seven titles give seven pages. Their
        // order matches categoryArr and the indices used in distributeBooks.
        fragments.clear()
        categoryArr.forEach {
            fragments.add(BookListFragment())
        }
        // 清空旧 Fragment
        childFragmentManager.fragments.forEach { oldFragment ->
            val transaction: FragmentTransaction =
                childFragmentManager.beginTransaction()
            // Child fragments left by an earlier adapter are removed synchronously, one
            // transaction each, before the new adapter is attached. Otherwise FragmentPagerAdapter
            // would find them by tag and show them instead of the new instances.
            transaction.remove(oldFragment) // 删除旧 Fragment
            transaction.commitNowAllowingStateLoss()
        }
        //加载多个页面
        requireView().findViewById<ViewPager>(R.id.mViewPager).adapter =
            object : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getPageTitle(position: Int): CharSequence? {
                    return categoryArr[position]
                }

                // Returns the prebuilt instances instead of creating new ones. With
                // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed
                // state.
                override fun getItem(position: Int): Fragment {
                    return fragments[position]
                }

                override fun getCount(): Int {
                    return fragments.size
                }
            }
        requireView().findViewById<SlidingTabLayout>(R.id.mSlidingTabLayout)
            .setViewPager(requireView().findViewById<ViewPager>(R.id.mViewPager))
        // A limit equal to the page count keeps every tab's fragment view alive while the user
        // switches tabs.
        requireView().findViewById<ViewPager>(R.id.mViewPager).offscreenPageLimit = fragments.size
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser) {
            return
        }
        // Loads only when the tab becomes visible, isFirstResume is false and no hidden-id config
        // has been applied yet.
        if (isFirstResume || isLoaded) {
            return
        }
        loadBooks()
    }

    override fun onDestroyView() {
        // Unregisters before the view is destroyed, pairing with the register in initData. Events
        // then no longer reach loadRecentBooks, which calls requireView.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
