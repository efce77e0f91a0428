/*
 * Sends a command error report through STBCommandErrorLogger and reads what the logging endpoint
 * receives. A stream handler factory reroutes any https URL to LocalConnection, which forwards the
 * calls the logger makes to a plain http connection on the local server. The server queues each
 * request body, which is then parsed as JSON and checked for type, command and a non-ASCII
 * message.
 */
package com.evtara.cts.iptv.companion.sdk.stb.command

import androidx.test.core.app.ApplicationProvider
import com.evtara.cts.iptv.companion.sdk.network.ConnectivityMonitor
import com.evtara.cts.iptv.companion.sdk.stb.impl.PairedSTBImpl
import com.evtara.cts.iptv.companion.sdk.stb.impl.STBInfoImpl
import com.evtara.cts.iptv.companion.sdk.stb.impl.TunerStatusInfoImpl
import com.evtara.cts.iptv.companion.sdk.util.BackgroundCallbacks
import com.sun.net.httpserver.HttpServer
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLStreamHandler
import java.security.cert.Certificate
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import javax.net.ssl.HttpsURLConnection
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Error reports reach the logging server; its https address is served here by a local server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class STBCommandErrorLoggerTest {
    private val reports = LinkedBlockingQueue<String>()
    /**
     * The handler keeps the whole request body as UTF-8 text and answers 200 with no body, which
     * is what length -1 means.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/devel/Logs.php") { exchange ->
            reports += exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        start()
    }

    /** An https connection whose calls go to the local server over plain http. */
    private class LocalConnection(url: URL) : HttpsURLConnection(url) {
        /**
         * url is the http address built by the stream handler, so this opens an ordinary http
         * connection through the default handler.
         */
        private val http = url.openConnection() as HttpURLConnection
        override fun setRequestMethod(method: String) { http.requestMethod = method }
        override fun setRequestProperty(key: String, value: String?) = http.setRequestProperty(key, value)
        override fun setDoOutput(doOutput: Boolean) { http.doOutput = doOutput }
        override fun getOutputStream(): OutputStream = http.outputStream
        override fun getInputStream(): InputStream = http.inputStream
        override fun getResponseCode() = http.responseCode
        override fun connect() = http.connect()
        override fun disconnect() = http.disconnect()
        /**
         * The TLS queries get fixed, empty answers because the connection underneath is plain
         * http.
         */
        override fun usingProxy() = false
        override fun getCipherSuite() = ""
        override fun getLocalCertificates(): Array<Certificate>? = null
        override fun getServerCertificates(): Array<Certificate> = arrayOf()
    }

    @After
    fun stopServer() = server.stop(0)

    private fun report(message: String): JSONObject {
        val port = server.address.port
        // URL.setURLStreamHandlerFactory can be set only once per JVM, so report can run just once
        // per test process.
        URL.setURLStreamHandlerFactory { protocol ->
            if (protocol == "https") object : URLStreamHandler() {
                // u.file keeps the path and query, so the request reaches the server context for
                // the same path.
                override fun openConnection(u: URL) = LocalConnection(URL("http", "127.0.0.1", port, u.file))
            } else null
        }
        val box = PairedSTBImpl(CommandExecutor(BackgroundCallbacks(), null), STBInfoImpl(), TunerStatusInfoImpl(), BackgroundCallbacks(),
            ConnectivityMonitor(ApplicationProvider.getApplicationContext()), 3)
        val credentials = STBCommandErrorLogger.CtslabAuthenticationData().apply { username = "lab"; password = "secret" }

        STBCommandErrorLogger.logCommandException(box, "/remote/processKey", CommandException(message), null, credentials)

        // The report travels over the rerouted connection, and the poll waits up to 20 seconds for
        // it.
        val body = reports.poll(20, SECONDS)
        assertNotNull("no report reached the logging server", body)
        return JSONObject(body!!)
    }

    @Test
    fun aCommandErrorReportReachesTheLoggingServerInUtf8() {
        val report = report("La boîte a refusé la touche « OK »")

        assertEquals("ERROR", report.getString("type"))
        assertEquals("/remote/processKey", report.getString("command"))
        // The message must come back unchanged, accents and guillemets included, which needs UTF-8
        // at both ends.
        assertEquals("La boîte a refusé la touche « OK »", report.getJSONObject("error").getString("message"))
    }
}
