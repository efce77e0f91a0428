/*
 * Runs a paged free-text search for series on channels on the byString/seriesOnChannel path and
 * returns the matches as a SearchOperationResult. The public class builds an inner
 * WrappedSearchOperation and passes it, with a session-configuration observable, to its parent. It
 * forwards callbacks to it through wrappedOperation. The inner operation adds subscribed and
 * tvAccounts to the parent's paging parameters. Before each header request it writes the master TV
 * account id into its header map. Both need sessionConfiguration set first. Replies are mapped by
 * a series mapper shared by all instances of the class.
 */
package ca.evtara.fiberemote.core.search.datasource;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.core.epg.operation.UriBuilderHelper;
import ca.evtara.fiberemote.core.http.UriBuilder;
import ca.evtara.fiberemote.core.json.map.SearchSeriesJsonMapperV2;
import ca.evtara.fiberemote.core.operation.WrappedOperation;
import ca.evtara.fiberemote.core.search.operation.SearchOperationCallback;
import ca.evtara.fiberemote.core.search.operation.SearchOperationResult;
import ca.evtara.fiberemote.core.search.operation.SearchSeriesByStringOperation;
import ca.evtara.fiberemote.ticore.util.LazyInitReference;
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
import java.util.Map;

public class CompanionWsV3SearchSeriesOnChannelsByStringOperation extends CompanionWsV3SearchWithSessionConfigurationOperation<SearchOperationResult, SearchOperationCallback>
        implements SearchSeriesByStringOperation {

    public CompanionWsV3SearchSeriesOnChannelsByStringOperation(String baseUrl, SCRATCHNetworkQueue networkQueue, SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, SCRATCHHttpRequestFactory httpRequestFactory, HttpHeaderProvider httpHeaderProvider, String textToSearch, int pageNumber, int pageSize, boolean subscribedOnly, TokenResolver tokenResolver, SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable) {
        // Only the observable stays with the parent. Every other argument configures the wrapped
        // operation.
        super(new WrappedSearchOperation(baseUrl, networkQueue, operationQueue, dispatchQueue, httpRequestFactory, httpHeaderProvider, textToSearch, pageNumber, pageSize, subscribedOnly, tokenResolver), sessionConfigurationObservable);
    }

    @Override
    public void setCallback(SearchOperationCallback callback) {
        // The callback is registered on the wrapped operation, which runs the request.
        wrappedOperation.setCallback(callback);
    }

    public static class WrappedSearchOperation extends CompanionWsV3PaginatedSearchByStringOperation<SearchOperationResult> implements SearchSeriesByStringOperation, WrappedOperation<SearchOperationResult, SearchOperationCallback> {

        /**
         * Static, so the series mapper from the supplier lambda is shared by every instance
         * through LazyInitReference.
         */
        private static final LazyInitReference<SearchSeriesJsonMapperV2> JSON_MAPPER = new LazyInitReference<>(() -> new SearchSeriesJsonMapperV2());
        private SessionConfiguration sessionConfiguration;
        /**
         * A mutable HashMap, because getHeaders rewrites the account-id header on each call.
         */
        private final Map<String, String> headers = new HashMap<>();
        private final boolean subscribedOnly;

        public WrappedSearchOperation(String baseUrl, SCRATCHNetworkQueue networkQueue, SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, SCRATCHHttpRequestFactory httpRequestFactory,
                HttpHeaderProvider httpHeaderProvider, String textToSearch, int pageNumber, int pageSize, boolean subscribedOnly, TokenResolver tokenResolver) {
            // The parent expects pageNumber, pageSize, then textToSearch, which is a different
            // order from this constructor's parameters.
            super(baseUrl, networkQueue, operationQueue, dispatchQueue, httpRequestFactory, httpHeaderProvider, pageNumber, pageSize, textToSearch, tokenResolver);
            this.subscribedOnly = subscribedOnly;
            // The fixed headers are set once at construction. The account-id header is added
            // later, in getHeaders.
            this.headers.put("x-fonse-api-key", "");
            this.headers.put("x-fonse-device-id", "");
        }

        @Override
        protected String getRequestPath() {
            // Only the base path is set. Paging and filters travel as parameters.
            return new UriBuilder().setBasePath("/byString/seriesOnChannel").toString();
        }

        @Override
        protected Map<String, Object> getParameters() {
            // The parent's parameters are copied into a new map, so the added keys stay out of the
            // map the parent returned.
            Map<String, Object> parameters = new HashMap<>(super.getParameters());
            // Always sent, as the text "true" or "false". For example, subscribedOnly = false
            // gives subscribed=false.
            if (subscribedOnly) {
                parameters.put("subscribed", "true");
            } else {
                parameters.put("subscribed", "false");
            }
            // Requires sessionConfiguration to be set, or this throws NullPointerException.
            // UriBuilderHelper turns the merged TV account into the tvAccounts value.
            parameters.put("tvAccounts", UriBuilderHelper.getMergedTvAccountsParameter(sessionConfiguration.getMergedTvAccount()));
            return parameters;
        }

        @Override
        protected void getHeaders(String httpMethod, SCRATCHAbstractHttpOperation.HeaderReceivedCallback headerReceivedCallback) {
            // Validate.notNull guards the configuration. Because the key is fixed, each call
            // replaces the previous account id rather than adding a second entry.
            headers.put("x-fonse-ctoken-for-tv-account", Validate.notNull(sessionConfiguration).getMasterTvAccount().getTvAccountId());
            // Passes the fixed headers plus the current account id, wrapped with the caller's
            // callback, to the parent.
            super.getHeaders(httpMethod, new SearchOperationHeaderReceivedCallback(headerReceivedCallback, headers));
        }

        @Override
        protected SearchOperationResult convertHttpResponseToOperationResult(SCRATCHJsonRootNode rootNode) {
            // castToSuperType widens the mapped series list to the element type createSuccess
            // accepts.
            return SearchOperationResult.createSuccess(SCRATCHCollectionUtils.castToSuperType(JSON_MAPPER.get().mapObjectList(rootNode)));
        }

        @Override
        public void setCallback(SearchOperationCallback callback) {
            super.setCallback(callback);
        }

        @Override
        protected SearchOperationResult createEmptyOperationResult() {
            // An empty result is reported as a success with no items.
            return SearchOperationResult.createSuccess(Collections.emptyList());
        }

        @Override
        public void setSessionConfiguration(SessionConfiguration sessionConfiguration) {
            // Stored without a check. The next getParameters or getHeaders call reads this value.
            this.sessionConfiguration = sessionConfiguration;
        }
    }
}
