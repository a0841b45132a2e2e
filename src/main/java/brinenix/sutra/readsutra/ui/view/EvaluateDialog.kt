/*
 * A rating prompt dialog that only appears when an open counter, stored in preferences under
 * evaluate_app_open_count, matches certain values. incrementOpenCount raises that counter, and
 * show reads the same key to decide whether to appear. The three buttons close the dialog, start
 * FeedbackActivity, or open the app's market page and then close.
 */
package brinenix.sutra.readsutra.ui.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.ui.activity.FeedbackActivity
import brinenix.sutra.readsutra.util.AppStoreHelper
import brinenix.sutra.readsutra.util.NoticeHelper
import brinenix.sutra.readsutra.util.PreferenceDelegate
import brinenix.sutra.readsutra.util.TextFormatter

class EvaluateDialog : Dialog {


    companion object {

        /**
         * Reads the value through the delegated property, adds one, and passes the result to the
         * delegate's setter. The key and the default must match the ones used in show.
         */
        fun incrementOpenCount() {
            var count by PreferenceDelegate("evaluate_app_open_count", 0)
            count++
        }
    }


    //定义一个不带theme的构造器
    constructor(context: Context) : this(context, R.style.CommonDialogStyle)

    //定义一个带theme的构造器
    constructor(context: Context, themeResId: Int) : super(context, themeResId){

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_evaluate)
        // Touches outside the window do not dismiss the dialog.
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tv_content).text = TextFormatter.format("喜欢${context.getString(R.string.app_name)}吗？")
        findViewById<FrameLayout>(R.id.fl_close).setOnClickListener(::onCloseClick)
        findViewById<TextView>(R.id.tv_feedback).setOnClickListener(::onFeedbackClick)
        findViewById<TextView>(R.id.tv_market).setOnClickListener(::onMarketClick)

        // Centers the window at full width with a height that fits its content. The attributes are
        // assigned back so the window applies the changes.
        window?.setGravity(Gravity.CENTER)
        //获取dialog的属性设置
        var attr = window?.attributes
        attr?.width = ViewGroup.LayoutParams.MATCH_PARENT
        attr?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = attr
    }

    /**
     * Calling show does nothing unless the count matches. Counts of 3, 30 and 60 show the dialog,
     * while 4 or 31 do not. The count is not changed here, so callers must call incrementOpenCount
     * separately.
     */
    override fun show() {
        //只有启动次数为3或30的倍数时 才会展示
        val count by PreferenceDelegate("evaluate_app_open_count", 0)
        if (count == 3 || count % 30 == 0) {
            super.show()
        }
    }

    private fun onCloseClick(view: View) {
        //关闭评价
        dismiss()
    }

    private fun onFeedbackClick(view: View) {
        FeedbackActivity.start(context)
    }

    /**
     * If the package named in the check is installed, it is passed to openMarket as the target.
     * Otherwise null is passed as the target. In both cases the dialog is dismissed afterwards.
     */
    private fun onMarketClick(view: View) {
        //去商店评价应用
        if(NoticeHelper.isAppInstalled(context
                , "com.android.vending")) {
            AppStoreHelper.openMarket(context
                ,"brinenix.sutra.readsutra","com.android.vending")
        }else{
            AppStoreHelper.openMarket(context,"brinenix.sutra.readsutra",null)
        }
        dismiss()
    }

}
