/*
 * Text request body; being a data class gives it value equality.
 */
package com.dralanor.scratch.core.http

internal data class KtorHttpRequestBodyString(
    val body: String,
    override val contentType: String
) : KtorHttpRequestBody
