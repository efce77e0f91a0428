/*
 * Wraps a single SCRATCHHttpResponse and returns its status, headers, body text, body stream,
 * parsed JSON body and source exactly as the delegate gives them, so the wrapper can stand
 * wherever the response interface is expected.
 */
package com.dralanor.scratch.core.http.proxy;

import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;

import java.io.InputStream;
import java.util.Map;

/**
 * Forwards every call to the wrapped SCRATCHHttpResponse.
 */
public class SCRATCHHttpRequestFactoryProxy$HttpResponseProxy implements SCRATCHHttpResponse {

    private final SCRATCHHttpResponse delegate;

    /**
     * The delegate is stored without a check, so a null delegate only shows up as a
     * NullPointerException on the first getter call.
     */
    public SCRATCHHttpRequestFactoryProxy$HttpResponseProxy(SCRATCHHttpResponse delegate) {
        this.delegate = delegate;
    }

    @Override
    public int getStatusCode() {
        return delegate.getStatusCode();
    }

    @Override
    public String getHeader(String key ) {
        return delegate.getHeader(key);
    }

    @Override
    public Map<String, String> getHeaders() {
        return delegate.getHeaders();
    }

    @Override
    public String getBody() {
        return delegate.getBody();
    }

    @Override
    public InputStream getBodyData() {
        // The stream is passed on as the delegate returns it, with no copy made here.
        return delegate.getBodyData();
    }

    @Override
    public SCRATCHJsonRootNode getJsonBody() {
        return delegate.getJsonBody();
    }

    @Override
    public ResponseSource getSource() {
        return delegate.getSource();
    }
}
