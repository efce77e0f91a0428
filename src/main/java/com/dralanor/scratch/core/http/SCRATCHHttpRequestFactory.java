/*
 * Declares one creator per HTTP method. Each returns an unsent SCRATCHHttpRequest built from the
 * URL, query parameters, headers, timeout and cache policy it is given.
 */
package com.dralanor.scratch.core.http;

import java.util.Map;

/**
 * Builds requests; the timeout is in seconds, and 0 or less means none.
 */
public interface SCRATCHHttpRequestFactory {
    /**
     * Only GET takes followRedirects. GET and HEAD take no request body.
     */
    SCRATCHHttpRequest createNewGetRequest(String url, Map<String, Object> parameters, Map<String, String> headers, int timeoutInSeconds, SCRATCHHttpOperationCachePolicy cachePolicy, boolean streamResponseBody, boolean followRedirects);

    /**
     * POST, PUT, PATCH and DELETE also take a SCRATCHHttpRequestBody. streamResponseBody is passed
     * through for the implementation to act on.
     */
    SCRATCHHttpRequest createNewPostRequest(String url, Map<String, Object> parameters, Map<String, String> headers, SCRATCHHttpRequestBody requestBody, int timeoutInSeconds, SCRATCHHttpOperationCachePolicy cachePolicy, boolean streamResponseBody);

    SCRATCHHttpRequest createNewPutRequest(String url, Map<String, Object> parameters, Map<String, String> headers, SCRATCHHttpRequestBody requestBody, int timeoutInSeconds, SCRATCHHttpOperationCachePolicy cachePolicy, boolean streamResponseBody);

    SCRATCHHttpRequest createNewPatchRequest(String url, Map<String, Object> parameters, Map<String, String> headers, SCRATCHHttpRequestBody requestBody, int timeoutInSeconds, SCRATCHHttpOperationCachePolicy cachePolicy, boolean streamResponseBody);

    SCRATCHHttpRequest createNewDeleteRequest(String url, Map<String, Object> parameters, Map<String, String> headers, SCRATCHHttpRequestBody requestBody, int timeoutInSeconds, SCRATCHHttpOperationCachePolicy cachePolicy, boolean streamResponseBody);

    /**
     * HEAD takes neither a body nor streamResponseBody; a HEAD response carries no body.
     */
    SCRATCHHttpRequest createNewHeadRequest(String url, Map<String, Object> parameters, Map<String, String> headers, int timeoutInSeconds, SCRATCHHttpOperationCachePolicy cachePolicy);
}
