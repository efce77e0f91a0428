package com.dralanor.scratch.core.http;

/**
 * One HTTP request, built by a SCRATCHHttpRequestFactory. Nothing is sent before execute.
 */
public interface SCRATCHHttpRequest {
    /**
     * Sends the request; the callback then receives either a response or an error.
     */
    void execute(SCRATCHHttpRequestCallback callback);

    void cancel();

    String getUrl();

    String getMethod();
}
