/*
 * Runs a person-id search for on-demand assets against the "/byPersonId/assets" path, but only
 * once a session configuration exists. The public class is a thin shell: its base waits for the
 * first SessionConfiguration from the observable, hands it to the private WrappedSearchOperation
 * and then starts that operation. The wrapped operation builds its request parameters from the
 * session's merged TV account and sends the request through its authenticated HTTP base. It maps
 * the JSON reply to asset items and, when isPreOrderMockData is set, stamps movies as pre-order
 * before wrapping them into the result.
 */
package ca.evtara.fiberemote.core.search.datasource;

import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.core.epg.operation.UriBuilderHelper;
import ca.evtara.fiberemote.core.http.AbstractAuthenticatedHttpOperation;
import ca.evtara.fiberemote.core.http.UriBuilder;
import ca.evtara.fiberemote.core.json.map.SearchAssetsJsonMapperV3;
import ca.evtara.fiberemote.core.operation.WrappedOperation;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.search.operation.SearchAssetsByPersonIdOperation;
import ca.evtara.fiberemote.core.search.operation.SearchAssetsByPersonIdOperationCallback;
import ca.evtara.fiberemote.core.search.operation.SearchAssetsByPersonIdOperationResult;
import ca.evtara.fiberemote.core.search.resultitem.AssetSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.UnifiedMarker;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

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
 * Callers create, start and cancel this shell, while the HTTP request and the finish event come
 * from the wrapped operation.
 */
