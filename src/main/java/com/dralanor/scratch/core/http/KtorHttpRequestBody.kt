/*
 * Sealed base for request bodies; each implementation carries its content type.
 */
package com.dralanor.scratch.core.http

sealed interface KtorHttpRequestBody {
    val contentType: String
}
