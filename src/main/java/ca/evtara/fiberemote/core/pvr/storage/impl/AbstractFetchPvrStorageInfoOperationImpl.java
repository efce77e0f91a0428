/*
 * Shared base for the HTTP storage-info fetches: subclasses give the request path and header
 * provider, and this class turns the response into a result. A response declaring no body is
 * answered at once with an empty result. Otherwise the response goes to the base HTTP operation,
 * and its JSON root is mapped here into PvrStorageInfo through one mapper shared by all instances.
 */
package ca.evtara.fiberemote.core.pvr.storage.impl;

import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.core.http.AbstractAuthenticatedHttpOperation;
import ca.evtara.fiberemote.core.pvr.storage.operation.storageInfo.FetchPvrStorageInfoOperation;
import ca.evtara.fiberemote.core.pvr.storage.operation.storageInfo.FetchPvrStorageInfoOperationResult;
import ca.evtara.fiberemote.core.pvr.storage.operation.storageInfo.PvrStorageInfoJsonMapper;
import ca.evtara.fiberemote.core.util.IntParser;
import ca.evtara.fiberemote.ticore.util.LazyInitReference;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

public abstract class AbstractFetchPvrStorageInfoOperationImpl extends AbstractAuthenticatedHttpOperation<FetchPvrStorageInfoOperationResult> implements FetchPvrStorageInfoOperation {

    /**
     * A single mapper serves all instances and is created only when a conversion first asks for
     * it.
     */
    private static final LazyInitReference<PvrStorageInfoJsonMapper> STORAGE_INFO_JSON_MAPPER = new LazyInitReference<>(() -> new PvrStorageInfoJsonMapper());

    public AbstractFetchPvrStorageInfoOperationImpl(String baseUrl, SCRATCHNetworkQueue networkQueue, SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, SCRATCHHttpRequestFactory httpRequestFactory,
                                                    HttpHeaderProvider authenticationProvider, TokenResolver tokenResolver) {
        super(baseUrl, networkQueue, operationQueue, dispatchQueue, httpRequestFactory, authenticationProvider, tokenResolver);
    }

    @Override
    protected FetchPvrStorageInfoOperationResult createEmptyOperationResult() {
        // A fresh result with no storage info, which is also dispatched for bodiless responses.
        return new FetchPvrStorageInfoOperationResult();
    }

    @Override
    protected void handleResponse(SCRATCHHttpResponse httpResponse) {
        // A missing Content-Length header, which is the case for chunked bodies, leaves the length unknown.
        String contentLengthHeader = httpResponse.getHeader("Content-Length");
        // The parsed value only matters when the header exists: for example, a length of 0 gives
        // an empty result, while 512 sends the body on to JSON handling.
        int contentLength = IntParser.strToIntWithDefault(contentLengthHeader, 0);

        // Only a positive length or a missing header is mapped as JSON. Zero or a negative length
        // takes the empty-result branch.
        if (contentLengthHeader == null || contentLength > 0) {
            super.handleResponse(httpResponse);
        } else {
            // Responses without content produce an empty result instead of being mapped
            dispatchResult(createEmptyOperationResult());
        }
    }

    @Override
    protected FetchPvrStorageInfoOperationResult convertHttpResponseToOperationResult(SCRATCHJsonRootNode httpResponse) {
        // Wraps whatever the shared mapper builds from the whole JSON root in a new result.
        return FetchPvrStorageInfoOperationResult.createWithPvrStorageInfo(STORAGE_INFO_JSON_MAPPER.get().mapObject(httpResponse));
    }
}
