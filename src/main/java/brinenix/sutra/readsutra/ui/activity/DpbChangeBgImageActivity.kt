/*
 * Lets the user pick one of five bundled background drawables by swiping a ViewPager, and stores
 * the chosen page index in a preference. initData builds the list and attaches an adapter that
 * inflates one image page per entry, a scaling transformer and a page indicator. onPageSelected
 * keeps currentPage in step with the pager, and the save button copies that index into currentBgId
 * before finishing. The stored value is the list position (0 to 4), not a drawable resource, so
 * any reader of the preference must use the same list order.
 */
package brinenix.sutra.readsutra.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.gyf.immersionbar.ImmersionBar

import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.ui.base.BaseActivity
import brinenix.sutra.readsutra.ui.view.ViewPagerIndicatorView
import brinenix.sutra.readsutra.util.PreferenceDelegate

class DpbChangeBgImageActivity : BaseActivity() {

    companion object {
        /**
         * Takes no extras; the choice is reported only through the preference.
         */
        fun start(mActivity: Activity) {
            mActivity.startActivity(Intent(mActivity, DpbChangeBgImageActivity::class.java))
        }
    }

    /**
     * Preference key with default 0, backing currentBgId; 0 is also the first entry of bgList.
     */
    private val bgIdPref = PreferenceDelegate("dpb_current_bg_id", 0)
    private var currentBgId by bgIdPref

    override fun getLayoutId(): Int {
        return R.layout.dpb_change_bg_image_activity
    }

    override fun isStatusBarDark(): Boolean {
        return true
    }

    /**
     * Mirrors the pager's selected page. It starts at 0 because the pager opens on the first page,
     * whatever value was saved before.
     */
    private var currentPage = 0

    override fun initView() {
    }

    override fun initData() {
        ImmersionBar.setTitleBar(this, findViewById<FrameLayout>(R.id.fl_title))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this::onBackClick)

        // Order matters, because the saved index points into this list: selecting bg_dpb_image_2
        // stores 2.
        val bgList = listOf(
            R.drawable.ic_daily_buddha_bg,
            R.drawable.bg_dpb_image_1, R.drawable.bg_dpb_image_2,
            R.drawable.bg_dpb_image_3, R.drawable.bg_dpb_image_4
        )

        // The true flag asks ViewPager for reverse drawing order while the transformer runs.
        findViewById<ViewPager>(R.id.mViewPager).setPageTransformer(true, ScalePageTransformer())
        findViewById<ViewPager>(R.id.mViewPager).adapter = object : PagerAdapter() {
            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view === `object`
            }

            override fun getCount(): Int {
                return bgList.size
            }

            // The page is inflated without a parent and added by hand; the returned view is the
            // key that isViewFromObject and destroyItem receive back.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val bannerView = LayoutInflater.from(this@DpbChangeBgImageActivity)
                    .inflate(R.layout.item_dpb_change_image, null, false)
                bannerView.findViewById<ImageView>(R.id.iv_cover)
                    .setImageResource(bgList[position])
                container.addView(bannerView)
                return bannerView
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View?)
            }
        }

        findViewById<ViewPager>(R.id.mViewPager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                currentPage = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        findViewById<ViewPagerIndicatorView>(R.id.mViewPagerIndicatorView).setViewPager(
            findViewById<ViewPager?>(
                R.id.mViewPager
            )
        )

        findViewById<TextView>(R.id.tv_save).setOnClickListener { onSaveClick(bgList, it) }
    }

    // Shrinks the pages beside the centred one vertically
    inner class ScalePageTransformer : ViewPager.PageTransformer {
        private val minScale: Float = 0.85f
        private val maxScale: Float = 1.0f

        override fun transformPage(page: View, position: Float) {
            // Width of one page: the pager's measured width less its horizontal padding.
            val pageWidth =
                findViewById<ViewPager>(R.id.mViewPager).measuredWidth - findViewById<ViewPager>(
                    R.id.mViewPager
                ).paddingLeft - findViewById<ViewPager>(R.id.mViewPager).paddingRight

            val pageWidthTmp = pageWidth * 1.0f
            // Equals position minus paddingLeft/pageWidth; e.g. pageWidth 900, paddingLeft 90 and
            // position 0 give -0.1. If the padding uses up the whole width, the division yields
            // NaN or infinity, and every such value ends at minScale.
            val scaleValue =
                (pageWidthTmp * position - findViewById<ViewPager>(R.id.mViewPager).paddingLeft) / pageWidthTmp
            if (scaleValue < -(1f)) { //[-Infinity,-1)
                page.scaleY = minScale
            } else if (scaleValue == 0f) { //[0]
                page.scaleY = maxScale
            } else if (scaleValue <= 1) { //[-1,1]
                // Scale falls linearly with distance from 0: 1 - |scaleValue| runs from 1 at the
                // centre to 0 at ±1. Continuing the example, -0.1 gives 0.9 and a scaleY of 0.85 +
                // 0.9 × 0.15 = 0.985.
                val tempScale: Float =
                    if (scaleValue < 0) (1 + scaleValue) else (1 - scaleValue)
                val slope = (maxScale - minScale) / 1
                val scaleValue = minScale + tempScale * slope
                page.scaleY = scaleValue
            } else { //(1,+Infinity]
                page.scaleY = minScale
            }
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onSaveClick(bgList: List<Int>, view: View) {
        // The index is saved only through this button; leaving with back keeps the previous value.
        if (currentPage != -1) currentBgId = currentPage
        finish()
    }
}
