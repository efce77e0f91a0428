/*
 * Runs a paginated text search for on-demand assets against the "/byString/assets" path, but only
 * once a session configuration exists. The public class is a shell whose base waits for the first
 * SessionConfiguration, passes it to the private WrappedSearchOperation and then starts it. The
 * wrapped operation takes the query, offset and limit into its paginated base, adds the TV
 * services, VOD provider maps and, when the feature is on, the pre-order flag. It maps the JSON
 * reply to asset items and, when isPreOrderMockData is set, marks movies as pre-order before
 * returning them.
 */
package ca.evtara.fiberemote.core.search.datasource;

import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.core.epg.operation.UriBuilderHelper;
import ca.evtara.fiberemote.core.http.UriBuilder;
import ca.evtara.fiberemote.core.json.map.SearchAssetsJsonMapperV3;
import ca.evtara.fiberemote.core.operation.WrappedOperation;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.search.operation.SearchAssetsByStringOperation;
import ca.evtara.fiberemote.core.search.operation.SearchAssetsByStringOperationCallback;
import ca.evtara.fiberemote.core.search.operation.SearchAssetsByStringOperationResult;
import ca.evtara.fiberemote.core.search.resultitem.AssetSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.UnifiedMarker;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.http.SCRATCHAbstractHttpOperation;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Callers create, start and cancel this shell, while the request, the callback and the finish
 * event belong to the wrapped operation.
 */
public class CompanionWsV3SearchVodAssetsByStringOperation extends CompanionWsV3SearchWithSessionConfigurationOperation<SearchAssetsByStringOperationResult, SearchAssetsByStringOperationCallback> implements SearchAssetsByStringOperation {

    public CompanionWsV3SearchVodAssetsByStringOperation(final String baseUrl,
                                                         final SCRATCHNetworkQueue networkQueue,
                                                         final SCRATCHOperationQueue operationQueue,
                                                         final SCRATCHDispatchQueue dispatchQueue,
                                                         final SCRATCHHttpRequestFactory httpRequestFactory,
                                                         final HttpHeaderProvider httpHeaderProvider,
                                                         final String query,
                                                         final int offset,
                                                         final int limit,
                                                         TokenResolver tokenResolver,
                                                         ParentalControlService parentalControlService,
                                                         SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable,
                                                         boolean isPreOrderMockData) {
        // The wrapped operation is created here, but its start waits in the base for a session
        // configuration; getParameters fails its null check if it runs without one.
        super(new WrappedSearchOperation(
                        baseUrl,
                        networkQueue,
                        operationQueue,
                        dispatchQueue,
                        httpRequestFactory,
                        httpHeaderProvider,
                        query,
                        offset,
                        limit,
                        tokenResolver,
                        parentalControlService,
                        isPreOrderMockData),
                sessionConfigurationObservable);
    }

    @Override
    public void setCallback(SearchAssetsByStringOperationCallback callback) {
        // Forwarded so the callback sits on the operation that actually sends the request and
        // produces the result.
        wrappedOperation.setCallback(callback);
    }

    /**
     * Paging is handled by the paginated base, which receives the query, offset and limit. This
     * class adds the session-derived parameters, the headers and the result mapping.
     */
    private static class WrappedSearchOperation extends CompanionWsV3PaginatedSearchByStringOperation<SearchAssetsByStringOperationResult> implements SearchAssetsByStringOperation, WrappedOperation<SearchAssetsByStringOperationResult, SearchAssetsByStringOperationCallback> {

        /**
         * Null until the outer operation sets it, just before start; getParameters requires it.
         */
        private SessionConfiguration sessionConfiguration;
        /**
         * Handed, with the caller's header callback, to the wrapping callback built in getHeaders.
         */
        private final Map<String, String> headers = TiCollectionsUtils.mapOf(
                "x-fonse-api-key", ""
        );
        /**
         * Built from the parental control service passed to the constructor; one mapper for each
         * operation.
         */
        private final SearchAssetsJsonMapperV3 searchAssetsJsonMapper;
        /**
         * When true, movie results are marked pre-order after mapping, whatever the server sent.
         */
        private final boolean isPreOrderMockData;

