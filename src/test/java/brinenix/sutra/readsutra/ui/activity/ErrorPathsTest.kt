/*
 * Checks that failed server answers leave the app in its prior state. A login the server answers
 * with an error code must toast the login failure and stay logged out. A feedback commit, first to
 * a closed port and then to a server replying with code 500, must toast the commit failure each
 * time. The screen must stay open and the feedback must not reach the stub server. The base
 * address is switched through the SutraServer.PROPERTY system property and restored in finally.
 */
package brinenix.sutra.readsutra.ui.activity

import android.app.Application
import android.view.View
import android.widget.EditText
import brinenix.sutra.readsutra.Host
import brinenix.sutra.readsutra.R
import brinenix.sutra.readsutra.util.AppSession
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.SutraServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN")
class ErrorPathsTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = Host.start()
    }

    @Test
    fun loginAnsweredWithAnErrorCodeLeavesTheUserLoggedOut() {
        // a device id the server refuses (blank): appuser/save answers code 0
        app.getSharedPreferences("device_id", 0).edit().putString("device_uuid", " ").commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.fab_dpb).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_username).setText("行者")
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        assertTrue(Host.waitFor { ShadowToast.getTextOfLatestToast() == main.getString(R.string.login_faild) })
        assertFalse(AppSession.isLoggedIn())
    }

    @Test
    fun feedbackToAnUnreachableOrRefusingServerSaysItFailed() {
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        feedback.findViewById<EditText>(R.id.et_content).setText("无法送达的反馈")
        val base = SutraServer.start()
        // Binds an ephemeral loopback port and closes it at once, leaving a port nothing listens
        // on, so the connection fails.
        val closedPort = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        // a server that answers with an error code
        val refusing = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            // Replies with HTTP 200 and a body whose code is 500. The failure must therefore come
            // from the body's code, not the HTTP status.
            createContext("/") { ex -> """{"code":500,"msg":"busy"}""".toByteArray().let { ex.sendResponseHeaders(200, it.size.toLong()); ex.responseBody.use { out -> out.write(it) } } }
            start()
        }
        try {
            for (port in listOf(closedPort, refusing.address.port)) {
                System.setProperty(SutraServer.PROPERTY, "http://127.0.0.1:$port/")
                feedback.findViewById<View>(R.id.tv_commit).performClick()
                // The newest dialog after the click is taken as the loading dialog. Its closing
                // marks the end of the request before the toast is read.
                val loading = ShadowDialog.getLatestDialog()
                assertTrue(Host.waitFor { !loading.isShowing })
                assertEquals(feedback.getString(R.string.commit_faild), ShadowToast.getTextOfLatestToast())
            }
        } finally {
            // Puts the stub server's address back so later requests reach it. stop(0) closes the
            // refusing server without waiting for open exchanges.
            System.setProperty(SutraServer.PROPERTY, base)
            refusing.stop(0)
        }
        // After both failures the screen stays open and the stub server holds no copy of the text.
        assertFalse(feedback.isFinishing)
        assertFalse(SutraServer.feedback().contains("无法送达的反馈"))
    }
}
