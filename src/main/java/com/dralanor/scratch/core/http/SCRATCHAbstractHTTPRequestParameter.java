package com.dralanor.scratch.core.http;

import java.util.HashMap;
import java.util.Map;

/**
 * A GET with no headers, parameters or body; subclasses give the path and override the rest as
 * needed.
 */
public abstract class SCRATCHAbstractHTTPRequestParameter implements SCRATCHHttpRequestParameter {
    @Override
    public SCRATCHHttpMethod getHttpMethod() {
        return SCRATCHHttpMethod.GET;
    }

    @Override
    public Map<String, String> getHeaders() {
        return new HashMap<>();
    }

    @Override
    public Map<String, Object> getParameters() {
        return new HashMap<>();
    }

    @Override
    public SCRATCHHttpRequestBody getRequestBody() {
        return null;
    }
}
