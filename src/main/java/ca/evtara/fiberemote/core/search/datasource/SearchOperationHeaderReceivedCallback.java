/*
 * Wraps another header callback so that a fixed set of extra headers is merged into each received
 * header map before it is forwarded. Fetch errors pass through untouched.
 */
package ca.evtara.fiberemote.core.search.datasource;

import com.dralanor.scratch.core.http.SCRATCHAbstractHttpOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the header received callback and the header values that should be added to the final map when callback is triggered
 */
public class SearchOperationHeaderReceivedCallback implements SCRATCHAbstractHttpOperation.HeaderReceivedCallback {
    private final SCRATCHAbstractHttpOperation.HeaderReceivedCallback originalCallback;
    private final Map<String, String> headersToAdd;

    /**
     * The extra headers map is kept by reference and read on every callback, so later changes to
     * it show up in forwarded headers.
     */
    SearchOperationHeaderReceivedCallback(SCRATCHAbstractHttpOperation.HeaderReceivedCallback originalCallback,
                                          Map<String, String> headersToAdd) {
        this.originalCallback = originalCallback;
        this.headersToAdd = headersToAdd;
    }

    @Override
    public void onReceivedHeaders(Map<String, String> headers) {
        // The merge works on a copy, so the received map itself is never modified. Added entries
        // overwrite received headers with the same key: received {A=1} plus {A=2, B=3} forwards
        // {A=2, B=3}.
        Map<String, String> headerCopy = new HashMap<>(headers);
        for (Map.Entry<String, String> headerToAdd : headersToAdd.entrySet()) {
            headerCopy.put(headerToAdd.getKey(), headerToAdd.getValue());
        }
        originalCallback.onReceivedHeaders(headerCopy);
    }

    @Override
    public void onFetchHeadersError(List<SCRATCHOperationError> errors) {
        originalCallback.onFetchHeadersError(errors);
    }
}
