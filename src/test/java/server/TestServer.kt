/*
 * Keeps one ApiServer per JVM, on the port named in the app's own api_base_url, so the app's
 * requests reach it without being redirected. Tests call start as often as they like and get back
 * the same server, which holds until stop clears it. waitFor lets a test drive the Robolectric
 * main looper while the app's work finishes on other threads.
 */
package server

import android.net.Uri
import android.os.Looper
import com.rh.weather.yunxing.R
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.BindException
import java.time.Duration

/** Starts the server's stand-in at the app's own address setting, once for all tests of a run. */
object TestServer {
    /**
     * Null before the first start and after stop. While it is set, start returns it without
     * binding again.
     */
    private var server: ApiServer? = null

    /** The stand-in this run serves, once [start] has run. */
    fun start(): ApiServer {
        server?.let { return it }
        // Uri.getPort gives -1 when the address names no port.
        val port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).port
        // Another run on this machine may hold the port for a while: wait for it.
        val deadline = System.currentTimeMillis() + 300_000
        while (true) {
            try {
                return ApiServer.start(port).also { server = it }
            } catch (busy: BindException) {
                // After five minutes of retries at half-second intervals, the last bind failure is
                // rethrown.
                if (System.currentTimeMillis() > deadline) throw busy
                Thread.sleep(500)
            }
        }
    }

    fun stop() {
        server?.stop()
        server = null
    }

    /** Runs the main looper and waits, while the app's calls run on other threads, until [done]. */
    fun waitFor(seconds: Long = 10, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            // done is checked before the deadline, so a condition that is already true returns
            // without moving the looper at all.
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(20)
            // Each round sleeps 20 ms of real time and then advances the looper by 20 ms, so the
            // default ten seconds allow roughly 250 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }
}