        private WrappedSearchOperation(final String baseUrl,
                                       final SCRATCHNetworkQueue networkQueue,
                                       final SCRATCHOperationQueue operationQueue,
                                       final SCRATCHDispatchQueue dispatchQueue,
                                       final SCRATCHHttpRequestFactory httpRequestFactory,
                                       final HttpHeaderProvider httpHeaderProvider,
                                       final String query,
                                       final int offset,
                                       final int limit,
                                       TokenResolver tokenResolver,
                                       ParentalControlService parentalControlService,
                                       boolean isPreOrderMockData) {
            // The paginated base takes offset and limit before query, an order that differs from
            // this constructor's own parameter list.
            super(baseUrl, networkQueue, operationQueue, dispatchQueue, httpRequestFactory, httpHeaderProvider, offset, limit, query, tokenResolver);
            searchAssetsJsonMapper = new SearchAssetsJsonMapperV3(parentalControlService);
            this.isPreOrderMockData = isPreOrderMockData;
        }

        @Override
        protected SearchAssetsByStringOperationResult convertHttpResponseToOperationResult(final SCRATCHJsonRootNode response) {
            // The mapped list is modified in place by overrideValues before it is returned.
            List<AssetSearchResultItem> searchResult = searchAssetsJsonMapper.mapObjectList(response);
            overrideValues(searchResult);

            // The item list is only cast to the element type the result expects; no regrouping
            // happens, unlike the person-id search.
            return SearchAssetsByStringOperationResult.createSuccess(SCRATCHCollectionUtils.castToSuperType(searchResult));
        }

        @Override
        protected SearchAssetsByStringOperationResult createEmptyOperationResult() {
            // An empty outcome is reported as a success with no items, not as an error.
            return SearchAssetsByStringOperationResult.createSuccess(Collections.emptyList());
        }

        @Override
        protected String getRequestPath() {
            // Only the path is built here; the base URL goes to the paginated base through the
            // constructor.
            return new UriBuilder().setBasePath("/byString/assets").toString();
        }

        @Override
        protected Map<String, Object> getParameters() {
            // Precondition: setSessionConfiguration has already been called, which the outer
            // operation does before starting this one.
            Validate.notNull(sessionConfiguration);
            // Starts from a copy of the paginated base's parameters, so the additions below leave
            // the base's own map untouched.
            Map<String, Object> params = new HashMap<String, Object>(super.getParameters());
            // Both values come from the same merged TV account of the session configuration.
            params.put("tvServices", UriBuilderHelper.getMergedTvServicesParameter(sessionConfiguration.getMergedTvAccount()));
            params.put("vodProviderMaps", UriBuilderHelper.getMergedVodProviderMapsParameter(sessionConfiguration.getMergedTvAccount()));
            // Sent only with the PRE_ORDER feature enabled; otherwise the key is absent, not
            // false.
            if (sessionConfiguration.isFeatureEnabled(Feature.PRE_ORDER)) {
                params.put("supportsPreorder", "true");
            }

            return params;
        }

        @Override
        protected void getHeaders(final String URL, final SCRATCHAbstractHttpOperation.HeaderReceivedCallback headerReceivedCallback) {
            // Wraps the caller's header callback together with this operation's headers map before
            // the base collects the headers.
            super.getHeaders(URL, new SearchOperationHeaderReceivedCallback(headerReceivedCallback, headers));
        }

        @Override
        public void setCallback(SearchAssetsByStringOperationCallback callback) {
            // Only delegates to the base; the outer class reaches it through the WrappedOperation
            // interface.
            super.setCallback(callback);
        }

        private void overrideValues(List<AssetSearchResultItem> assetSearchResultItems) {
            // Marks movies as pre-order when pre-order mock data is enabled.
            if(isPreOrderMockData) {
                for (AssetSearchResultItem assetSearchResultItem : assetSearchResultItems) {
                    // Only movies are changed: their marker list is replaced by one holding just
                    // PRE_ORDER, dropping whatever markers mapping produced.
                    if(assetSearchResultItem.getShowType().equals(ShowType.MOVIE)) {
                        assetSearchResultItem.setMarkers(TiCollectionsUtils.listOf(UnifiedMarker.PRE_ORDER));
                    }
                }
            }
        }

        @Override
        public void setSessionConfiguration(SessionConfiguration sessionConfiguration) {
            // Stored as given; the outer operation calls it with the first configuration the
            // observable emits.
            this.sessionConfiguration = sessionConfiguration;
        }
    }
}
