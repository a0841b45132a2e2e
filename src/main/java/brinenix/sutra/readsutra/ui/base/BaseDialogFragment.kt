/*
 * Base for data-bound dialogs: onCreate applies CommonDialogStyle, onCreateView inflates the
 * subclass layout into mBinding, and onViewCreated calls initData and then initView. Each resume
 * sets the resumed flag and logs a Firebase Analytics event named after the concrete class.
 */
package brinenix.sutra.readsutra.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import com.google.firebase.analytics.FirebaseAnalytics
import brinenix.sutra.readsutra.R

abstract class BaseDialogFragment<T: ViewDataBinding> : DialogFragment() {

    /**
     * Usable only from onCreateView onward; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mBinding: T
    /**
     * Set to true in onResume and otherwise changed only through setDialogResumed; nothing here
     * resets it on pause.
     */
    private var dialogResumed = false

    fun isDialogResumed() = dialogResumed

    fun setDialogResumed(resumed: Boolean) {
        dialogResumed = resumed
    }

    abstract fun getLayoutId(): Int
    abstract fun initData(view: View, savedInstanceState: Bundle?)
    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CommonDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        return mBinding.root
    }

    override fun onResume() {
        super.onResume()
        this.dialogResumed = true
        // The event name is click_fm_show_ followed by the runtime class's simple name, so each
        // dialog subclass is counted separately.
        FirebaseAnalytics.getInstance(requireContext())
            .logEvent("click_fm_show_" + this::class.java.simpleName, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initData(view, savedInstanceState)
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
