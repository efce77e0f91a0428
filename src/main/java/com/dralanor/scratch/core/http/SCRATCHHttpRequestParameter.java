package com.dralanor.scratch.core.http;

import java.util.Map;

/**
 * What to send: path (relative to the operation's base URL, or absolute), method, headers, query
 * parameters and body.
 */
public interface SCRATCHHttpRequestParameter {
    String getRequestPath();

    SCRATCHHttpMethod getHttpMethod();

    Map<String, String> getHeaders();

    Map<String, Object> getParameters();

    SCRATCHHttpRequestBody getRequestBody();
}
