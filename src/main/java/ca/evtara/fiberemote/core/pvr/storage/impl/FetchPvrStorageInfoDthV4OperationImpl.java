/*
 * Fetches storage info for one receiver under one TV account from the DTH endpoint. The account id
 * serves twice: it is wrapped into the header provider through the legacy decorator, and it is
 * placed in the request path next to the receiver id. The nested factory fixes the receiver id
 * once and takes the account id per call, so one factory can serve several accounts for the same
 * receiver.
 */
package ca.evtara.fiberemote.core.pvr.storage.impl;

import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.core.http.LegacyHeaderProviderDecoratorForInterceptors;
import ca.evtara.fiberemote.core.http.UriBuilder;
import ca.evtara.fiberemote.core.operation.HttpOperationFactory;
import ca.evtara.fiberemote.core.pvr.storage.operation.storageInfo.FetchPvrStorageInfoOperation;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

public class FetchPvrStorageInfoDthV4OperationImpl extends AbstractFetchPvrStorageInfoOperationImpl {

    private final String tvAccountId;
    private final String receiverId;

    public FetchPvrStorageInfoDthV4OperationImpl(String baseUrl, SCRATCHNetworkQueue networkQueue, SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue,
                                                 SCRATCHHttpRequestFactory httpRequestFactory, HttpHeaderProvider authenticationProvider, TokenResolver tokenResolver,
                                                 String tvAccountId, String receiverId) {
        // The caller's header provider is wrapped together with the account id before it reaches
        // the base operation, so the base operation only ever sees the decorator.
        super(baseUrl, networkQueue, operationQueue, dispatchQueue, httpRequestFactory, new LegacyHeaderProviderDecoratorForInterceptors(authenticationProvider, tvAccountId), tokenResolver);
        this.tvAccountId = tvAccountId;
        this.receiverId = receiverId;
    }

    @Override
    protected String getRequestPath() {
        // Segments are built in this order: dth, tvAccounts, the account id, receivers, the
        // receiver id, storageInfo. With account A1 and receiver R9, the two ids fill the third
        // and fifth places.
        return new UriBuilder()
                .setBasePath("/dth")
                .addPathSegment("tvAccounts")
                .addPathSegment(tvAccountId)
                .addPathSegment("receivers")
                .addPathSegment(receiverId)
                .addPathSegment("storageInfo")
                .toString();
    }

    public static class Factory extends HttpOperationFactory implements FetchPvrStorageInfoOperation.Factory {
        private final String receiverId;

        public Factory(String receiverId) {
            this.receiverId = receiverId;
        }

        @Override
        public FetchPvrStorageInfoOperation createNew(String tvAccountId) {
            // Checks the inherited factory settings before baseUrl and the queues are read for the
            // new operation.
            validateMandatoryParameters();
            return new FetchPvrStorageInfoDthV4OperationImpl(baseUrl.getValue(), networkQueue, operationQueue, dispatchQueue, httpRequestFactory,
                                                             headerProvider, tokenResolver, tvAccountId, receiverId);
        }
    }

}
