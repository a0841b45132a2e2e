/*
 * Base for the app's fragments: onCreateView gets the shared ApiViewModel and inflates the
 * subclass layout, onViewCreated calls initData and then initView, and the first onResume shows or
 * collapses the bottom banner. Retrofit calls handed to addCall are cancelled when the view is
 * destroyed, not when the fragment is.
 */
package brinenix.sutra.readsutra.ui.base

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.ad.AdConfig
import brinenix.sutra.readsutra.ad.AdFactory
import brinenix.sutra.readsutra.ad.adbase.BaseBannerAd
import brinenix.sutra.readsutra.getFragmentViewModel
import sutra.readsutra.net.ApiViewModel
import retrofit2.Call

abstract class BaseFragment : Fragment() {
    // 当前 Fragment 的 View 是否加载完毕
    var isLoaded = false
    /**
     * Assigned in onCreateView, so it cannot be used before the view is created.
     */
    lateinit var netViewModel: ApiViewModel
    private var bannerAd: BaseBannerAd? = null

    fun addCall(call: Call<*>) {
        pendingCalls.add(call)
    }


    open fun getPageName(): String {
        return ""
    }

    abstract fun getLayoutId(): Int
    abstract fun initView()

    abstract fun initData(view: View, savedInstanceState: Bundle?)

    /**
     * Uses requireView, so it must run while the view exists, which holds when it is called from
     * onResume. With an ad id, a banner of the configured class is shown in fl_ad_container;
     * otherwise that container's height is set to zero.
     */
    private fun loadBannerAd() {
        val adId = ""
        if (adId.isNotEmpty()) {
            val container = requireView().findViewById<FrameLayout>(R.id.fl_ad_container)
            container?.let {
                val bannerClass = AdConfig.getBannerClass()
                bannerAd = AdFactory.createBannerAd(
                    bannerClass,
                    requireContext()
                )

                bannerAd?.showIn(it)
                Log.e("TAG", "onBannerAdLazyLoad: ")
            }
        } else {
            val layout = requireView().findViewById<FrameLayout>(R.id.fl_ad_container)
            val layoutParams = layout?.layoutParams
            layoutParams?.height = 0
            layout?.setLayoutParams(layoutParams)

        }
    }

    /**
     * Cancelled in onDestroyView, so calls end with the view; the list is not cleared there, and
     * calls that are already cancelled are skipped on later passes.
     */
    private val pendingCalls = mutableListOf<Call<*>>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        netViewModel = getFragmentViewModel(this, ApiViewModel::class.java)
        return inflater.inflate(
            getLayoutId(), container, false
        )
    }

    override fun onDestroyView() {
        for (call in pendingCalls) {
            call.takeIf {
                !it.isCanceled
            }?.cancel()
        }
        bannerAd?.load()
        super.onDestroyView()
    }

    /**
     * The flag belongs to the fragment instance and is not reset in onDestroyView, so a recreated
     * view does not run loadBannerAd again.
     */
    var isFirstResume = true
    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            loadBannerAd()
            isFirstResume = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initData gets the view and the saved state before initView runs.
        initData(view, savedInstanceState)
        initView()
    }
}
