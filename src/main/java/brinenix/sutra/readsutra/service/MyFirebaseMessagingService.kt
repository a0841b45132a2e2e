/*
 * Handles Firebase Cloud Messaging callbacks for the app. onMessageReceived logs each incoming
 * message. When the message carries a notification payload, it passes the title, body and data map
 * to sendNotification, which posts a system notification that opens MainActivity. A data payload
 * on its own is only logged and produces no notification. onNewToken only logs the refreshed
 * registration token, and nothing here sends it anywhere.
 */
package brinenix.sutra.readsutra.service

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.ui.activity.MainActivity

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @SuppressLint("LogNotTimber")
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: ${remoteMessage.from}")

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Log.d(TAG, "Message data payload: ${remoteMessage.data}")
            logShortLivedTaskDone()
        }

        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            Log.d(TAG, "Message Notification Body: ${it.body}")

            // The data map is passed along so that its optional "scheme" entry can become the
            // notification's tap target.
            sendNotification(
                it.title,
                it.body,
                remoteMessage.data
            )
        }
    }

    private fun logShortLivedTaskDone() {
        Log.d(TAG, "Short lived task is done.")
    }

    /**
     * Called if the FCM registration token is updated.
     */
    @SuppressLint("LogNotTimber")
    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: $token")

        logRegistrationToken(token)
    }

    @SuppressLint("LogNotTimber")
    private fun logRegistrationToken(token: String) {
        // Log registration token
        Log.d(TAG, "sendRegistrationTokenToServer($token)")
    }



    @SuppressLint("LogNotTimber")
    private fun sendNotification(
        title: String?,
        messageBody: String?,
        data: MutableMap<String, String>,
    ) {
        // This is an optional link: when present it becomes the intent's data URI, and otherwise
        // MainActivity opens with no data.
        val scheme = data["scheme"]

        //跳转到MainActivity
        val intent = Intent(this, MainActivity::class.java)
        if (scheme != null) {
            intent.data = Uri.parse(scheme)
        }
        // If MainActivity is already in the task, CLEAR_TOP finishes every activity above it
        // before the intent is delivered.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        val pendingIntent = PendingIntent.getActivity(
            this, 1,
            intent, getPendingIntentFlags()
        )
        // The builder and the channel created below must use the same id, because on Android O and
        // later a notification posted to a channel that does not exist is not shown.
        val channelId = "firebase_fcm_sutra_channel"
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder =
            NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.icon_notification_logo)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel(
                    channelId,
                    "SutraNotification",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            notificationManager.createNotificationChannel(channel)
        }
        // The id is always 0, so each new message replaces the notification from the previous one
        // instead of adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
    }

    /**
     * From Android M the PendingIntent is immutable. Earlier versions lack that flag and use
     * FLAG_UPDATE_CURRENT, so a matching existing PendingIntent takes the new intent's extras.
     */
    private fun getPendingIntentFlags() =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }

    companion object {
        private const val TAG = "MyFirebaseMsgService"
    }
}
