package com.dralanor.scratch.core.http

/**
 * Receives each log line of the HTTP client.
 */
interface KompatHttpRequestLogger {
    fun log(message: String)
}
