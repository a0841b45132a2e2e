/*
 * Plays one video, given as a VideoListInfo.X in the launching Intent, in a WebView, either from a
 * URL or as inline HTML. start puts the bean under "videoListBean", and initView copies it into
 * fields and reports the view to the server through videoAdd. initData then fills the header,
 * configures the WebView and picks the load mode from addressType. When displayAdvert is 1,
 * tv_timer counts down advertLength seconds and is hidden when the countdown ends. onDestroy
 * destroys the WebView and cancels any running timer.
 */
package brinenix.sutra.readsutra.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.CountDownTimer
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.bean.VideoListInfo
import sutra.readsutra.net.ApiClient
import brinenix.sutra.readsutra.ui.base.BaseActivity
import kotlinx.android.synthetic.main.video_detail_activity.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 观看视频详情界面
 */
class VideoDetailActivity : BaseActivity() {
    private var title: String? = null
    private var videoUrl: String? = null
    // value：1（内链） 2（视频播放代码）
    private var addressType: Int = 0

    private var videoId = 0

    // 是否显示广告计时
    private var displayAdvert = 0
    // 广告时长
    private var advertLength: Long = 0

    // 播放数量
    private var formatClickNum: String? = null

    private var countDownTimer: CountDownTimer? = null

    /**
     * Set only in initView and lateinit, so reading it before initView has run throws.
     */
    private lateinit var listBean: VideoListInfo.X

    override fun getLayoutId(): Int {
        return R.layout.video_detail_activity
    }

    override fun initView() {
        // The cast throws if the "videoListBean" extra is missing, so the activity must be opened
        // with that key, as start does.
        listBean = intent.getSerializableExtra("videoListBean") as VideoListInfo.X
        title = listBean.title
        videoUrl = listBean.videoUrl
        videoId = listBean.id
        addressType = listBean.addressType
        displayAdvert = listBean.isDisplayAdvert
        advertLength = listBean.advertLength
        formatClickNum = listBean.formatClickNum
        // The view is reported on each initView call, before anything is loaded into the WebView.
        reportVideoAdd()
    }

    private fun reportVideoAdd() {
        val call = ApiClient.createService().videoAdd(videoId)
        addCall(call)
        call.enqueue(VideoAddCallback())
    }

    class VideoAddCallback : Callback<Any> {
        override fun onResponse(call: Call<Any>?, response: Response<Any>?) {
        }

        override fun onFailure(call: Call<Any>?, t: Throwable?) {
        }

    }


    /**
     * Reads title, formatClickNum, videoUrl, addressType and displayAdvert, which initView sets,
     * so it must run after initView.
     */
    override fun initData() {
        window.setFormat(PixelFormat.TRANSLUCENT)
        iv_back.setOnClickListener {
            finish()
        }
        tv_title.text = title
        tv_num.text = formatClickNum
        mWebView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW

        val settings: WebSettings = mWebView.settings
        settings.javaScriptEnabled = true //支持js
        // 设置可以支持缩放
        settings.setSupportZoom(true)
        // 设置出现缩放工具
        settings.builtInZoomControls = true
        settings.javaScriptCanOpenWindowsAutomatically = true //支持通过js打开新窗口
        settings.defaultTextEncodingName = "UTF-8"
        settings.allowFileAccess = false // 不访问本地文件
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        settings.setSupportMultipleWindows(true) //支持多窗口
        settings.setGeolocationEnabled(true)
        settings.useWideViewPort = true //设置此属性，可任意比例缩放。大视图模式
        settings.loadWithOverviewMode = true //和setUseWideViewPort(true)一起解决网页自适应问题
        settings.domStorageEnabled = true
        settings.setPluginState(WebSettings.PluginState.ON)
        settings.cacheMode = WebSettings.LOAD_NO_CACHE //缓存
        settings.databaseEnabled = true
        // The client is set before either load call, so navigation from the very first page
        // already goes through it.
        mWebView.webViewClient = LoadBlockingWebViewClient()
        // Any addressType other than 1 or 2 loads nothing, and a null videoUrl becomes an empty
        // string in either mode.
        if (addressType == 1) {
            mWebView.loadUrl(videoUrl ?: "")
        } else if (addressType == 2) {
            // With a null base URL the string is rendered as page content, so for type 2 videoUrl
            // holds markup, not an address.
            mWebView.loadDataWithBaseURL(null, videoUrl ?: "", "text/html", "UTF-8", null)
        }
        if (displayAdvert == 1) {
           showTimerView()
        } else {
           hideTimerView()
        }
    }

    /**
     * Returning true tells the WebView the URL was handled, and nothing here loads it, so links
     * clicked inside the page do not navigate.
     */
    class LoadBlockingWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return true
        }
    }

    private fun startCountDown() {
        // advertLength is in seconds: a value of 5 gives a 5000 ms timer that ticks every 1000 ms.
        countDownTimer = object : CountDownTimer(advertLength * 1000, 1000) {
            override fun onFinish() {
               hideTimerView()
            }
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 4999 ms remaining shows as 4.
                tv_timer.text = "广告倒计时：" + millisUntilFinished / 1000
            }
        }
        countDownTimer?.start()
    }

    private fun showTimerView(){
        tv_timer.visibility = View.VISIBLE
        startCountDown()
    }

    private fun hideTimerView(){
        tv_timer.visibility = View.GONE
    }
    override fun onDestroy() {
        if (mWebView != null) {
            mWebView.destroy()
        }
        // countDownTimer is set only when the advert countdown was started, so otherwise there is
        // nothing to cancel.
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
        }
        super.onDestroy()
    }

    companion object {
        fun start(bean: VideoListInfo.X, context: Context) {
            val intent = Intent(context, VideoDetailActivity::class.java)
            intent.putExtra("videoListBean", bean)
            context.startActivity(intent)
        }
    }

}
