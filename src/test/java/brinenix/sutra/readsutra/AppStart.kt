package brinenix.sutra.readsutra

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import brinenix.sutra.readsutra.ui.activity.MainActivity
import brinenix.sutra.readsutra.ui.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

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
        Host.start()
        println("stand-in server: " + System.getProperty("sutra.api.base"))
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // At most 60 rounds of one second of looper time each. A round that starts no activity
        // keeps the current one.
        for (second in 0 until 60) {
            if (activity is MainActivity) break
            Host.idle()
            activity = Host.next() ?: continue
        }
        // Gives network answers five seconds to fill the screen before its texts are read.
        Host.waitFor(5) { false }
        val root = activity.window.decorView
        println("screen: " + activity.javaClass.name)
        Host.texts(root).forEach { println("  " + it) }
        // createBitmap throws on a zero width or height, so the screen must be laid out by this
        // point.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/start-screen.png")
        // PNG is lossless, so the quality value 100 is ignored.
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: " + png.absolutePath)
    }
}
