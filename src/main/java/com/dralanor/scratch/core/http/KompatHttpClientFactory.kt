/*
 * Builds a Ktor client on the OkHttp engine. The caller's block runs first, then a User-Agent and
 * an optional disk cache are added. Both are read from KompatHttpClientFactoryConfig at build
 * time, so set that object up beforehand.
 */
package com.dralanor.scratch.core.http

import android.os.Build
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.UserAgent
import okhttp3.Cache
import java.io.File
import java.util.Locale

fun httpClient(useCache: Boolean, config: (HttpClientConfig<*>.() -> Unit)) = HttpClient(OkHttp) {
    config()

    install(UserAgent) {
        val userAgentComments = listOf(
            "Android ${Build.VERSION.RELEASE}",
            Build.MODEL,
            "${Build.BRAND} ${Build.DEVICE}",
            Locale.getDefault().language,
            "ktor-okhttp 4.12.0"
        ).joinToString("; ")
        // With the defaults, this gives com.dralanor.KompatHttpClient/1.0 (Android <release>;
        // <model>; <brand> <device>; <language>; ...).
        agent = "${KompatHttpClientFactoryConfig.applicationId}/${KompatHttpClientFactoryConfig.applicationVersion} ($userAgentComments)"
    }

    engine {
        config {
            if (useCache) {
                // A cache is added only when useCache is true, a directory is set and the size is
                // positive; it lives in the directory's okhttp subfolder.
                KompatHttpClientFactoryConfig.cacheDirectory?.let { cacheDirectory ->
                    if (KompatHttpClientFactoryConfig.cacheMaxSize > 0L) {
                        cache(Cache(File(cacheDirectory, "okhttp"), KompatHttpClientFactoryConfig.cacheMaxSize))
                    }
                }
            }
        }
    }
}
