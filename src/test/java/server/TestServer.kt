package server

import android.net.Uri
import android.os.Looper
import com.rh.weather.yunxing.R
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.net.BindException
import java.net.URL
import java.time.Duration

/** Starts the server's stand-in at the app's own address setting, once for all tests of a run. */
object TestServer {
    var server: ApiServer? = null
        private set

    fun start() {
        if (server != null) return
        val port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).port
        val deadline = System.currentTimeMillis() + 120_000
        while (true) {
            try {
                server = ApiServer.start(port)
                return
            } catch (busy: BindException) {
                // Another sandbox of this run already serves it.
                if (answers(port)) return
                if (System.currentTimeMillis() > deadline) throw busy
                Thread.sleep(1000)
            }
        }
    }

    fun stop() {
        server?.stop()
        server = null
    }

    private fun answers(port: Int) = try {
        URL("http://127.0.0.1:$port/protocol/list").readText().contains("\"code\":200")
    } catch (e: IOException) {
        false
    }

    /** Runs the main looper and waits, while the app's calls run on other threads, until [done]. */
    fun waitFor(seconds: Long = 10, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }
}
