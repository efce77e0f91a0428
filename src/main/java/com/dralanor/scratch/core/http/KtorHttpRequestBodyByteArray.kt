/*
 * Byte-array request body whose content is supplied after construction.
 */
package com.dralanor.scratch.core.http

internal class KtorHttpRequestBodyByteArray(
    override val contentType: String
) : KtorHttpRequestBody {
    /**
     * Stays empty until initByteArray replaces it.
     */
    var byteArray: ByteArray = ByteArray(0)
        private set

    fun initByteArray(byteArray: ByteArray) {
        this.byteArray = byteArray
    }
}
