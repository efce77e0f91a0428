/*
 * Runs a paged free-text search for schedules on the byString/schedules path and returns the
 * matches as a SearchOperationResult. The public class builds an inner WrappedSearchOperation and
 * passes it, with a session-configuration observable, to its parent. It forwards callbacks to it
 * through wrappedOperation. The inner operation extends the parent's paging parameters with
 * subscribed and tvAccounts. Before each header request it stores the master TV account id in its
 * header map. Both steps read sessionConfiguration, so setSessionConfiguration must run before the
 * request is built. Replies are mapped by a schedules-with-program mapper shared across instances.
 */
package ca.evtara.fiberemote.core.search.datasource;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.core.epg.operation.UriBuilderHelper;
import ca.evtara.fiberemote.core.http.UriBuilder;
import ca.evtara.fiberemote.core.json.map.SearchSchedulesWithProgramJsonMapperV2;
import ca.evtara.fiberemote.core.operation.WrappedOperation;
import ca.evtara.fiberemote.core.search.operation.SearchOperationCallback;
import ca.evtara.fiberemote.core.search.operation.SearchOperationResult;
import ca.evtara.fiberemote.core.search.operation.SearchScheduleByStringOperation;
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

public class CompanionWsV3SearchScheduleByStringOperation extends CompanionWsV3SearchWithSessionConfigurationOperation<SearchOperationResult, SearchOperationCallback>
        implements SearchScheduleByStringOperation {

    public CompanionWsV3SearchScheduleByStringOperation(String baseUrl, SCRATCHNetworkQueue networkQueue, SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue,
                                                        SCRATCHHttpRequestFactory httpRequestFactory, HttpHeaderProvider httpHeaderProvider, String textToSearch,
                                                        int pageNumber, int pageSize, boolean subscribedOnly, TokenResolver tokenResolver, SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable) {
        // Only the observable stays with the parent. Search text, paging and the subscribed flag
        // all go to the wrapped operation.
        super(new WrappedSearchOperation(baseUrl, networkQueue, operationQueue, dispatchQueue, httpRequestFactory, httpHeaderProvider, textToSearch, pageNumber, pageSize, subscribedOnly, tokenResolver), sessionConfigurationObservable);
    }

    @Override
    public void setCallback(SearchOperationCallback callback) {
        // Registers the callback on the wrapped operation, which is the one that runs the HTTP
        // request and produces the result.
        wrappedOperation.setCallback(callback);
    }

    public static class WrappedSearchOperation extends CompanionWsV3PaginatedSearchByStringOperation<SearchOperationResult> implements SearchScheduleByStringOperation, WrappedOperation<SearchOperationResult, SearchOperationCallback> {

        /**
         * One mapper for every instance of this class, produced by the supplier lambda through
         * LazyInitReference.
         */
        private static final LazyInitReference<SearchSchedulesWithProgramJsonMapperV2> JSON_MAPPER = new LazyInitReference<>(() -> new SearchSchedulesWithProgramJsonMapperV2());
        private SessionConfiguration sessionConfiguration;
        /**
         * A mutable HashMap, because getHeaders writes the account-id header into it on every
         * call.
         */
        private final Map<String, String> headers = new HashMap<>();
        private final boolean subscribedOnly;

        public WrappedSearchOperation(String baseUrl, SCRATCHNetworkQueue networkQueue, SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, SCRATCHHttpRequestFactory httpRequestFactory,
                HttpHeaderProvider httpHeaderProvider, String textToSearch, int pageNumber, int pageSize, boolean subscribedOnly, TokenResolver tokenResolver) {
            // The parent's order is pageNumber, pageSize, textToSearch, which differs from this
            // constructor's order.
            super(baseUrl, networkQueue, operationQueue, dispatchQueue, httpRequestFactory, httpHeaderProvider, pageNumber, pageSize, textToSearch, tokenResolver);
            this.subscribedOnly = subscribedOnly;
            // The two fixed headers are set once here. Only the account-id header below is
            // rewritten later.
            this.headers.put("x-fonse-api-key", "");
            this.headers.put("x-fonse-device-id", "");
        }

        @Override
        protected String getRequestPath() {
            // Schedules use their own base path. Paging and filters are added by getParameters.
            return new UriBuilder().setBasePath("/byString/schedules").toString();
        }

        @Override
        protected Map<String, Object> getParameters() {
            // The parent's paging parameters are copied into a new map, so the added keys do not
            // touch the map the parent returned.
            Map<String, Object> parameters = new HashMap<>(super.getParameters());
            // Sent as the strings "true" or "false". For example, subscribedOnly = true yields
            // subscribed=true.
            if (subscribedOnly) {
                parameters.put("subscribed", "true");
            } else {
                parameters.put("subscribed", "false");
            }
            // Needs sessionConfiguration to be set; a null value throws NullPointerException here.
            // UriBuilderHelper turns the merged TV account into the tvAccounts value.
            parameters.put("tvAccounts", UriBuilderHelper.getMergedTvAccountsParameter(sessionConfiguration.getMergedTvAccount()));
            return parameters;
        }
        
        @Override
        protected void getHeaders(String httpMethod, SCRATCHAbstractHttpOperation.HeaderReceivedCallback headerReceivedCallback) {
            // Validate.notNull checks the configuration before it is used. The key stays the same,
            // so repeated calls overwrite one entry with the current master account id.
            headers.put("x-fonse-ctoken-for-tv-account", Validate.notNull(sessionConfiguration).getMasterTvAccount().getTvAccountId());
            // The map passed on now holds the fixed headers plus the account id, wrapped with the
            // caller's callback.
            super.getHeaders(httpMethod, new SearchOperationHeaderReceivedCallback(headerReceivedCallback, headers));
        }

        @Override
        protected SearchOperationResult convertHttpResponseToOperationResult(SCRATCHJsonRootNode rootNode) {
            // The mapper's list is widened by castToSuperType to the element type the success
            // result expects.
            return SearchOperationResult.createSuccess(SCRATCHCollectionUtils.castToSuperType(JSON_MAPPER.get().mapObjectList(rootNode)));
        }

        @Override
        public void setCallback(SearchOperationCallback callback) {
            super.setCallback(callback);
        }

        @Override
        protected SearchOperationResult createEmptyOperationResult() {
            // Returns a success with an empty list, not a failure, for the empty case.
            return SearchOperationResult.createSuccess(Collections.emptyList());
        }

        @Override
        public void setSessionConfiguration(SessionConfiguration sessionConfiguration) {
            // No null check. The value set here is what getParameters and getHeaders read next.
            this.sessionConfiguration = sessionConfiguration;
        }
    }
}
