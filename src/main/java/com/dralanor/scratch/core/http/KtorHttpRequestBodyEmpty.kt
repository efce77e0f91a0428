/*
 * Request body kind that holds no content at all.
 */
package com.dralanor.scratch.core.http

internal class KtorHttpRequestBodyEmpty : KtorHttpRequestBody {
    override val contentType: String = ""
}
