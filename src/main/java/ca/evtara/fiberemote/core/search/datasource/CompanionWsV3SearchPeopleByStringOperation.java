/*
 * Runs a paged free-text search for people against the byString/people path and returns the
 * matches as a SearchOperationResult. The public class holds no request logic. It builds an inner
 * WrappedSearchOperation and hands it, with a session-configuration observable, to its parent. It
 * then forwards callbacks to it through the inherited wrappedOperation field. The inner operation
 * takes the paging parameters from its parent, adds subscribed and tvAccounts, attaches its own
 * header map and maps the JSON reply with a mapper shared by all instances. Because tvAccounts is
 * read from sessionConfiguration, setSessionConfiguration must run before the parameters are
 * built.
 */
package ca.evtara.fiberemote.core.search.datasource;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.core.epg.operation.UriBuilderHelper;
import ca.evtara.fiberemote.core.http.UriBuilder;
import ca.evtara.fiberemote.core.json.map.SearchPeopleJsonMapperV2;
import ca.evtara.fiberemote.core.operation.WrappedOperation;
import ca.evtara.fiberemote.core.search.operation.SearchOperationCallback;
import ca.evtara.fiberemote.core.search.operation.SearchOperationResult;
import ca.evtara.fiberemote.core.search.operation.SearchPeopleByStringOperation;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.util.LazyInitReference;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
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

public class CompanionWsV3SearchPeopleByStringOperation extends CompanionWsV3SearchWithSessionConfigurationOperation<SearchOperationResult, SearchOperationCallback>
        implements SearchPeopleByStringOperation {

    /**
     * All request settings go to the wrapped operation. Only the observable is kept by the parent,
     * which pairs it with that operation.
     */
    public CompanionWsV3SearchPeopleByStringOperation(String baseUrl, SCRATCHNetworkQueue networkQueue, SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, SCRATCHHttpRequestFactory httpRequestFactory, HttpHeaderProvider httpHeaderProvider, String textToSearch, int pageNumber, int pageSize, boolean subscribedOnly, TokenResolver tokenResolver, SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable) {
        super(new WrappedSearchOperation(baseUrl, networkQueue, operationQueue, dispatchQueue, httpRequestFactory, httpHeaderProvider, textToSearch, pageNumber, pageSize, subscribedOnly, tokenResolver), sessionConfigurationObservable);
    }

    @Override
    public void setCallback(SearchOperationCallback callback) {
        // wrappedOperation is the WrappedSearchOperation passed to super in the constructor, so
        // the callback is registered on the object that actually runs the request.
        wrappedOperation.setCallback(callback);
    }

    public static class WrappedSearchOperation extends CompanionWsV3PaginatedSearchByStringOperation<SearchOperationResult> implements SearchPeopleByStringOperation, WrappedOperation<SearchOperationResult, SearchOperationCallback> {

        /**
         * Static, so one mapper is shared by every instance of this class, supplied by the lambda
         * through LazyInitReference.
         */
        private static final LazyInitReference<SearchPeopleJsonMapperV2> JSON_MAPPER = new LazyInitReference<>(() -> new SearchPeopleJsonMapperV2());
        /**
         * Stays null until setSessionConfiguration is called, and getParameters dereferences it
         * without a check.
         */
        private SessionConfiguration sessionConfiguration;
        /**
         * Extra headers for this search. They are passed with the caller's callback each time
         * getHeaders runs.
         */
        private final Map<String, String> headers = TiCollectionsUtils.mapOf(
                "x-fonse-api-key", "");
    private final boolean subscribedOnly;

        public WrappedSearchOperation(
                String baseUrl, SCRATCHNetworkQueue networkQueue, SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, SCRATCHHttpRequestFactory httpRequestFactory,
                HttpHeaderProvider httpHeaderProvider, String textToSearch, int pageNumber, int pageSize, boolean subscribedOnly, TokenResolver tokenResolver) {
            // The parent takes pageNumber and pageSize before textToSearch, unlike this
            // constructor's order, so keep the arguments aligned when editing either signature.
            super(baseUrl, networkQueue, operationQueue, dispatchQueue, httpRequestFactory, httpHeaderProvider, pageNumber, pageSize, textToSearch, tokenResolver);
            this.subscribedOnly = subscribedOnly;
        }

        @Override
        protected String getRequestPath() {
            // Only the base path is set here. Paging and filter values travel as parameters from
            // getParameters.
            return new UriBuilder().setBasePath("/byString/people").toString();
        }

        @Override
        protected Map<String, Object> getParameters() {
            // Copies the parent's paging parameters into a new HashMap so the puts below go to a
            // fresh map, not the one the parent returned.
            Map<String, Object> parameters = new HashMap<>(super.getParameters());
            // The flag is sent as the text "true" or "false". For example, subscribedOnly = false
            // gives subscribed=false, never an omitted key.
            if (subscribedOnly) {
                parameters.put("subscribed", "true");
            } else {
                parameters.put("subscribed", "false");
            }
            // Precondition: sessionConfiguration must be set, or this call throws
            // NullPointerException. The merged TV account is turned into the tvAccounts value by
            // UriBuilderHelper.
            parameters.put("tvAccounts", UriBuilderHelper.getMergedTvAccountsParameter(sessionConfiguration.getMergedTvAccount()));
            return parameters;
        }

        @Override
        protected void getHeaders(String httpMethod, SCRATCHAbstractHttpOperation.HeaderReceivedCallback headerReceivedCallback) {
            // Wraps the caller's callback together with this class's header map before the
            // parent's header step runs.
            super.getHeaders(httpMethod, new SearchOperationHeaderReceivedCallback(headerReceivedCallback, headers));
        }

        @Override
        protected SearchOperationResult convertHttpResponseToOperationResult(SCRATCHJsonRootNode rootNode) {
            // castToSuperType widens the mapper's list to the element type
            // SearchOperationResult.createSuccess takes. Any parsed reply becomes a success result
            // here.
            return SearchOperationResult.createSuccess(SCRATCHCollectionUtils.castToSuperType(JSON_MAPPER.get().mapObjectList(rootNode)));
        }

        @Override
        public void setCallback(SearchOperationCallback callback) {
            // Delegates unchanged to the parent. The outer class's setCallback reaches this
            // through wrappedOperation.
            super.setCallback(callback);
        }

        @Override
        protected SearchOperationResult createEmptyOperationResult() {
            // The empty case is a success with an empty list, so callers see no matches rather
            // than an error.
            return SearchOperationResult.createSuccess(Collections.emptyList());
        }

        @Override
        public void setSessionConfiguration(SessionConfiguration sessionConfiguration) {
            // Stored as is, with no null check. A later call replaces the value used by the next
            // getParameters.
            this.sessionConfiguration = sessionConfiguration;
        }
    }
}
