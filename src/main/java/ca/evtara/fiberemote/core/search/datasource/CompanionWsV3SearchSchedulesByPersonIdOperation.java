/*
 * Looks up the schedules linked to one person id on the byPersonId/schedules path and returns them
 * as a SearchProgramsOperationResult. The public class builds a private WrappedSearchOperation and
 * passes it, with a session-configuration observable, to its parent, forwarding callbacks through
 * wrappedOperation. Unlike the text searches, the inner operation extends
 * AbstractAuthenticatedHttpOperation directly, so it sends no paging or search-text parameters. It
 * builds tvServices, epgChannelMaps and personId from the stored session configuration. It
 * therefore needs setSessionConfiguration first. The reply is mapped by a schedules-with-program
 * mapper shared by all instances.
 */
package ca.evtara.fiberemote.core.search.datasource;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.core.epg.operation.UriBuilderHelper;
import ca.evtara.fiberemote.core.http.AbstractAuthenticatedHttpOperation;
import ca.evtara.fiberemote.core.http.UriBuilder;
import ca.evtara.fiberemote.core.json.map.SearchSchedulesWithProgramJsonMapperV2;
import ca.evtara.fiberemote.core.operation.WrappedOperation;
import ca.evtara.fiberemote.core.search.operation.SearchProgramsOperationCallback;
import ca.evtara.fiberemote.core.search.operation.SearchProgramsOperationResult;
import ca.evtara.fiberemote.core.search.operation.SearchSchedulesByPersonIdOperation;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.util.LazyInitReference;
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
import java.util.Map;

public class CompanionWsV3SearchSchedulesByPersonIdOperation extends CompanionWsV3SearchWithSessionConfigurationOperation<SearchProgramsOperationResult, SearchProgramsOperationCallback>
        implements SearchSchedulesByPersonIdOperation {

    public CompanionWsV3SearchSchedulesByPersonIdOperation(String personId, String baseUrl, SCRATCHNetworkQueue networkQueue, SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue,
                                                                SCRATCHHttpRequestFactory httpRequestFactory, HttpHeaderProvider httpHeaderProvider,
                                                                TokenResolver tokenResolver, SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable) {
        // personId comes first here and in the wrapped constructor, ahead of the network settings.
        super(new WrappedSearchOperation(personId, baseUrl, networkQueue, operationQueue, dispatchQueue, httpRequestFactory, httpHeaderProvider, tokenResolver), sessionConfigurationObservable);
    }

    @Override
    public void setCallback(SearchProgramsOperationCallback callback) {
        // wrappedOperation is the object given to super above, so callbacks land on the operation
        // that performs the request.
        wrappedOperation.setCallback(callback);
    }

    /**
     * Private, so it is built only by the outer constructor.
     */
    private static class WrappedSearchOperation extends AbstractAuthenticatedHttpOperation<SearchProgramsOperationResult> implements SearchSchedulesByPersonIdOperation, WrappedOperation<SearchProgramsOperationResult, SearchProgramsOperationCallback> {

        /**
         * A single mapper shared across instances, created by the supplier lambda through
         * LazyInitReference.
         */
        private static final LazyInitReference<SearchSchedulesWithProgramJsonMapperV2> JSON_MAPPER = new LazyInitReference<>(() -> new SearchSchedulesWithProgramJsonMapperV2());
        private SessionConfiguration sessionConfiguration;
        /**
         * Headers for this lookup, passed with the caller's callback in getHeaders. Nothing in
         * this class writes to the map after construction.
         */
        private final Map<String, String> headers = TiCollectionsUtils.mapOf(
                "x-fonse-api-key", "");
    private final String personId;

        public WrappedSearchOperation(String personId, String baseUrl, SCRATCHNetworkQueue networkQueue, SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, SCRATCHHttpRequestFactory httpRequestFactory, HttpHeaderProvider httpHeaderProvider, TokenResolver tokenResolver) {
                // The parent used here takes no page or search-text arguments.
                super(baseUrl, networkQueue, operationQueue, dispatchQueue, httpRequestFactory, httpHeaderProvider, tokenResolver);
                // Rejects a null personId at construction, before it is stored and later sent as a
                // parameter.
                Validate.notNull(personId);
                this.personId = personId;
            }

            @Override
            protected SearchProgramsOperationResult createEmptyOperationResult() {
                // The empty case is a success with an empty list.
                return SearchProgramsOperationResult.createSuccess(Collections.emptyList());
            }

            @Override
            protected SearchProgramsOperationResult convertHttpResponseToOperationResult(SCRATCHJsonRootNode rootNode) {
                // The mapper's list goes straight into createSuccess with no castToSuperType step,
                // unlike the text-search operations.
                return SearchProgramsOperationResult.createSuccess(JSON_MAPPER.get().mapObjectList(rootNode));
            }

            @Override
            protected String getRequestPath() {
                // The person id is sent as a parameter, not as part of this path.
                return new UriBuilder().setBasePath("/byPersonId/schedules").toString();
            }

            @Override
            protected Map<String, Object> getParameters() {
                // Checks the precondition before the three session-dependent reads below.
                Validate.notNull(sessionConfiguration);

            // The parent's parameters are copied into a new map, so the puts go to a fresh map.
            Map<String, Object> parameters = new HashMap<>(super.getParameters());
            // Both values come from the same merged TV account and are turned into strings by
            // UriBuilderHelper.
            parameters.put("tvServices", UriBuilderHelper.getMergedTvServicesParameter(sessionConfiguration.getMergedTvAccount()));
            parameters.put("epgChannelMaps", UriBuilderHelper.getMergedChannelMapsParameter(sessionConfiguration.getMergedTvAccount()));
            // personId is never null here, because the constructor validated it.
            parameters.put("personId", personId);
            return parameters;
        }

            @Override
            protected void getHeaders(String httpMethod, SCRATCHAbstractHttpOperation.HeaderReceivedCallback headerReceivedCallback) {
            // Wraps the caller's callback with this operation's header map before the parent's
            // header step.
            super.getHeaders(httpMethod, new SearchOperationHeaderReceivedCallback(headerReceivedCallback, headers));
        }

            @Override
            public void setCallback(SearchProgramsOperationCallback callback) {
            // Passes straight to the parent. The outer setCallback reaches it through
            // wrappedOperation.
            super.setCallback(callback);
        }

        @Override
        public void setSessionConfiguration(SessionConfiguration sessionConfiguration) {
            // Stored without a check. getParameters validates it when the request is built.
            this.sessionConfiguration = sessionConfiguration;
        }
    }
}
