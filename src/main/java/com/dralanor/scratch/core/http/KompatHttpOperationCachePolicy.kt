package com.dralanor.scratch.core.http

/**
 * Same choices as SCRATCHHttpOperationCachePolicy. Only USE_PROTOCOL_CACHE_POLICY lets a client use
 * its disk cache; RELOAD_IGNORING_CACHE_DATA also sends Cache-Control: no-cache.
 */
enum class KompatHttpOperationCachePolicy {
    USE_PROTOCOL_CACHE_POLICY,
    RELOAD_IGNORING_CACHE_DATA,
    FORCE_NETWORK
}
