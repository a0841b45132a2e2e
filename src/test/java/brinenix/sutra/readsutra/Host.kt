package brinenix.sutra.readsutra

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import brinenix.sutra.readsutra.ad.AdShowManager
import brinenix.sutra.readsutra.service.mediaservice.MediaService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.SutraServer
import java.time.Duration

/** The host's part that a device would do, for the start runner and the tests: the stand-in server, the bound music
 *  service, time passing on the main looper while answers come in from the network threads. */
object Host {
    fun start(): Application {
        // Robolectric may load this class anew for another sandbox: the app talks to this sandbox's server.
        System.setProperty(SutraServer.PROPERTY, SutraServer.start())
        // Each run is a new process on a device: the app's singletons begin anew with the new application.
        BookDataStore::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Clears the time of the ad gate's last request, so a request from an earlier test cannot
        // hold back this test's first one.
        AdShowManager::class.java.getDeclaredField("lastShowTimeMs").apply { isAccessible = true }.setLong(null, 0L)
        val app = RuntimeEnvironment.getApplication()
        // The music service that XApplication bound at its start, created as a device would.
        val binder = Robolectric.buildService(MediaService::class.java).create().get().onBind(Intent())
        shadowOf(app).boundServiceConnections.forEach { it.onServiceConnected(ComponentName(app, MediaService::class.java), binder) }
        // A device always holds the sticky battery state, which the reader draws.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
            .putExtra(BatteryManager.EXTRA_SCALE, 100))
        return app
    }

    /**
     * Moves the looper's clock forward and runs the tasks that fall due. No real time passes, so
     * network answers need waitFor.
     */
    fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Runs the main looper until [done] holds (network answers arrive in real time), at most [seconds]. */
    fun waitFor(seconds: Int = 10, done: () -> Boolean): Boolean {
        // The deadline is in real time. Each round moves the looper 100 ms but sleeps only 20 ms,
        // so looper time runs ahead: 10 s allows up to about 500 rounds, which is 50 s of looper
        // time.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // done is first checked after 100 ms of looper time. On timeout the result is false;
            // nothing is thrown.
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** Starts the activity that the app asked for last, as the system would. */
    fun next(): Activity? {
        // Takes an intent off the recorded starts; null when none is left.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return null
        // The intent must name its component; an implicit intent fails on the !!.
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The texts shown under [view]. */
    fun texts(view: View): List<String> = when {
        // A hidden view gives nothing, and neither do its children.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
