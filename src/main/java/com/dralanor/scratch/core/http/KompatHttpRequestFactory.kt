/*
 * Declares one factory method per HTTP verb. Each starts a request in the given
 * KompatCoroutineScope and returns a KompatPromise of the response. All methods take a URL, query
 * parameters, headers, a timeout and a cache policy. The verbs differ only in which of body,
 * content encoding and redirect following they accept.
 */
package com.dralanor.scratch.core.http

import com.dralanor.scratch.kompat.KompatCoroutineScope
import com.dralanor.scratch.kompat.KompatPromise

interface KompatHttpRequestFactory {
    /**
     * GET is the only verb taking contentEncoding, matching the flag of the same name in
     * HttpClientConfig.
     */
    fun createNewGetRequest(
        scope: KompatCoroutineScope,
        url: String,
        queryParameters: Map<String, Any>,
        headers: Map<String, String>,
        timeout: Int,
        cachePolicy: KompatHttpOperationCachePolicy,
        contentEncoding: Boolean,
        followRedirects: Boolean
    ): KompatPromise<KompatHttpResponse>

    /**
     * HEAD takes no body and no redirect or encoding choice.
     */
    fun createNewHeadRequest(
        scope: KompatCoroutineScope,
        url: String,
        queryParameters: Map<String, Any>,
        headers: Map<String, String>,
        timeout: Int,
        cachePolicy: KompatHttpOperationCachePolicy
    ): KompatPromise<KompatHttpResponse>

    /**
     * POST, PATCH, PUT and DELETE share this signature, body included.
     */
    fun createNewPostRequest(
        scope: KompatCoroutineScope,
        url: String,
        queryParameters: Map<String, Any>,
        headers: Map<String, String>,
        body: KtorHttpRequestBody,
        timeout: Int,
        cachePolicy: KompatHttpOperationCachePolicy,
        followRedirects: Boolean
    ): KompatPromise<KompatHttpResponse>

    fun createNewPatchRequest(
        scope: KompatCoroutineScope,
        url: String,
        queryParameters: Map<String, Any>,
        headers: Map<String, String>,
        body: KtorHttpRequestBody,
        timeout: Int,
        cachePolicy: KompatHttpOperationCachePolicy,
        followRedirects: Boolean
    ): KompatPromise<KompatHttpResponse>

    fun createNewPutRequest(
        scope: KompatCoroutineScope,
        url: String,
        queryParameters: Map<String, Any>,
        headers: Map<String, String>,
        body: KtorHttpRequestBody,
        timeout: Int,
        cachePolicy: KompatHttpOperationCachePolicy,
        followRedirects: Boolean
    ): KompatPromise<KompatHttpResponse>

    /**
     * DELETE, unlike GET and HEAD, carries a request body.
     */
    fun createNewDeleteRequest(
        scope: KompatCoroutineScope,
        url: String,
        queryParameters: Map<String, Any>,
        headers: Map<String, String>,
        body: KtorHttpRequestBody,
        timeout: Int,
        cachePolicy: KompatHttpOperationCachePolicy,
        followRedirects: Boolean
    ): KompatPromise<KompatHttpResponse>
}
