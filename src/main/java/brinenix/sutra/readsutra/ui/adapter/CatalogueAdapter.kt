/*
 * Shows a book's table of contents in a RecyclerView, one row per BookCatalogue entry, and
 * highlights the chapter that PageFactorys reports as current. Tapping any other row passes that
 * chapter's start position to the registered OnCatalogueClickListener and then rebinds every row,
 * so the highlight is worked out again from PageFactorys; the current row gets no click action.
 */
package brinenix.sutra.readsutra.ui.adapter

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.db.BookCatalogue
import brinenix.sutra.readsutra.ui.base.CommonViewHolder
import brinenix.sutra.readsutra.util.PageFactorys

class CatalogueAdapter(
    var mActivity: Activity,
    var directoryList: List<BookCatalogue>,
    var pageFactorys: PageFactorys
) : RecyclerView.Adapter<CommonViewHolder>() {
    var listener:OnCatalogueClickListener? = null

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        holder.setText(R.id.tv_title, directoryList[position].bookCatalogue)
        // Rows are matched to the current chapter by title text rather than by index, so any row
        // whose title equals the current chapter's title is treated as current; the !! throws if
        // that title is null.
        val curPageCatalogue = directoryList[pageFactorys.getCurrentCatalogueIndex()].bookCatalogue!!
        if(curPageCatalogue == directoryList[position].bookCatalogue){
            holder.setTextColor(R.id.tv_title, Color.parseColor("#D0A927"))
        }else{
            holder.setTextColor(R.id.tv_title, Color.parseColor("#333333"))
        }

        if(curPageCatalogue == directoryList[position].bookCatalogue){
            // The current chapter's row is left without a click action.
            holder.setOnClick(R.id.layout_catalogue_list,null)
        }else{
            holder.setOnClick(R.id.layout_catalogue_list){
                listener?.let {
                    val start = directoryList[position].bookCatalogueStartPos
                    it.onCatalogueClick(start)
                    // The full refresh re-reads getCurrentCatalogueIndex for every row, so the
                    // highlight moves only if the listener has already updated the current page;
                    // with no listener set, a tap does nothing.
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return directoryList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        val view = LayoutInflater.from(mActivity).inflate(R.layout.item_catelogue_list,parent,false)
        return CommonViewHolder(view)
    }

    interface OnCatalogueClickListener{
        fun onCatalogueClick(start:Long)
    }

    fun setCatalogueListener(listener: OnCatalogueClickListener){
        this.listener = listener
    }



}
