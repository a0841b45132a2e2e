package brinenix.sutra.readsutra

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import brinenix.sutra.readsutra.service.mediaservice.MediaService
import brinenix.sutra.readsutra.ui.activity.MainActivity
import brinenix.sutra.readsutra.ui.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.server.SutraServer
import java.io.File
import java.time.Duration

/**
 * The start command's runner (README): the host's part only. It starts the stand-in server, launches the app's launcher
 * activity under Robolectric, lets time pass and starts each activity the app asks for, as a device would, until the main
 * screen is reached, then prints the texts shown and writes a picture of it to target/start-screen.png.
 * Not a test: surefire's default pattern leaves it out; `mvn test -Dtest=AppStart` runs it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN")
class AppStart {
    @Test
    fun start() {
        println("stand-in server: " + SutraServer.start())
        val application = RuntimeEnvironment.getApplication()
        // The host creates the service that XApplication binds, as a device would.
        shadowOf(application).setComponentNameAndServiceForBindService(ComponentName(application, MediaService::class.java),
            Robolectric.buildService(MediaService::class.java).create().get().onBind(Intent()))
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val app = shadowOf(application)
        for (second in 0 until 60) {
            if (activity is MainActivity) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val next: Intent = app.nextStartedActivity ?: continue
            val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(cls, next).setup().get()
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val root = activity.window.decorView
        println("screen: " + activity.javaClass.name)
        texts(root).forEach { println("  " + it) }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/start-screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: " + png.absolutePath)
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
