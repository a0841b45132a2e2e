/*
 * Banner contract that AdFactory builds reflectively, so subclasses need a primary constructor
 * taking only Context.
 */
package brinenix.sutra.readsutra.ad.adbase

import android.content.Context
import android.view.ViewGroup
import androidx.annotation.Keep

abstract class BaseBannerAd @Keep constructor(var context: Context) {
    abstract fun load()

    abstract fun showIn(viewGroup: ViewGroup)
}
