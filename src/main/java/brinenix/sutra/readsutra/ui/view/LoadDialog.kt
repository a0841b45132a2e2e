/*
 * By default it uses the common dialog style and the loading layout, and initLayout can swap in
 * another layout.
 */
package brinenix.sutra.readsutra.ui.view

import android.app.Dialog
import android.content.Context
import androidx.annotation.LayoutRes
import brinenix.sutra.readsutra.R

// The loading dialog shown while a request is out
class LoadDialog @JvmOverloads constructor(context: Context, themeResId: Int = R.style.CommonDialogStyle) :
    Dialog(context, themeResId) {

    init {
        // Back presses and outside touches leave it open, so whoever shows it must dismiss it.
        setCancelable(false)
        initLayout(R.layout.loading_layout)
    }

    fun initLayout(@LayoutRes layoutId: Int) = setContentView(layoutId)
}
