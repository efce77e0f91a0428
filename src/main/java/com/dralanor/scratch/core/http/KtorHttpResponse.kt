/*
 * Wraps a Ktor status, headers and raw body bytes as a KompatHttpResponse whose isError is always
 * false; getters read the stored values on each access.
 */
package com.dralanor.scratch.core.http

import io.ktor.http.Headers
import io.ktor.http.HttpStatusCode
import io.ktor.util.toMap
import kotlin.text.decodeToString

class KtorHttpResponse(
    private val responseStatus: HttpStatusCode,
    private val responseHeaders: Headers,
    override val bodyData: ByteArray
) : KompatHttpResponse {
    override val isError: Boolean = false

    override val statusCode: Int
        get() = responseStatus.value

    override fun getHeader(name: String) = responseHeaders[name]
    /**
     * Keeps just the first value per header name, so repeated headers collapse to one.
     */
    override val headers: Map<String, String>
        get() = responseHeaders.toMap().mapValues { it.value[0] }
    /**
     * Decoded as UTF-8 on every read; malformed bytes become replacement characters.
     */
    override val body: String
        get() = bodyData.decodeToString()
    override val message: String
        get() = responseStatus.description
}
