package com.dralanor.scratch.core.http.ok;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.http.SCRATCHHttpError;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;

import java.util.Collections;
import java.util.Map;

/**
 * A request that ended with an exception and no HTTP response, so the code is -1. The body is "{}",
 * so its JSON is an empty object rather than null.
 */
public class OkHttpExceptionHttpResponse implements SCRATCHHttpError {
    private final Exception exception;

    public OkHttpExceptionHttpResponse(Exception exception) {
        this.exception = exception;
    }

    @Override
    public int getHttpCode() {
        return -1;
    }

    @Override
    public String getMessage() {
        return exception.getMessage() != null ? exception.getMessage() : exception.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    @Override
    public String getBody() {
        return "{}";
    }

    @Override
    public SCRATCHJsonRootNode getJsonBody() {
        return SCRATCHConfiguration.createNewJsonParser().parse(getBody());
    }

    @Override
    public String toString() {
        return "OkHttpExceptionHttpResponse{" + exception + '}';
    }
}
