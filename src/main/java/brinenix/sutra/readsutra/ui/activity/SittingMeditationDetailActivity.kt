/*
 * Meditation timer screen: the user picks a preset length or types minutes, and may pick a track.
 * The countdown itself runs in SittingMeditationService, which this activity starts and binds in
 * initData and unbinds and stops in onDestroy. The start button starts a new session, resumes a
 * paused one or pauses, depending on the running flag and the time the service still holds. Music
 * streams through one looping MediaPlayer, paused with the timer and released on reset or a track
 * change. A finished session saves a SittingMeditationDB row.
 */
package brinenix.sutra.readsutra.ui.activity

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.MediaPlayer
import android.os.IBinder
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.ToastUtil
import brinenix.sutra.readsutra.bean.CategoryList
import brinenix.sutra.readsutra.db.SittingMeditationDB
import brinenix.sutra.readsutra.service.SittingMeditationService
import brinenix.sutra.readsutra.ui.base.BaseActivity
import sutra.readsutra.net.ApiClient
import sutra.readsutra.net.ApiUrls
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.concurrent.atomic.AtomicReference

/**
 * 坐禅计时：选时长和音乐，计时在 SittingMeditationService 里进行，结束后记一条打坐记录
 */
class SittingMeditationDetailActivity : BaseActivity() {

    companion object {
        fun start(mActivity: Activity) {
            mActivity.startActivity(Intent(mActivity, SittingMeditationDetailActivity::class.java))
        }
    }

    class MusicInfo(val title: String)

    class TimeInfo(val label: String)

    private val timeMinutes = listOf(5, 10, 15, 20, 30, 45, 60, 90)
    /**
     * Holds the position of the chosen preset in timeMinutes, or -1 for none. The same reference
     * is given to the time adapter and the text watcher.
     */
    private val selectedTime = AtomicReference<Int?>(-1)
    private lateinit var timeAdapter: TimeOptionAdapter
    private val musicAdapter = MusicOptionAdapter(ArrayList())
    private val tracks = ArrayList<CategoryList.AudioList>()
    private var selectedMusic = -1
    private var musicPlayer: MediaPlayer? = null

