/*
 * Checks the push messaging service in two steps. A push message handed to onMessageReceived must
 * become one notification on the app's channel, carrying the message's title and body. Its content
 * intent opens MainActivity with the message's scheme as data. Separately, a token placed in
 * Firebase's own token store must be sent to the test server once MainActivity starts.
 */
package brinenix.sutra.readsutra.service

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import brinenix.sutra.readsutra.Host
import brinenix.sutra.readsutra.ui.activity.MainActivity
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.SutraServer
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN")
class MyFirebaseMessagingServiceTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = Host.start()
    }

    @Test
    fun pushMessageBecomesANotificationThatOpensTheMainScreen() {
        // The random suffix makes the title unique, so the match below can only come from this
        // message.
        val title = "浴佛节法会 " + UUID.randomUUID()
        // The gcm.n. keys are the data keys Firebase reads as a notification's fields; "scheme" is
        // an app data field.
        val message = RemoteMessage.Builder("000000000000@fcm.googleapis.com")
            .addData("gcm.n.e", "1").addData("gcm.n.title", title).addData("gcm.n.body", "明日诵经，欢迎随喜")
            .addData("scheme", "sutra://calendar").build()
        // Called directly on a created service, as Firebase would on receipt.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(message)

        // single() also asserts that exactly one notification was posted.
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(title, shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("明日诵经，欢迎随喜", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals("firebase_fcm_sutra_channel", shown.channelId)
        // The PendingIntent's saved intent shows where a tap leads.
        val open = shadowOf(shown.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        // The scheme from the message must arrive as the intent's data.
        assertEquals("sutra://calendar", open.dataString)
    }

    @Test
    fun theMainScreenSendsThePushTokenToTheServer() {
        // The token Firebase handed this device earlier, in Firebase's own token store (its servers are out of reach).
        val token = "fcm-" + UUID.randomUUID()
        // Creates the Firebase instance first so that its static store field is set.
        FirebaseMessaging.getInstance()
        // The store is a private static field, reached by reflection.
        val store = FirebaseMessaging::class.java.getDeclaredField("store").apply { isAccessible = true }.get(null)
        // The current app version is saved with the token, as Firebase itself would save it.
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionCode.toString()
        store.javaClass.getMethod("saveToken", String::class.java, String::class.java, String::class.java, String::class.java)
            .apply { isAccessible = true }.invoke(store, "", "000000000000", token, version)

        // Starting the main screen triggers the upload of the stored token.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The server records the tokens it received; this polls up to 10 s for this one.
        assertTrue(Host.waitFor { SutraServer.pushTokens().contains(token) })
    }
}
