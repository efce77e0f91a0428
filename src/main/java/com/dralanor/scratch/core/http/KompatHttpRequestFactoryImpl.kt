/*
 * Runs GET, POST, PUT, PATCH, DELETE and HEAD requests through Ktor and hands each result back as
 * a KompatPromise started in the caller's scope. Each request method builds an HttpClientConfig
 * from its options and fetches the matching HttpClient from a mutex-guarded cache, creating it on
 * first use. It then fills the request in buildRequest, executes it and turns the response into a
 * KompatHttpResponse via processHttpResponse. Cached clients are never removed here, so they are
 * shared by all later requests with an equal config. An IOException during these steps is rethrown
 * wrapped in KompatHttpRequestException, while non-2xx statuses come back as a KtorHttpError value
 * rather than as a failure.
 */
package com.dralanor.scratch.core.http

import com.dralanor.scratch.kompat.KompatCoroutineScope
import com.dralanor.scratch.kompat.KompatPromise
import com.dralanor.scratch.kompat.promiseFromAsyncBlock
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.compression.ContentEncoding
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.http.HttpMethod
import java.io.IOException
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.isSuccess
import io.ktor.util.InternalAPI
import io.ktor.util.toByteArray
import io.ktor.utils.io.discard

public class KompatHttpRequestFactoryImpl public constructor(
    private val requestLogger: KompatHttpRequestLogger? = null,
    logLevel: KompatHttpRequestLogLevel = KompatHttpRequestLogLevel.NONE
) : KompatHttpRequestFactory {

    /**
     * Serialises getClient, so two concurrent requests with the same config cannot both miss the
     * cache and each build their own client.
     */
    private val mutex = Mutex()
    /**
     * Converted once here and copied into every HttpClientConfig, so all clients built by this
     * factory share one log level.
     */
    private val logLevel: LogLevel = logLevel.asLogLevel()
    /**
     * Cache of clients keyed by config. The map is immutable and replaced whole on each insert, so
     * a reader sees either the old map or the new one, never a half-updated one; writes happen
     * only inside the mutex.
     */
    private var clients by atomic(emptyMap<HttpClientConfig, HttpClient>())

    /**
     * Shared body passed to buildRequest for GET and HEAD, which take no body from the caller; its
     * branch there sets neither a body nor a Content-Type.
     */
    private val emptyBody = KtorHttpRequestBodyEmpty()
    override fun createNewGetRequest(
        kompatCoroutineScope: KompatCoroutineScope,
        path: String,
        parameters: Map<String, Any>,
        headers: Map<String, String>,
        timeoutInSeconds: Int,
        cachePolicy: KompatHttpOperationCachePolicy,
        contentEncoding: Boolean,
        followRedirects: Boolean,
    ): KompatPromise<KompatHttpResponse> {
        // The whole request, including the client lookup, runs inside the promise's async block,
        // so the caller is not held up and any exception thrown here fails the promise.
        return promiseFromAsyncBlock(kompatCoroutineScope) {
            try {
                // Only GET passes contentEncoding into the config, so a call with true and one
                // with false end up on different clients.
                val config = HttpClientConfig(
                    cachePolicy = cachePolicy,
                    contentEncoding = contentEncoding,
                    followRedirects = followRedirects,
                    timeoutRequired = timeoutInSeconds > 0,
                    logLevel = logLevel
                )
                // A positive timeout selects a client with HttpTimeout installed, which the
                // per-request timeout block in buildRequest relies on; for example, 30 and 5
                // seconds share that client, while 0 selects one without the plugin.
                val ktorClient = getClient(config)
                val response = ktorClient.prepareRequest(path) {
                    buildRequest(parameters, headers, timeoutInSeconds, cachePolicy, emptyBody)
                    method = HttpMethod.Get
                }.execute()

                // Reads the full body before returning, so the promise resolves only after the
                // response has been consumed.
                response.processHttpResponse()
            } catch (e: IOException) {
                // Only IOException is wrapped; other exceptions reach the promise as they are.
                throw KompatHttpRequestException(e)
            }
        }
    }

    override fun createNewPostRequest(
        kompatCoroutineScope: KompatCoroutineScope,
        path: String,
        parameters: Map<String, Any>,
        headers: Map<String, String>,
        requestBody: KtorHttpRequestBody,
        timeoutInSeconds: Int,
        cachePolicy: KompatHttpOperationCachePolicy,
        followRedirects: Boolean
    ): KompatPromise<KompatHttpResponse> {
        return promiseFromAsyncBlock(kompatCoroutineScope) {
            try {
                // This request shares a cached client with any other request whose config is
                // equal.
                val config = HttpClientConfig(
                    cachePolicy = cachePolicy,
                    followRedirects = followRedirects,
                    timeoutRequired = timeoutInSeconds > 0,
                    logLevel = logLevel
                )
                val ktorClient = getClient(config)
                val response = ktorClient.prepareRequest(path) {
                    buildRequest(parameters, headers, timeoutInSeconds, cachePolicy, requestBody)
                    method = HttpMethod.Post
                }.execute()

                response.processHttpResponse()
            } catch (e: IOException) {
                throw KompatHttpRequestException(e)
            }
        }
    }

    override fun createNewPutRequest(
        kompatCoroutineScope: KompatCoroutineScope,
        path: String,
        parameters: Map<String, Any>,
        headers: Map<String, String>,
        requestBody: KtorHttpRequestBody,
        timeoutInSeconds: Int,
        cachePolicy: KompatHttpOperationCachePolicy,
        followRedirects: Boolean
    ): KompatPromise<KompatHttpResponse> {
        return promiseFromAsyncBlock(kompatCoroutineScope) {
            try {
                val config = HttpClientConfig(
                    cachePolicy = cachePolicy,
                    followRedirects = followRedirects,
                    timeoutRequired = timeoutInSeconds > 0,
                    logLevel = logLevel
                )
                val ktorClient = getClient(config)
                val response = ktorClient.prepareRequest(path) {
                    buildRequest(parameters, headers, timeoutInSeconds, cachePolicy, requestBody)
                    method = HttpMethod.Put
                }.execute()

                response.processHttpResponse()
            } catch (e: IOException) {
                throw KompatHttpRequestException(e)
            }
        }
    }

    override fun createNewPatchRequest(
        kompatCoroutineScope: KompatCoroutineScope,
        path: String,
        parameters: Map<String, Any>,
        headers: Map<String, String>,
        requestBody: KtorHttpRequestBody,
        timeoutInSeconds: Int,
        cachePolicy: KompatHttpOperationCachePolicy,
        followRedirects: Boolean
    ): KompatPromise<KompatHttpResponse> {
        return promiseFromAsyncBlock(kompatCoroutineScope) {
            try {
                val config = HttpClientConfig(
                    cachePolicy = cachePolicy,
                    followRedirects = followRedirects,
                    timeoutRequired = timeoutInSeconds > 0,
                    logLevel = logLevel
                )
                val ktorClient = getClient(config)
                val response = ktorClient.prepareRequest(path) {
                    buildRequest(parameters, headers, timeoutInSeconds, cachePolicy, requestBody)
                    method = HttpMethod.Patch
                }.execute()

                response.processHttpResponse()
            } catch (e: IOException) {
                throw KompatHttpRequestException(e)
            }
        }
    }

    override fun createNewDeleteRequest(
        kompatCoroutineScope: KompatCoroutineScope,
        path: String,
        parameters: Map<String, Any>,
        headers: Map<String, String>,
        requestBody: KtorHttpRequestBody,
        timeoutInSeconds: Int,
        cachePolicy: KompatHttpOperationCachePolicy,
        followRedirects: Boolean
    ): KompatPromise<KompatHttpResponse> {
        return promiseFromAsyncBlock(kompatCoroutineScope) {
            try {
                val config = HttpClientConfig(
                    cachePolicy = cachePolicy,
                    followRedirects = followRedirects,
                    timeoutRequired = timeoutInSeconds > 0,
                    logLevel = logLevel
                )
                val ktorClient = getClient(config)
                val response = ktorClient.prepareRequest(path) {
                    buildRequest(parameters, headers, timeoutInSeconds, cachePolicy, requestBody)
                    method = HttpMethod.Delete
                }.execute()

                response.processHttpResponse()
            } catch (e: IOException) {
                throw KompatHttpRequestException(e)
            }
        }
    }

    override fun createNewHeadRequest(
        kompatCoroutineScope: KompatCoroutineScope,
        path: String,
        parameters: Map<String, Any>,
        headers: Map<String, String>,
        timeoutInSeconds: Int,
        cachePolicy: KompatHttpOperationCachePolicy
    ): KompatPromise<KompatHttpResponse> {
        return promiseFromAsyncBlock(kompatCoroutineScope) {
            try {
                // HEAD passes neither contentEncoding nor followRedirects, so its client uses the
                // HttpClientConfig defaults for those two.
                val config = HttpClientConfig(
                    cachePolicy = cachePolicy,
                    timeoutRequired = timeoutInSeconds > 0,
                    logLevel = logLevel
                )
                val ktorClient = getClient(config)
                val response = ktorClient.prepareRequest(path) {
                    buildRequest(parameters, headers, timeoutInSeconds, cachePolicy, emptyBody)
                    method = HttpMethod.Head
                }.execute()

                response.processHttpResponse()
            } catch (e: IOException) {
                throw KompatHttpRequestException(e)
            }
        }
    }

    private fun HttpRequestBuilder.buildRequest(
        parameters: Map<String, Any>,
        headers: Map<String, String>,
        timeoutInSeconds: Int,
        cachePolicy: KompatHttpOperationCachePolicy,
        requestBody: KtorHttpRequestBody
    ) {
        // Each entry becomes a URL query parameter; for example, mapOf("page" to 2) adds page=2 to
        // the request URL.
        parameters.forEach { parameter(it.key, it.value) }
        headers {
            // append adds a value rather than replacing one, so a caller header with the same name
            // as a header added below results in both values being sent.
            headers.forEach {
                append(it.key, it.value)
            }

            // For this policy, Cache-Control: no-cache is sent alongside any caller headers.
            if (cachePolicy == KompatHttpOperationCachePolicy.RELOAD_IGNORING_CACHE_DATA) {
                append("Cache-Control", "no-cache")
            }
        }

        // Must agree with the timeoutRequired flag of the chosen client, because the timeout block
        // relies on the HttpTimeout plugin; for example, 15 seconds becomes a requestTimeoutMillis
        // of 15000.
        if (timeoutInSeconds > 0) {
            timeout {
                requestTimeoutMillis = timeoutInSeconds.toDuration(DurationUnit.SECONDS).inWholeMilliseconds
            }
        }

        // The string and byte-array bodies carry their own content type, which is sent as the
        // Content-Type header next to the body.
        when (requestBody) {
            is KtorHttpRequestBodyString -> {
                this.setBody(requestBody.body)
                this.headers {
                    append("Content-Type", requestBody.contentType)
                }
            }
            is KtorHttpRequestBodyByteArray -> {
                this.setBody(requestBody.byteArray)
                this.headers {
                    append("Content-Type", requestBody.contentType)
                }
            }
            is KtorHttpRequestBodyEmpty -> {}
        }
    }

    /**
     * Returns the cached client for an equal config, or creates one, stores it and returns it, all
     * under the mutex, so at most one client is created per config.
     */
    private suspend fun getClient(config: HttpClientConfig): HttpClient {
        mutex.withLock {
            val result = clients[config] ?: createClient(config).also { httpClient ->
                clients = clients + (config to httpClient)
            }
            return result
        }
    }

    private fun createClient(config: HttpClientConfig): HttpClient {
        // Passes true to httpClient only for USE_PROTOCOL_CACHE_POLICY; every other policy,
        // including RELOAD_IGNORING_CACHE_DATA, passes false.
        return httpClient(config.cachePolicy == KompatHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY) {
            if (config.contentEncoding) {
                // Lists deflate with quality 1.0 and gzip with 0.9 in Accept-Encoding, so a server
                // that supports both is asked to prefer deflate.
                install(ContentEncoding) {
                    deflate(1.0F)
                    gzip(0.9F)
                }
            }
            followRedirects = config.followRedirects
            // Logging is installed only when a level other than NONE was chosen and a logger was
            // supplied; each log line Ktor produces is forwarded to requestLogger.
            val logLevel = config.logLevel
            // LogLevel.NONE is the last entry, so any lower level enables logging
            if (logLevel < LogLevel.NONE && requestLogger != null) {
                install(Logging) {
                    level = logLevel
                    logger = object : Logger {
                        override fun log(message: String) {
                            requestLogger?.log(message)
                        }
                    }
                }
            }

            // Installed only for configs made with a positive timeout, pairing with the
            // per-request timeout set in buildRequest.
            if (config.timeoutRequired) {
                install(HttpTimeout)
            }
        }
    }
}