    private var service: SittingMeditationService? = null
    private var running = false
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // The listener is set before refreshTime, which shows whatever time the service still
            // holds.
            service = (binder as SittingMeditationService.LocalBinder).service
            service?.setListener(ServiceCallback(this@SittingMeditationDetailActivity))
            refreshTime()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            service = null
        }
    }

    override fun getLayoutId(): Int = R.layout.sitting_meditation_detail_activity

    override fun initView() {
    }

    override fun initData() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        // Labels are built from timeMinutes in order, so an adapter position indexes timeMinutes
        // directly.
        timeAdapter = TimeOptionAdapter(timeMinutes.map { TimeInfo(getString(R.string.sm_time_minutes, it)) }.toMutableList(), selectedTime)
        timeAdapter.setOnItemChildClickListener { _, _, position -> onTimeClick(position) }
        val rvTime = findViewById<RecyclerView>(R.id.rv_time)
        rvTime.layoutManager = GridLayoutManager(this, 4)
        rvTime.adapter = timeAdapter
        findViewById<EditText>(R.id.et_time).addTextChangedListener(ResetSelectionWatcher(selectedTime, timeAdapter))

        musicAdapter.setOnItemChildClickListener { _, _, position -> onMusicClick(position) }
        val rvMusic = findViewById<RecyclerView>(R.id.rv_music)
        rvMusic.layoutManager = LinearLayoutManager(this)
        rvMusic.adapter = musicAdapter

        findViewById<TextView>(R.id.tv_start).setOnClickListener { onStartClick() }
        findViewById<TextView>(R.id.tv_stop).setOnClickListener { resetSession() }

        val intent = Intent(this, SittingMeditationService::class.java)
        startService(intent)
        bindService(intent, connection, Context.BIND_AUTO_CREATE)
        loadMusic()
    }

    private fun loadMusic() {
        val call = ApiClient.createService().getAudioList()
        addCall(call)
        call.enqueue(object : Callback<CategoryList> {
            override fun onResponse(call: Call<CategoryList>, response: Response<CategoryList>) {
                val body = response.body()
                if (body != null && body.code == 200) {
                    // Tracks from every category go into one list in reply order, so a music
                    // position indexes tracks directly. Only code 200 is used, and a failure
                    // leaves the list empty.
                    body.data.forEach { tracks.addAll(it.audioList) }
                    musicAdapter.setList(tracks.map { MusicInfo(it.audioName) })
                }
            }

            override fun onFailure(call: Call<CategoryList>, t: Throwable) {
            }
        })
    }

    private fun onTimeClick(position: Int) {
        // The text is cleared before the preset is stored, so any reset the text watcher makes
        // happens first and the new preset remains.
        findViewById<EditText>(R.id.et_time).setText("")
        selectedTime.set(position)
        timeAdapter.notifyDataSetChanged()
    }

    private fun onMusicClick(position: Int) {
        selectedMusic = position
        findViewById<TextView>(R.id.tv_music).text = musicAdapter.data[position].title
        // A track change always drops the current player. The new track plays at once only while
        // the timer runs, and otherwise at the next start.
        stopMusic()
        if (running) playMusic()
    }

    // 预设时长优先，否则取输入的分钟数
    private fun chosenMinutes(): Int {
        // For example, position 3 gives 20. With no preset, typed text that is not a whole number
        // gives 0, which onStartClick rejects.
        val position = selectedTime.get() ?: -1
        if (position >= 0) return timeMinutes[position]
        return findViewById<EditText>(R.id.et_time).text.toString().toIntOrNull() ?: 0
    }

    private fun onStartClick() {
        val srv = service ?: return
        if (running) {
            srv.pauseTimer()
            musicPlayer?.pause()
            running = false
        } else if (srv.getRemainingMillis() > 0) {
            srv.startTimer()
            running = true
            playMusic()
        } else {
            val minutes = chosenMinutes()
            if (minutes <= 0) {
                ToastUtil.show(this, getString(R.string.toast_sm_choose_time))
                return
            }
            // For example, 20 minutes sets both the duration and the remaining time to 1,200,000
            // ms.
            srv.setDuration(minutes * 60 * 1000)
            srv.setRemainingMillis(minutes * 60 * 1000L)
            srv.startTimer()
            running = true
            playMusic()
        }
        findViewById<TextView>(R.id.tv_start).setText(if (running) R.string.sm_pause else R.string.sm_start)
    }

    private fun playMusic() {
        // An existing player is only resumed, keeping its place in the track.
        musicPlayer?.let {
            it.start()
            return
        }
        if (selectedMusic < 0) return
        val player = MediaPlayer()
        player.setDataSource(ApiUrls.getSutraUrl() + "audio/download?audioId=" + tracks[selectedMusic].id)
        player.isLooping = true
        // prepareAsync returns at once; playback starts when preparation ends, and only if the
        // timer is still running then.
        player.setOnPreparedListener { if (running) it.start() }
        player.prepareAsync()
        musicPlayer = player
    }

    private fun stopMusic() {
        musicPlayer?.release()
        musicPlayer = null
    }

    fun refreshTime() {
        // Rounds up to whole seconds, so 61,500 ms shows 01:02 and only 0 shows 00:00. Minutes are
        // not wrapped into hours, so 90 minutes show as 90:00.
        val seconds = ((service?.getRemainingMillis() ?: 0L) + 999) / 1000
        findViewById<TextView>(R.id.tv_time).text = String.format("%02d:%02d", seconds / 60, seconds % 60)
    }

    fun resetSession() {
        service?.cancelTimer()
        service?.setRemainingMillis(0)
        running = false
        stopMusic()
        refreshTime()
        findViewById<TextView>(R.id.tv_start).setText(R.string.sm_start)
    }

    fun notifySessionFinished() {
        val record = SittingMeditationDB()
        record.date = dateFormat.format(System.currentTimeMillis())
        record.count = 1
        // Takes whole minutes of the duration set at start, for example 1,200,000 ms gives 20.
        // With no bound service, the row is saved with 0.
        record.timeMin = (service?.getDuration() ?: 0) / 60000
        record.save()
        ToastUtil.show(this, getString(R.string.toast_sm_finished))
    }

    override fun onDestroy() {
        // Reset runs while the service is still bound so it can cancel the timer. Then the binding
        // is dropped and the started service is stopped.
        resetSession()
        unbindService(connection)
        stopService(Intent(this, SittingMeditationService::class.java))
        super.onDestroy()
    }
}
