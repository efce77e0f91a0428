/*
 * Groups per-client HTTP settings. The defaults use the protocol cache policy, content encoding,
 * redirects and timeouts, with logging off.
 */
package com.dralanor.scratch.core.http

import io.ktor.client.plugins.logging.LogLevel

internal data class HttpClientConfig(
    val cachePolicy: KompatHttpOperationCachePolicy = KompatHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY,
    val contentEncoding: Boolean = true,
    val followRedirects: Boolean = true,
    val timeoutRequired: Boolean = true,
    val logLevel: LogLevel = LogLevel.NONE
)
