/*
 * Keeps a process-wide list of activities plus the most recently pushed one. push appends and
 * marks the activity current; finishAll finishes each unfinished entry but leaves the list intact
 * until remove is called for each.
 */
package brinenix.sutra.readsutra.util

import android.annotation.SuppressLint
import android.app.Activity

@SuppressLint("StaticFieldLeak")
object ActivityStack {
    private val activities = ArrayList<Activity?>()
    private var currentActivity: Activity? = null

    fun push(activity: Activity?) {
        currentActivity = activity
        activities.add(activity)
    }

    fun finishAll() {
        activities.forEach {
            if (it?.isFinishing == false) {
                it.finish()
            }
        }
        currentActivity = null
    }

    fun count() = activities.size

    fun remove(activity: Activity?) {
        if (activity != null && currentActivity != null)
            // Matching is by hashCode, so current is cleared only when the removed activity hashes
            // the same.
            if (activity.hashCode() == currentActivity.hashCode()) {
                currentActivity = null
            }
        activities.remove(activity)
    }
}
