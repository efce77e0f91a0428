package com.dralanor.scratch.core.http;

import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;

import java.io.InputStream;
import java.util.Map;

public interface SCRATCHHttpResponse {
    int getStatusCode();

    String getHeader(String name);

    Map<String, String> getHeaders();

    String getBody();

    InputStream getBodyData();

    SCRATCHJsonRootNode getJsonBody();

    ResponseSource getSource();

    /**
     * Where the response came from: the server, or a cached copy.
     */
    enum ResponseSource {
        NETWORK,
        CACHE,
        UNKNOWN
    }
}
