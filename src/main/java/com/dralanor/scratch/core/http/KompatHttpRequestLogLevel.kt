package com.dralanor.scratch.core.http

/**
 * How much of each request is logged, from everything (ALL) to nothing (NONE).
 */
enum class KompatHttpRequestLogLevel {
    ALL,
    HEADERS,
    BODY,
    INFO,
    NONE
}
