/*
 * Fetches storage info from the tvAccounts endpoint. The account id passed in is not stored: it
 * only reaches the legacy header decorator. The account segment of the path is instead taken from
 * the authentication provider through UriBuilderHelper. The factory holds no state of its own and
 * takes every setting from HttpOperationFactory.
 */
package ca.evtara.fiberemote.core.pvr.storage.impl;

import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.core.epg.operation.UriBuilderHelper;
import ca.evtara.fiberemote.core.http.LegacyHeaderProviderDecoratorForInterceptors;
import ca.evtara.fiberemote.core.http.UriBuilder;
import ca.evtara.fiberemote.core.operation.HttpOperationFactory;
import ca.evtara.fiberemote.core.pvr.storage.operation.storageInfo.FetchPvrStorageInfoOperation;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

public class FetchPvrStorageInfoV3OperationImpl extends AbstractFetchPvrStorageInfoOperationImpl {

    public FetchPvrStorageInfoV3OperationImpl(String tvAccountId, String baseUrl, SCRATCHNetworkQueue networkQueue, SCRATCHOperationQueue operationQueue,
                                              SCRATCHDispatchQueue dispatchQueue, SCRATCHHttpRequestFactory httpRequestFactory,
                                              HttpHeaderProvider authenticationProvider, TokenResolver tokenResolver) {
        // tvAccountId is consumed here and nowhere else in this class.
        super(baseUrl, networkQueue, operationQueue, dispatchQueue, httpRequestFactory, new LegacyHeaderProviderDecoratorForInterceptors(authenticationProvider, tvAccountId), tokenResolver);
    }

    @Override
    protected String getRequestPath() {
        // Segments are tvAccounts, then the provider-derived account part, then storageInfo. The
        // path therefore follows whatever account the inherited provider field resolves to.
        return new UriBuilder()
                .setBasePath("/tvAccounts")
                .addPathSegment(UriBuilderHelper.getAuthenticatedUrlPart(authenticationProvider))
                .addPathSegment("storageInfo")
                .toString();
    }

    public static class Factory extends HttpOperationFactory implements FetchPvrStorageInfoOperation.Factory {
        @Override
        public FetchPvrStorageInfoOperation createNew(String tvAccountId) {
            // Fails early on missing factory settings before building the operation from them.
            validateMandatoryParameters();
            return new FetchPvrStorageInfoV3OperationImpl(tvAccountId, baseUrl.getValue(), networkQueue, operationQueue, dispatchQueue, httpRequestFactory,
                                                          headerProvider, tokenResolver);
        }
    }
}
