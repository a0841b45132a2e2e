/*
 * Collects free-text feedback and posts it to the feedback endpoint. Tapping commit trims the text
 * and rejects an empty value with a toast. Otherwise it shows a modal loading dialog, registers
 * the Retrofit call with addCall and enqueues it with CommitCallback. The callback dismisses the
 * dialog on every outcome and finishes the activity only when the body code is 200.
 */
package brinenix.sutra.readsutra.ui.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.MenuItem
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.ToastUtil
import brinenix.sutra.readsutra.bean.BaseNet
import sutra.readsutra.net.ApiClient
import sutra.readsutra.net.ApiUrls
import brinenix.sutra.readsutra.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_feedback.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FeedbackActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, FeedbackActivity::class.java))
        }
    }

    /**
     * Reports the request's result back to the activity. A missing response, a missing body or any
     * code other than 200 falls through to onFailure with a null throwable, so every failure shows
     * the same toast.
     */
    class CommitCallback(activity: FeedbackActivity) : Callback<BaseNet> {
        private val activity: FeedbackActivity = activity
        override fun onFailure(call: Call<BaseNet>?, t: Throwable?) {
            ToastUtil.show(activity, activity.getString(R.string.commit_faild))
            activity.loadingDialog?.dismiss()
        }

        override fun onResponse(call: Call<BaseNet>?, response: Response<BaseNet>?) {
            val status = response?.body()?.code == 200
            if (status) {
                ToastUtil.show(activity, activity.getString(R.string.commit_success))
                activity.loadingDialog?.dismiss()
                activity.finish()
            } else {
                onFailure(call, null)
            }
        }
    }

    /**
     * Set by showLoading and dismissed by CommitCallback; it stays null until the first commit.
     */
    private var loadingDialog: Dialog? = null

    private fun showLoading() {
        // A new dialog is built on every commit tap that passes the empty check.
        loadingDialog = Dialog(this, R.style.CommonDialogStyle)
        loadingDialog!!.setContentView(R.layout.dialog_feedback_loading)
        loadingDialog?.show()
    }

    override fun initView() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initData() {
        mToolbar.setTitle(R.string.activity_feedback_title)
        setSupportActionBar(mToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        tv_commit.setOnClickListener {
            val content = et_content.text.toString().trim()
            if (TextUtils.isEmpty(content)) {
                ToastUtil.show(this, getString(R.string.feedback_empty))
            } else {
                showLoading()
                val call = ApiClient.createService().feedback(ApiUrls.host("http://api.service.example/sutra/app/feedback"), content)
                addCall(call)
                call.enqueue(CommitCallback(this))
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }


}
