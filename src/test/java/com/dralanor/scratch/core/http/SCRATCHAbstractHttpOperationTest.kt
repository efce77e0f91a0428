/*
 * Runs a minimal HTTP operation subclass against a local server and reads its result from the
 * finish event. NameOperation sends one query parameter that holds spaces, reserved characters and
 * a non-ASCII letter, and it converts the name field of the JSON body. The synchronous queues
 * passed to it and the blocking queue in run let each test wait for the single result. The tests
 * cover a successful conversion, an error status and a port with no listener.
 */
package com.dralanor.scratch.core.http

import com.dralanor.scratch.core.event.SCRATCHConsumer
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.http.ktor.SCRATCHKtorHttpRequestFactory
import com.dralanor.scratch.core.operation.SCRATCHOperationResult
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URLDecoder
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
class SCRATCHAbstractHttpOperationTest {
    private val queries = LinkedBlockingQueue<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // The raw query is decoded here, so the recorded string can be compared with the parameter
        // as written rather than with its encoded form.
        createContext("/channels") { queries += URLDecoder.decode(it.requestURI.rawQuery, "UTF-8"); reply(it, 200, """{"name":"Canal été"}""") }
        createContext("/missing") { reply(it, 404, """{"reason":"gone"}""") }
        start()
    }
    private val baseUrl = "http://127.0.0.1:${server.address.port}"

    @After
    fun stopServer() = server.stop(0)

    /**
     * The header gets the byte count of the UTF-8 body, not its character count, because the
     * bodies hold accented letters.
     */
    private fun reply(exchange: HttpExchange, status: Int, body: String) = body.toByteArray().let { bytes ->
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private class NameOperation(baseUrl: String, private val path: String) : SCRATCHAbstractHttpOperation<String>(
        baseUrl, SCRATCHSynchronousQueue.getInstance(), SCRATCHSynchronousQueue.getInstance(), SCRATCHSynchronousQueue.getInstance(),
        SCRATCHKtorHttpRequestFactory.create(null), null, 5, SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY, true) {
        override fun getRequestPath() = path
        override fun getParameters(): MutableMap<String, Any> = hashMapOf("q" to "a b&c=é")
        override fun createEmptyOperationResult() = SCRATCHOperationResultResponse<String>()
        override fun convertHttpResponseToOperationResult(response: SCRATCHHttpResponse): SCRATCHOperationResult<String> =
            SCRATCHOperationResultResponse(response.jsonBody.getObject().getString("name"))
    }

    private fun run(baseUrl: String, path: String): SCRATCHOperationResult<String> {
        val results = LinkedBlockingQueue<SCRATCHOperationResult<String>>()
        val operation = NameOperation(baseUrl, path)
        // The subscription is made before start, so a result delivered during start is still
        // caught.
        operation.didFinishEvent().subscribe(SCRATCHSubscriptionManager(), SCRATCHConsumer { results += it })
        operation.start()
        return results.poll(20, SECONDS)!!
    }

    @Test
    fun aSuccessfulResponseIsConvertedFromItsJsonBody() {
        val result = run(baseUrl, "/channels")

        assertEquals("Canal été", result.successValue)
        // The decoded query equals the parameter written out with its value unchanged, accented
        // letter included.
        assertEquals("q=a b&c=é", queries.poll(1, SECONDS))
    }

    @Test
    fun anErrorStatusOrNoResponseBecomesAnErrorWithThatCode() {
        val notFound = run(baseUrl, "/missing").errors.single()
        // Binding port 0 and closing the socket at once gives a port that was free a moment ago
        // and now has no listener.
        val closedPort = ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")).use { it.localPort }
        val unreachable = run("http://127.0.0.1:$closedPort", "/channels")

        assertEquals(404, notFound.code)
        // The 404 becomes the error code and its reason phrase becomes the message, while a failed
        // connection gives code -1.
        assertEquals("Not Found", notFound.message)
        assertEquals(-1, unreachable.errors.single().code)
    }
}
