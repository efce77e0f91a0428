package com.dralanor.scratch.core.http

import java.io.IOException

/**
 * A request that failed before any response, e.g. no connection or a timeout. The message is the
 * cause's, so it reaches the operation error.
 */
class KompatHttpRequestException(cause: IOException) : Exception(cause.message ?: cause.toString(), cause)
