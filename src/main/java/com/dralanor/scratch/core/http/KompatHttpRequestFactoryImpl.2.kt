package com.dralanor.scratch.core.http

import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.isSuccess
import io.ktor.util.InternalAPI
import io.ktor.util.toByteArray
import io.ktor.utils.io.discard

internal suspend fun processHttpResponse(response: HttpResponse): KompatHttpResponse {
    // Only 2xx statuses count as success, so 3xx, 4xx and 5xx responses all become KtorHttpError,
    // still with their body.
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
    val bytes = response.bodyAsChannel().toByteArray()
    // The whole body is already copied into memory, so anything left on the content channel is
    // dropped.
    response.content.discard()
    return bytes
}

internal fun asLogLevel(level: KompatHttpRequestLogLevel): LogLevel {
    // No else branch, so adding a KompatHttpRequestLogLevel value fails to compile until it is
    // mapped here.
    return when (level) {
        KompatHttpRequestLogLevel.ALL -> LogLevel.ALL
        KompatHttpRequestLogLevel.HEADERS -> LogLevel.HEADERS
        KompatHttpRequestLogLevel.BODY -> LogLevel.BODY
        KompatHttpRequestLogLevel.INFO -> LogLevel.INFO
        KompatHttpRequestLogLevel.NONE -> LogLevel.NONE
    }
}
