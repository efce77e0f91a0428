package com.dralanor.scratch.core.http;

import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;

import java.util.Map;

/**
 * A request that did not succeed: an error status with its body, or no response (code -1).
 */
public interface SCRATCHHttpError {
    int getHttpCode();

    String getMessage();

    Map<String, String> getHeaders();

    String getBody();

    SCRATCHJsonRootNode getJsonBody();
}
