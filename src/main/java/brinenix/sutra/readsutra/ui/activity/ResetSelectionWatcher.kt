/*
 * Clears the time-option highlight whenever the custom-value field changes, by writing -1 into the
 * selection cell it shares with TimeOptionAdapter and rebinding every row.
 */
package brinenix.sutra.readsutra.ui.activity

import android.text.Editable
import android.text.TextWatcher
import java.util.concurrent.atomic.AtomicReference

/**
 * Typing a custom value clears the selected time option.
 */
class ResetSelectionWatcher internal constructor(
    @JvmField val selectedPosition: AtomicReference<Int?>,
    @JvmField val timeOptionAdapter: TimeOptionAdapter
) :  TextWatcher {

    /**
     * Runs on every change, including text set from code, so any edit drops the highlight.
     */
    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        selectedPosition.set(-1)
        timeOptionAdapter.notifyDataSetChanged()
    }
    override fun afterTextChanged(editable: Editable?) {

    }
    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

    }

}
