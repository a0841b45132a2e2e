/*
 * Shows a centered, full-width dialog with a native ad. One control only closes the dialog, and
 * the other closes it and also finishes the host activity.
 */
package app.sutra.readsutra.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import brinenix.sutra.readsutra.R
import app.sutra.readsutra.databinding.FragmentHomeBackDialogBinding
import brinenix.sutra.readsutra.ui.base.BaseDialogFragment

class BackDialogFragment : BaseDialogFragment<FragmentHomeBackDialogBinding>() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_back_dialog
    }

    override fun initView() {
        mBinding.nativeAdContainer.loadAd(true)
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        mBinding.shapeText.setOnClickListener { 
            onCancelClick(it)
        }
        mBinding.finishLayout.setOnClickListener { 
            onConfirmClick(it)
        }
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onConfirmClick(view: View) {
        dismiss()
        requireActivity().finish()
    }

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart because the dialog window exists only by then. Each step is
        // null-safe, so a fragment without a dialog is left untouched.
        val wl = dialog?.window?.attributes
        wl?.gravity = Gravity.CENTER
        wl?.height = WindowManager.LayoutParams.WRAP_CONTENT
        wl?.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes = wl
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Committing after state is saved would throw, so the request is dropped silently.
        if (manager.isStateSaved()) {
            return
        }
        try {
            val ft = manager.beginTransaction()
            // Removes this instance first, so a repeated call does not add an already-added
            // fragment. Any exception is only printed.
            ft.remove(this)
            ft.commit()
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
