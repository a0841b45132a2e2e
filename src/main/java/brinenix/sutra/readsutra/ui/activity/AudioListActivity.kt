/*
 * Shows the audio categories in a RecyclerView, reading the list from the XApplication holder when
 * it is non-empty and otherwise fetching it through ApiClient. initView starts the load. The
 * request is passed to addCall and then enqueued, and a response with code 200 fills the holder
 * only when it is null or empty before the adapter is built. Tapping a child view of an item opens
 * AudioDetailActivity for that entry.
 */
package brinenix.sutra.readsutra.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import brinenix.sutra.readsutra.XApplication
import brinenix.sutra.readsutra.bean.BaseNet
import brinenix.sutra.readsutra.bean.CategoryList
import sutra.readsutra.net.ApiClient
import brinenix.sutra.readsutra.ui.adapter.CategoryListRvAdapter
import brinenix.sutra.readsutra.ui.base.BaseActivity
import brinenix.sutra.readsutra.ui.view.ListDividerDecoration
import kotlinx.android.synthetic.main.activity_audio_list.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AudioListActivity : BaseActivity() {

    companion object AudioListLauncher {
        /**
         * Starts the screen with a plain intent that carries no extras.
         */
        fun start(mActivity: Activity) {
            val intent = Intent(mActivity, AudioListActivity::class.java)
            mActivity.startActivity(intent)
        }
    }

    /**
     * Sets the title and shows an up arrow whose click only closes the screen.
     */
    override fun initData() {
        toolbar.setTitle("佛经音乐")
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    override fun initView() {
        loadAudioList()
    }

    // A category's item (ll_layout) opens its album
    private fun categoryAdapter(list: List<CategoryList.AudioListInfo>?) = CategoryListRvAdapter(list)
        .apply { setOnItemChildClickListener { _, _, i -> AudioDetailActivity.start(this@AudioListActivity, data[i] as CategoryList.AudioListInfo) } }

    // Uses the cached list when present, otherwise fetches it and caches it if the cache is empty
    private fun loadAudioList() {
        val holder = XApplication.getInstance()
        // The "== true" check treats a null holder list the same as an empty one, so both go to
        // the network request.
        if (holder.audioList?.isNotEmpty() == true) {
            pb.visibility = View.GONE
            val list = holder.audioList
            recyclerView.layoutManager = LinearLayoutManager(this)
            recyclerView.addItemDecoration(ListDividerDecoration(this, LinearLayoutManager.VERTICAL))
            recyclerView.adapter = categoryAdapter(list)

        } else {
            val audioListCall = ApiClient.createService().getAudioList()
            addCall(audioListCall)
            audioListCall.enqueue(object : Callback<CategoryList> {
                override fun onResponse(call: Call<CategoryList>?, response: Response<CategoryList>?) {
                    // With no response or body the method returns before hiding the progress bar,
                    // so the bar stays visible and no list appears.
                    if (response == null || response.body() == null) return
                    val net: BaseNet? = response.body()
                    // Only code 200 counts as success; any other code also leaves the progress bar
                    // showing.
                    if (net?.code == 200) {
                        pb.visibility = View.GONE
                        val list = response.body()?.data

                        // when(true) takes the first branch whose condition holds: a null or empty
                        // holder list is replaced by the fetched list, and a non-empty one is left
                        // as it is.
                        when (true) {
                            holder.audioList == null -> holder.audioList = list
                            holder.audioList?.isEmpty() == true -> holder.audioList = list
                            else -> {}
                        }

                        // The RecyclerView only gets an adapter when the response held at least
                        // one entry; null or empty data leaves it blank.
                        if (list != null && list.isNotEmpty()) {
                            recyclerView.layoutManager = LinearLayoutManager(this@AudioListActivity)
                            recyclerView.addItemDecoration(ListDividerDecoration(this@AudioListActivity, LinearLayoutManager.VERTICAL))
                            recyclerView.adapter = categoryAdapter(list)
                        }
                    }
                }

                // On failure the progress bar is hidden and nothing else happens: there is no
                // message and no retry.
                override fun onFailure(call: Call<CategoryList>?, t: Throwable?) {
                    pb.visibility = View.GONE
                }
            })
        }
    }

    override fun getLayoutId(): Int {
        return brinenix.sutra.readsutra.R.layout.activity_audio_list
    }
}
