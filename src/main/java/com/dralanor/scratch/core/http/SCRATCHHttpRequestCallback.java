package com.dralanor.scratch.core.http;

public interface SCRATCHHttpRequestCallback {
    /**
     * A response with a successful (2xx) status.
     */
    void didReceiveResponse(SCRATCHHttpResponse response);

    /**
     * Any other status, or no response at all (code -1).
     */
    void didReceiveError(SCRATCHHttpError error);
}
