package com.dralanor.scratch.core.http.ok;

import java.io.InterruptedIOException;

/**
 * The error reported for a request cancelled before its response was delivered.
 */
public class OkHttpRequestCancelled extends OkHttpExceptionHttpResponse {
    public OkHttpRequestCancelled() {
        super(new InterruptedIOException("Request cancelled"));
    }
}
