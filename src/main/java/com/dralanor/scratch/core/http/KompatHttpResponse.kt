/*
 * Common shape of an HTTP reply: status, error flag, headers, body as text or bytes.
 */
package com.dralanor.scratch.core.http

interface KompatHttpResponse {
    val statusCode: Int
    val isError: Boolean
    fun getHeader(name: String): String?
    val headers: Map<String, String>
    val body: String
    val bodyData: ByteArray
    val message: String
}
