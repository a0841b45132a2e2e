/*
 * Runs a foreground service that keeps a sitting-meditation countdown alive while the app is in
 * the background. A client binds through LocalBinder, sets the duration, remaining time and
 * listener, then drives the countdown with startTimer, pauseTimer, restartTimer and cancelTimer.
 * The inner CountdownTimer writes the time left into remainingMillis on each tick and calls the
 * listener's onTick, then onFinished at the end. The client therefore reads progress through
 * getRemainingMillis rather than from the callbacks.
 */
package brinenix.sutra.readsutra.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.CountDownTimer
import android.os.IBinder
import brinenix.sutra.readsutra.R

class SittingMeditationService : Service() {

    interface SittingMeditationListener {
        fun onTick()

        fun onFinished()
    }

    /**
     * Gives the bound client the running service instance. onBind builds a new binder on each
     * call, but every binder points at the same service.
     */
    inner class LocalBinder : Binder() {
        val service: SittingMeditationService
            get() = this@SittingMeditationService
    }

    private val channelName = "SittingMeditationService"

    /**
     * 通知渠道唯一标识
     */
    private val channelId = "100"

    /**
     * 总时长
     */
    private var duration = -1

    /**
     * 剩余时间
     */
    private var remainingMillis = 0L

    /**
     * Null until startTimer or restartTimer runs, and null again after cancelTimer. pauseTimer
     * cancels the timer but keeps the reference.
     */
    private var timer: CountdownTimer? = null

    /**
     * 监听器
     */
    private var listener: SittingMeditationListener? = null

    override fun onBind(intent: Intent?): IBinder? {
        return LocalBinder()
    }


    /**
     * The service goes foreground as soon as it is created, with notification id 1, and
     * FLAG_NO_CLEAR stops the user from swiping the notification away. On Android O and later the
     * channel must exist before a notification is built against it.
     */
    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
            notificationChannel.enableLights(true)
            notificationChannel.setShowBadge(true)
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            val manager = (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            manager.createNotificationChannel(notificationChannel)
            val notification = Notification.Builder(this, channelId)
                .setSmallIcon(R.drawable.icon_notification_logo)
                .setContentTitle(getString(R.string.zuochan_ing))
                .setContentText(getString(R.string.zuochan_tip))
                .build()

            val flag = notification.flags
            notification.flags = (flag or Notification.FLAG_NO_CLEAR)

            startForeground(1, notification)
        } else {
            val notification = Notification.Builder(this)
                .setSmallIcon(R.drawable.icon_notification_logo)
                .setContentTitle(getString(R.string.zuochan_ing))
                .setContentText(getString(R.string.zuochan_tip))
                .build()

            val flag = notification.flags
            notification.flags = (flag or Notification.FLAG_NO_CLEAR)

            startForeground(1, notification)
        }
    }

    fun cancelTimer() {
        if (timer != null) {
            timer?.cancel()
        }
        timer = null
    }

    fun getDuration(): Int {
        return duration
    }

    fun getRemainingMillis(): Long {
        return remainingMillis
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed. The new instance
     * starts from the field defaults, with no listener and no timer.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_STICKY
    }

    fun setDuration(duration: Int) {
        this.duration = duration
    }

    fun setListener(listener: SittingMeditationListener) {
        this.listener = listener
    }

    fun setRemainingMillis(remainingMillis: Long) {
        this.remainingMillis = remainingMillis
    }

    /**
     * Counts down from the current remainingMillis, so after pauseTimer the next call resumes from
     * the last tick's value. With the initial value of 0, the framework timer calls onFinish at
     * once.
     */
    fun startTimer() {
        timer = CountdownTimer(getRemainingMillis())
        timer?.start()
    }

    fun pauseTimer() {
        timer?.cancel()
    }

    /**
     * Starts over from the full duration. remainingMillis is set to 0 first and stays 0 until the
     * first tick writes the real value.
     */
    fun restartTimer() {
        timer?.cancel()
        setRemainingMillis(0)
        timer = CountdownTimer(getDuration().toLong())
        timer?.start()
    }

    /**
     * Ticks every 100 ms, so a 600000 ms duration produces about 6000 onTick calls. onFinish does
     * not update remainingMillis, so it keeps the last tick's value rather than 0.
     */
    inner class CountdownTimer(time: Long) : CountDownTimer(time, 100) {
        override fun onTick(millisUntilFinished: Long) {
            setRemainingMillis(millisUntilFinished)
            listener?.onTick()
        }

        override fun onFinish() {
            listener?.onFinished()
        }
    }

}
