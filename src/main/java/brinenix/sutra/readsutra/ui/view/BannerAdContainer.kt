/*
 * Shows an inflated loading placeholder on a faint background until another child is added. Adding
 * that child hides the placeholder's text and image views.
 */
package brinenix.sutra.readsutra.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import brinenix.sutra.readsutra.R

class BannerAdContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {

        addView(
            LayoutInflater.from(context).inflate(R.layout.item_banner_ad_loading, this, false)
        )
        setBackgroundColor(Color.parseColor("#0AFFFFFF"))
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        // A count of 1 means only the placeholder is present, so only the first added child hides
        // it. The init addView also passes through here, with a count of 0.
        if (childCount == 1) {
            findViewById<View?>(R.id.tv_ad_content)?.visibility = View.GONE
            findViewById<View?>(R.id.iv_ad_placeholder)?.visibility = View.GONE
        }
        super.addView(child, index, params)
    }
}
