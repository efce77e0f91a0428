package com.dralanor.scratch.core.http;

/**
 * USE_PROTOCOL_CACHE_POLICY follows the HTTP caching headers. RELOAD_IGNORING_CACHE_DATA asks
 * for a fresh response. FORCE_NETWORK also keeps the response out of the cache.
 */
public enum SCRATCHHttpOperationCachePolicy {
    USE_PROTOCOL_CACHE_POLICY,
    RELOAD_IGNORING_CACHE_DATA,
    FORCE_NETWORK
}
