/*
 * Runs KeyInfro.getAcccount against a one-shot local HTTPS server that is reached through a proxy.
 * accountServer makes a self-signed certificate for host with keytool, points the JVM's trust
 * store properties at it, and serves a single request on a loopback socket. It answers the proxy's
 * CONNECT, switches the socket to TLS, records the request line and body, and returns the given
 * accounts Base64-encoded in a JSON envelope. routeTo sends every connection through that socket,
 * and the callback records each call, which the tests await by polling. restore puts the proxy
 * selector and trust store properties back after each test.
 */
package com.ny.key

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.ServerSocket
import java.net.SocketAddress
import java.net.URI
import java.security.KeyStore
import java.util.Base64
import java.util.Collections
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import kotlin.concurrent.thread

/**
 * The account server is outside: a local one stands for it, reached the way a proxy reaches an
 * address (CONNECT, then TLS with a certificate for the host that this test trusts).
 */
@RunWith(RobolectricTestRunner::class)
class KeyInfroTest {
    private val host = "api.exampleapp.example"
    private val pass = "account"
    /**
     * The selector that was in place before the test, which restore puts back.
     */
    private val defaultProxies = ProxySelector.getDefault()
    /**
     * Synchronized because the callback runs off the test thread while waitForCalls reads the
     * list.
     */
    private val calls = Collections.synchronizedList(mutableListOf<String>())
    private val callBack = object : AccountCallBack {
        override fun zijieInfro(ak: String, sk: String) { calls.add("zijie $ak $sk") }
        override fun baiduInfro(ak: String, sk: String) { calls.add("baidu $ak $sk") }
        override fun callshowInfro(appKey: String) { calls.add("callshow $appKey") }
        override fun jishuInfro(appKey: String) { calls.add("jishu $appKey") }
        override fun error() { calls.add("error") }
    }

    @After
    fun restore() {
        ProxySelector.setDefault(defaultProxies)
        // Clears javax.net.ssl.trustStore and its Password and Type variants, the three properties
        // accountServer sets.
        listOf("", "Password", "Type").forEach { System.clearProperty("javax.net.ssl.trustStore$it") }
    }

    private fun routeTo(address: SocketAddress) = ProxySelector.setDefault(object : ProxySelector() {
        // Every URI goes through an HTTP proxy at the given address, so an HTTPS client first
        // sends CONNECT to it.
        override fun select(uri: URI) = listOf(Proxy(Proxy.Type.HTTP, address))
        override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {}
    })

    private fun waitForCalls(count: Int) {
        // Polls every 20 ms for up to 20 seconds; on timeout the failure message lists the calls
        // seen so far.
        val deadline = System.currentTimeMillis() + 20_000
        while (calls.size < count) {
            check(System.currentTimeMillis() < deadline) { "timed out: $calls" }
            Thread.sleep(20)
        }
    }

    /** Answers one request with [data] encoded as the server does; returns what it was sent. */
    private fun accountServer(data: String, received: MutableList<String>): ServerSocket {
        // The empty temp file is removed so keytool writes a new keystore at its path; the
        // keystore is deleted when the JVM exits.
        val keys = File.createTempFile("account", ".p12").apply { delete(); deleteOnExit() }
        // The certificate names host both as its CN and as a DNS alternative name, so hostname
        // checks accept it; waitFor blocks until keytool has finished.
        ProcessBuilder(File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair",
            "-keystore", keys.path, "-storetype", "PKCS12", "-storepass", pass, "-alias", "account",
            "-keyalg", "RSA", "-dname", "CN=$host", "-ext", "SAN=dns:$host").start().waitFor()
        // The same keystore acts as the client's trust store and, below, as the server's key
        // material, with one password for both the store and the key.
        System.setProperty("javax.net.ssl.trustStore", keys.path)
        System.setProperty("javax.net.ssl.trustStorePassword", pass)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        val store = KeyStore.getInstance("PKCS12").apply { keys.inputStream().use { load(it, pass.toCharArray()) } }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            .apply { init(store, pass.toCharArray()) }.keyManagers
        val tls = SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) }
        // Port 0 takes any free port, and a single accept serves exactly one connection.
        val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        thread {
            server.accept().use { plain ->
                received.add(plain.getInputStream().bufferedReader().readLine())
                // The line just recorded is the proxy's CONNECT; this reply opens the tunnel for
                // the TLS handshake.
                plain.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".toByteArray())
                val socket = tls.socketFactory.createSocket(plain, host, 443, true) as SSLSocket
                // useClientMode false makes this end of the tunnel the TLS server.
                socket.useClientMode = false
                val input = socket.inputStream.bufferedReader()
                val head = generateSequence { input.readLine() }.takeWhile { it.isNotEmpty() }.toList()
                // Headers are read up to the blank line, Content-Length is matched regardless of
                // case, and that many characters of body are read next.
                val length = head.first { it.startsWith("Content-Length", true) }.substringAfter(':').trim()
                received.add(head[0])
                received.add(String(CharArray(length.toInt()).also { input.read(it) }))
                // The envelope carries code 200, with data set to the Base64 of the given text.
                val body = """{"code":200,"data":"${Base64.getEncoder().encodeToString(data.toByteArray())}"}"""
                socket.outputStream.write(("HTTP/1.1 200 OK\r\nContent-Length: ${body.length}\r\n" +
                    "Connection: close\r\n\r\n$body").toByteArray())
                socket.close()
            }
        }
        return server
    }

    @Test
    fun postsItsAppSourceAndHandsOnEachAccountOfTheAnswer() {
        val received = Collections.synchronizedList(mutableListOf<String>())
        // Atype 9 matches no callback, so five accounts give four calls, in the order given.
        val accounts = """[{"atype":"1","ak":"za","sk":"zs"},{"atype":"2","ak":"ba","sk":"bs"},
            {"atype":"9","appKey":"other"},{"atype":"3","appKey":"ck"},{"atype":"4","appKey":"jk"}]"""
        accountServer(accounts, received).use { server ->
            routeTo(server.localSocketAddress)
            KeyInfro.getAcccount("weather", false, callBack = callBack)
            waitForCalls(4)
        }
        assertEquals(listOf("zijie za zs", "baidu ba bs", "callshow ck", "jishu jk"), calls)
        // The client tunnels to host on port 443, posts to the account path and sends only
        // appSource as JSON.
        assertEquals(listOf("CONNECT $host:443 HTTP/1.1", "POST /account/acc/as HTTP/1.1",
            """{"appSource":"weather"}"""), received)
    }

    @Test
    fun aServerThatCannotBeReachedEndsInError() {
        // The socket is closed at once, so the proxy address refuses connections and the call must
        // end in a single error callback.
        routeTo(ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localSocketAddress })
        KeyInfro.getAcccount("weather", true, callBack = callBack)
        waitForCalls(1)
        assertEquals(listOf("error"), calls)
    }
}
