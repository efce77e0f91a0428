/*
 * Checks the request factory against a local JDK HttpServer whose one path records the
 * Accept-Encoding header of each request and answers every method with the same body. The get
 * helper shows how the content-encoding flag changes the encodings the client asks for. The send
 * helper runs any request builder against the same address, so that POST, PUT, PATCH and DELETE
 * each make a round trip with redirects followed. Both helpers put either the body or the error
 * into a blocking queue and wait for one entry.
 */
package com.dralanor.scratch.core.http

import com.dralanor.scratch.core.event.SCRATCHConsumer
import com.dralanor.scratch.core.http.KompatHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY
import com.dralanor.scratch.kompat.KompatPromise
import com.dralanor.scratch.kompat.createKompatCoroutineScope
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class KompatHttpRequestFactoryImplTest {
    private val acceptEncodings = LinkedBlockingQueue<String>()
    /**
     * Port 0 lets the system pick a free port, which is read back later from server.address. The
     * server starts while the test instance is built.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // Each request adds exactly one entry, which is an empty string when Accept-Encoding is
        // absent.
        createContext("/legal") { exchange ->
            acceptEncodings += exchange.requestHeaders.getFirst("Accept-Encoding") ?: ""
            "terms".toByteArray().let { bytes ->
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
        }
        start()
    }

    @After
    fun stopServer() = server.stop(0)

    private fun get(factory: KompatHttpRequestFactory, contentEncoding: Boolean): Any? {
        val results = LinkedBlockingQueue<Any>()
        // The success callback stores the response body and the failure callback stores the error
        // itself, so a failed request yields a value that does not match rather than a timeout.
        factory.createNewGetRequest(createKompatCoroutineScope(), "http://127.0.0.1:${server.address.port}/legal", emptyMap(), emptyMap(), 5,
            KompatHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY, contentEncoding, false)
            .then(SCRATCHConsumer { results += it.body }, SCRATCHConsumer { results += it })
        return results.poll(20, SECONDS)
    }

    @Test
    fun theGetContentEncodingArgumentDecidesTheEncodingsAskedFor() {
        val factory: KompatHttpRequestFactory = KompatHttpRequestFactoryImpl()

        assertEquals("terms", get(factory, true))
        // The header recorded for the first request must mention deflate, since content encoding
        // was asked for, and the header for the second must not.
        assertTrue(acceptEncodings.poll(1, SECONDS)!!.contains("deflate"))
        assertEquals("terms", get(factory, false))
        assertFalse(acceptEncodings.poll(1, SECONDS)!!.contains("deflate"))
    }

    private val body = KtorHttpRequestBodyString("{}", "application/json")

    /**
     * The builder is an extension lambda, invoked on a new factory with the server's address as
     * its argument.
     */
    private fun send(request: KompatHttpRequestFactory.(String) -> KompatPromise<KompatHttpResponse>): Any? {
        val results = LinkedBlockingQueue<Any>()
        KompatHttpRequestFactoryImpl().request("http://127.0.0.1:${server.address.port}/legal")
            .then(SCRATCHConsumer { results += it.body }, SCRATCHConsumer { results += it })
        return results.poll(20, SECONDS)
    }

    @Test
    fun aPostThatFollowsRedirectsIsSent() {
        assertEquals("terms", send { createNewPostRequest(createKompatCoroutineScope(), it, emptyMap(), emptyMap(), body, 5, USE_PROTOCOL_CACHE_POLICY, true) })
    }

    @Test
    fun aPutThatFollowsRedirectsIsSent() {
        assertEquals("terms", send { createNewPutRequest(createKompatCoroutineScope(), it, emptyMap(), emptyMap(), body, 5, USE_PROTOCOL_CACHE_POLICY, true) })
    }

    @Test
    fun aPatchThatFollowsRedirectsIsSent() {
        assertEquals("terms", send { createNewPatchRequest(createKompatCoroutineScope(), it, emptyMap(), emptyMap(), body, 5, USE_PROTOCOL_CACHE_POLICY, true) })
    }

    @Test
    fun aDeleteThatFollowsRedirectsIsSent() {
        assertEquals("terms", send { createNewDeleteRequest(createKompatCoroutineScope(), it, emptyMap(), emptyMap(), body, 5, USE_PROTOCOL_CACHE_POLICY, true) })
    }
}