public class CompanionWsV3SearchVodAssetsByPersonIdOperation extends
        CompanionWsV3SearchWithSessionConfigurationOperation<SearchAssetsByPersonIdOperationResult, SearchAssetsByPersonIdOperationCallback>
        implements SearchAssetsByPersonIdOperation {

    public CompanionWsV3SearchVodAssetsByPersonIdOperation(final String baseUrl,
                                                           final String personId,
                                                           final SCRATCHNetworkQueue networkQueue,
                                                           final SCRATCHOperationQueue operationQueue,
                                                           final SCRATCHDispatchQueue dispatchQueue,
                                                           final SCRATCHHttpRequestFactory httpRequestFactory,
                                                           final HttpHeaderProvider httpHeaderProvider,
                                                           TokenResolver tokenResolver,
                                                           ParentalControlService parentalControlService,
                                                           SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable,
                                                           boolean isPreOrderMockData) {
        // The wrapped operation is built at once, but the base defers its start until a session
        // configuration arrives; without that order, getParameters would fail its null check.
        super(new WrappedSearchOperation(baseUrl, personId, networkQueue, operationQueue, dispatchQueue, httpRequestFactory, httpHeaderProvider, tokenResolver, parentalControlService, isPreOrderMockData), sessionConfigurationObservable);
    }

    @Override
    public void setCallback(final SearchAssetsByPersonIdOperationCallback callback) {
        // Forwarded so the callback is registered on the operation that performs the request and
        // builds the result.
        wrappedOperation.setCallback(callback);
    }

    /**
     * Performs the authenticated HTTP request. setSessionConfiguration must be called before it
     * starts, because getParameters requires the session.
     */
    private static class WrappedSearchOperation extends AbstractAuthenticatedHttpOperation<SearchAssetsByPersonIdOperationResult> implements SearchAssetsByPersonIdOperation, WrappedOperation<SearchAssetsByPersonIdOperationResult, SearchAssetsByPersonIdOperationCallback>{

        /**
         * Null until the outer operation sets it, just before start.
         */
        private SessionConfiguration sessionConfiguration;
        /**
         * Passed along with the caller's header callback in getHeaders.
         */
        private final Map<String, String> headers = TiCollectionsUtils.mapOf(
                "x-fonse-api-key", ""
        );
        private final String personId;
        /**
         * Created for each operation from the parental control service given to the constructor.
         */
        private final SearchAssetsJsonMapperV3 searchAssetsJsonMapper;
        /**
         * When true, convertHttpResponseToOperationResult marks movie results as pre-order
         * whatever the server returned.
         */
        private final boolean isPreOrderMockData;

        private WrappedSearchOperation(final String baseUrl,
                                       final String personId,
                                       final SCRATCHNetworkQueue networkQueue,
                                       final SCRATCHOperationQueue operationQueue,
                                       final SCRATCHDispatchQueue dispatchQueue,
                                       final SCRATCHHttpRequestFactory httpRequestFactory,
                                       final HttpHeaderProvider httpHeaderProvider,
                                       TokenResolver tokenResolver,
                                       ParentalControlService parentalControlService,
                                       boolean isPreOrderMockData) {
            super(baseUrl, networkQueue, operationQueue, dispatchQueue, httpRequestFactory, httpHeaderProvider, tokenResolver);
            // Both are required: personId becomes a request parameter and the service feeds the
            // JSON mapper.
            Validate.notNull(personId);
            Validate.notNull(parentalControlService);
            this.personId = personId;
            searchAssetsJsonMapper = new SearchAssetsJsonMapperV3(parentalControlService);
            this.isPreOrderMockData = isPreOrderMockData;
        }

        @Override
        protected SearchAssetsByPersonIdOperationResult convertHttpResponseToOperationResult(final SCRATCHJsonRootNode response) {
            // The mapped list is then changed in place by overrideValues before it is wrapped.
            List<AssetSearchResultItem> assetSearchResultItems = searchAssetsJsonMapper.mapObjectList(response);
            overrideValues(assetSearchResultItems);
            // Items pass through CategorizedAssetSearchResultItemWrapper, unlike the by-string
            // search, which only casts its list to the result's element type.
            return SearchAssetsByPersonIdOperationResult.createSuccess(CategorizedAssetSearchResultItemWrapper.wrapResult(assetSearchResultItems));
        }

        @Override
        protected SearchAssetsByPersonIdOperationResult createEmptyOperationResult() {
            // The empty case is a success carrying no items, not an error.
            return SearchAssetsByPersonIdOperationResult.createSuccess(Collections.emptyList());
        }

        @Override
        protected String getRequestPath() {
            return new UriBuilder().setBasePath("/byPersonId/assets").toString();
        }

        @Override
        protected Map<String, Object> getParameters() {
            // Precondition: the session configuration has been set, which the outer operation
            // guarantees by setting it before start.
            Validate.notNull(sessionConfiguration);
            // Copies the base parameters into a new map, so the additions below do not touch the
            // map the base returned.
            Map<String, Object> params = new HashMap<String, Object>(super.getParameters());
            // TV services and VOD provider maps are both derived from the same merged TV account
            // of the session.
            params.put("tvServices", UriBuilderHelper.getMergedTvServicesParameter(sessionConfiguration.getMergedTvAccount()));
            params.put("vodProviderMaps", UriBuilderHelper.getMergedVodProviderMapsParameter(sessionConfiguration.getMergedTvAccount()));
            params.put("personId", personId);
            // The flag is sent only when the PRE_ORDER feature is on; otherwise the parameter is
            // left out rather than sent as false.
            if (sessionConfiguration.isFeatureEnabled(Feature.PRE_ORDER)) {
                params.put("supportsPreorder", "true");
            }
            return params;
        }

        @Override
        protected void getHeaders(final String URL, final SCRATCHAbstractHttpOperation.HeaderReceivedCallback headerReceivedCallback) {
            // The caller's header callback is wrapped together with this operation's headers map
            // before the base collects the headers.
            super.getHeaders(URL, new SearchOperationHeaderReceivedCallback(headerReceivedCallback, headers));
        }

        @Override
        public void setCallback(SearchAssetsByPersonIdOperationCallback callback) {
            super.setCallback(callback);
        }

        private void overrideValues(List<AssetSearchResultItem> assetSearchResultItems) {
            // Marks movies as pre-order when pre-order mock data is enabled.
            if(isPreOrderMockData) {
                for (AssetSearchResultItem assetSearchResultItem : assetSearchResultItems) {
                    // Only movies are changed, and their whole marker list is replaced by one
                    // holding just PRE_ORDER, so any marker the mapper set is dropped; other show
                    // types keep theirs.
                    if(assetSearchResultItem.getShowType().equals(ShowType.MOVIE)) {
                        assetSearchResultItem.setMarkers(TiCollectionsUtils.listOf(UnifiedMarker.PRE_ORDER));
                    }
                }
            }
        }

        @Override
        public void setSessionConfiguration(SessionConfiguration sessionConfiguration) {
            // Called by the outer operation with the first configuration the observable emits.
            this.sessionConfiguration = sessionConfiguration;
        }
    }
}
