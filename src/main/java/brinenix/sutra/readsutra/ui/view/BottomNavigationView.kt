/*
 * A horizontal bar of BottomChildView tabs. After construction, a posted step attaches a click
 * listener to each child and selects the stored index. A click stores its index, notifies the
 * listener, then marks only that child as selected.
 */
package brinenix.sutra.readsutra.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

class BottomNavigationView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var tabListener: OnTabSelectedListener? = null

    private var selectedIndex = 0

    init {
        orientation = HORIZONTAL
        // Deferred with post because XML inflation adds the children after init, when childCount
        // is still 0.
        post { this.bindTabClickListeners() }
    }

    private fun bindTabClickListeners() {

        repeat(childCount) { index ->
            getChildAt(index)?.also {
                // Any other child type fails with IllegalStateException.
                check(it is BottomChildView) { "child view must be BottomChildView" }

                it.setOnClickListener(object : OnClickListener {

                    override fun onClick(v: View) {
                        onChildClicked(index, v)
                    }
                })
            } ?: return
        }

        // The initial selection is index 0; the listener hears it only if it was set before this
        // posted step runs.
        selectTab(selectedIndex)
    }

    private fun onChildClicked(index: Int, v: View?) {

        selectedIndex = index

        selectTab(index)
    }

    private fun selectTab(index: Int) {

        // The listener fires even when the tapped tab is already selected.
        tabListener?.onTabSelected(index)

        repeat(childCount) {

            val childAt = getChildAt(it)

            val bottomChildView = childAt as BottomChildView

            if (it == index) {

                bottomChildView.setSelector(true)
            } else {

                bottomChildView.setSelector(false)
            }
        }
    }

    fun setOnTabSelectorListener(callback: OnTabSelectedListener) {
        this.tabListener = callback
    }

    interface OnTabSelectedListener {
        fun onTabSelected(index: Int)
    }
}