/**
 * Maps a 2xx status to KtorHttpResponse and every other status, such as 404 or 500, to
 * KtorHttpError. Both carry the status, headers and full body bytes, so callers check the result
 * type instead of catching an exception.
 */
internal suspend fun HttpResponse.processHttpResponse(): KompatHttpResponse {
    val response = this
    return if (response.status.isSuccess()) {
        KtorHttpResponse(
            response.status,
            response.headers,
            bodyAsByteArray(response)
        )
    } else {
        KtorHttpError(
            response.status,
            response.headers,
            bodyAsByteArray(response)
        )
    }
}

@OptIn(InternalAPI::class)
private suspend fun bodyAsByteArray(response: HttpResponse): ByteArray {
    // Reads the body channel to its end into memory, so the whole body is held at once; discarding
    // content afterwards drains anything still left on the response's own channel.
    val bytes = response.bodyAsChannel().toByteArray()
    response.content.discard()
    return bytes
}

/**
 * Maps each of the five levels to the Ktor LogLevel of the same name, one to one.
 */
internal fun KompatHttpRequestLogLevel.asLogLevel(): LogLevel {
    val level = this
    return when (level) {
        KompatHttpRequestLogLevel.ALL -> LogLevel.ALL
        KompatHttpRequestLogLevel.HEADERS -> LogLevel.HEADERS
        KompatHttpRequestLogLevel.BODY -> LogLevel.BODY
        KompatHttpRequestLogLevel.INFO -> LogLevel.INFO
        KompatHttpRequestLogLevel.NONE -> LogLevel.NONE
    }
}
