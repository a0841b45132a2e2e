/*
 * Fills the main book shelf: each BookList row loads its cover from mipmapId through Glide and
 * shows its name after passing it through TextFormatter.format. Taps on layout_book reach the base
 * adapter's child-click listener.
 */
package brinenix.sutra.readsutra.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.db.BookList
import brinenix.sutra.readsutra.util.TextFormatter

class MainBookRvAdapter(dataList: MutableList<BookList>) :
    BaseQuickAdapter<BookList, BaseViewHolder>(R.layout.item_main_book_list, dataList) {

    init{
        addChildClickViewIds(R.id.layout_book)
    }

    override fun convert(helper: BaseViewHolder, item: BookList) {
        val requestOptions = RequestOptions()
        // AUTOMATIC lets Glide choose what to keep in the disk cache based on where the resource
        // comes from.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)

        Glide.with(helper.itemView.context).load(item.mipmapId)
            .apply(requestOptions)
            .into(helper.getView<ImageView>(R.id.iv_book_cover))

        helper.setText(R.id.tv_book_name,TextFormatter.format(item.bookname))
    }

}
