/*
 * Shows one shelf category's books in a three-column grid and opens the reader when an item child
 * is tapped. Taps reload the book from LitePal by id, so the reader gets the stored row rather
 * than the adapter's copy.
 */
package app.sutra.readsutra.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.db.BookList
import brinenix.sutra.readsutra.ui.activity.ReadActivity
import brinenix.sutra.readsutra.ui.adapter.MainBookRvAdapter
import brinenix.sutra.readsutra.ui.base.BaseFragment
import org.litepal.LitePal

/**
 * 书架中一个分类的书籍
 */
class BookListFragment : BaseFragment() {

    /**
     * The adapter is built with the fragment, so setBookList can fill it before initData attaches
     * it to the RecyclerView.
     */
    private val adapter = MainBookRvAdapter(mutableListOf())

    override fun getLayoutId() = R.layout.fragment_book_list

    override fun initView() {}

    override fun initData(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.rv_book_list)!!.apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = this@BookListFragment.adapter
        }
        adapter.setOnItemChildClickListener { _, _, position ->
            val book = adapter.data[position]
            ReadActivity.start(requireActivity(), LitePal.find(BookList::class.java, book.id.toLong()))
        }
    }

    /**
     * 可在 View 创建之前调用
     */
    fun setBookList(list: List<BookList>) {
        adapter.setList(list)
    }
}
