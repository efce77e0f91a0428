/*
 * Global settings read each time httpClient builds a client; the defaults disable caching.
 */
package com.dralanor.scratch.core.http

import java.io.File

object KompatHttpClientFactoryConfig {
    var applicationId: String = "com.dralanor.KompatHttpClient"
    var applicationVersion: String = "1.0"
    var cacheDirectory: File? = null
    var cacheMaxSize: Long = 0L
}
