/*
 * Shortcuts that fetch a ViewModel of the given class scoped to an activity or fragment, creating
 * it on first request.
 */
package brinenix.sutra.readsutra

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

fun <T : ViewModel> getViewModel(activity: FragmentActivity, cls: Class<T>): T = ViewModelProvider(activity).get(cls)

fun <T : ViewModel> getFragmentViewModel(fragment: Fragment, cls: Class<T>): T = ViewModelProvider(fragment).get(cls)
