/*
 * Runs an authenticated HTTP search for the schedules of one program, chosen by its program id,
 * and delivers them as a SearchByProgramIdOperationResult. The public class only wires parts
 * together: its constructor builds a private WrappedSearchOperation that holds the id and all HTTP
 * inputs, and hands it with the session-configuration observable to the session-aware parent,
 * while callbacks go straight to that wrapped operation. The wrapped operation builds the request
 * from a fixed path, query parameters taken from the session's merged TV account plus the program
 * id, and the inherited authentication headers, then maps the JSON reply to a list. Its session
 * configuration must be set before the parameters are built.
 */
package ca.evtara.fiberemote.core.search.datasource;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.core.epg.operation.UriBuilderHelper;
import ca.evtara.fiberemote.core.http.AbstractAuthenticatedHttpOperation;
import ca.evtara.fiberemote.core.http.UriBuilder;
import ca.evtara.fiberemote.core.json.map.SearchSchedulesWithProgramJsonMapperV2;
import ca.evtara.fiberemote.core.operation.WrappedOperation;
import ca.evtara.fiberemote.core.search.operation.SearchByProgramIdOperation;
import ca.evtara.fiberemote.core.search.operation.SearchByProgramIdOperationCallback;
import ca.evtara.fiberemote.core.search.operation.SearchByProgramIdOperationResult;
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

public class CompanionWsV3SearchByProgramIdOperation extends CompanionWsV3SearchWithSessionConfigurationOperation<SearchByProgramIdOperationResult, SearchByProgramIdOperationCallback> implements SearchByProgramIdOperation
{
    /**
     * The base URL goes to the wrapped operation, whose parent joins it with the fixed request
     * path; programId is checked there with Validate.notNull, so it should not be null.
     */
    public CompanionWsV3SearchByProgramIdOperation(String programId,
                                                   String baseUrl,
                                                   SCRATCHNetworkQueue networkQueue,
                                                   SCRATCHOperationQueue operationQueue,
                                                   SCRATCHDispatchQueue dispatchQueue,
                                                   SCRATCHHttpRequestFactory httpRequestFactory,
                                                   HttpHeaderProvider headerProvider,
                                                   TokenResolver tokenResolver,
                                                   SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable)
    {
        super(new WrappedSearchOperation(programId, baseUrl, networkQueue, operationQueue, dispatchQueue, httpRequestFactory, headerProvider, tokenResolver), sessionConfigurationObservable);
    }

    @Override
    public void setCallback(SearchByProgramIdOperationCallback callback)
    {
        // The callback is registered on the wrapped operation, the object that builds and runs the
        // HTTP request and so produces the result.
        wrappedOperation.setCallback(callback);
    }

    /**
     * Does the actual HTTP work; it is private, so it is only reached through the outer class,
     * which supplies its session configuration and callback.
     */
    private static class WrappedSearchOperation extends AbstractAuthenticatedHttpOperation<SearchByProgramIdOperationResult> implements SearchByProgramIdOperation, WrappedOperation<SearchByProgramIdOperationResult, SearchByProgramIdOperationCallback>
    {
        /**
         * Static, so one reference is shared by every instance of this class; get() supplies a
         * mapper built from the constructor reference.
         */
        private static final LazyInitReference<SearchSchedulesWithProgramJsonMapperV2> JSON_MAPPER = new LazyInitReference<>(SearchSchedulesWithProgramJsonMapperV2::new);

        /**
         * Null until setSessionConfiguration runs; getParameters dereferences it twice to derive
         * the account parameters.
         */
        private SessionConfiguration sessionConfiguration;

        /**
         * One header map per instance, handed to SearchOperationHeaderReceivedCallback on each
         * getHeaders call.
         */
        private final Map<String, String> headers = TiCollectionsUtils.mapOf("x-fonse-api-key", "");
        private final String programId;

        private WrappedSearchOperation(String programId,
                                       String baseUrl,
                                       SCRATCHNetworkQueue networkQueue,
                                       SCRATCHOperationQueue operationQueue,
                                       SCRATCHDispatchQueue dispatchQueue,
                                       SCRATCHHttpRequestFactory httpRequestFactory,
                                       HttpHeaderProvider headerProvider,
                                       TokenResolver tokenResolver)
        {
            super(baseUrl, networkQueue, operationQueue, dispatchQueue, httpRequestFactory, headerProvider, tokenResolver);
            // Checked at construction, so a null id is caught before any request is built.
            Validate.notNull(programId);
            this.programId = programId;
        }

        @Override
        protected SearchByProgramIdOperationResult createEmptyOperationResult()
        {
            // An empty result is still a success, so callers get an empty list rather than a
            // failure.
            return SearchByProgramIdOperationResult.createSuccess(Collections.emptyList());
        }

        @Override
        protected SearchByProgramIdOperationResult convertHttpResponseToOperationResult(SCRATCHJsonRootNode jsonRootNode)
        {
            // Each item the mapper reads from the JSON root becomes one entry of the success
            // result; nothing is filtered here.
            return SearchByProgramIdOperationResult.createSuccess(JSON_MAPPER.get().mapObjectList(jsonRootNode));
        }

        @Override
        public void setSessionConfiguration(SessionConfiguration sessionConfiguration)
        {
            this.sessionConfiguration = sessionConfiguration;
        }

        @Override
        protected String getRequestPath()
        {
            // Only the fixed path is built; the base URL given to the constructor was passed to
            // the parent.
            return new UriBuilder().setBasePath("/byProgramId/schedules")
                    .toString();
        }

        @Override
        protected Map<String, Object> getParameters()
        {
            // Both account parameters below read the session configuration, so it has to be set
            // before this method runs.
            Validate.notNull(this.sessionConfiguration);
            // Copying into a new HashMap leaves the parent's map untouched; each put below
            // replaces any parent entry with the same key.
            Map<String, Object> base = new HashMap<>(super.getParameters());
            // tvServices and epgChannelMaps both come from the same merged TV account, so the two
            // parameters always describe one account.
            base.put("tvServices", UriBuilderHelper.getMergedTvServicesParameter(sessionConfiguration.getMergedTvAccount()));
            base.put("epgChannelMaps", UriBuilderHelper.getMergedChannelMapsParameter(sessionConfiguration.getMergedTvAccount()));
            base.put("programId", this.programId);
            return base;
        }

        @Override
        protected void getHeaders(String authenticationToken, SCRATCHAbstractHttpOperation.HeaderReceivedCallback headerReceivedCallback)
        {
            // The caller's callback is wrapped together with this instance's header map, and the
            // parent reports the authentication headers to that wrapper instead of directly to the
            // caller.
            SearchOperationHeaderReceivedCallback searchOperationHeaderReceivedCallback = new SearchOperationHeaderReceivedCallback(headerReceivedCallback, this.headers);
            super.getHeaders(authenticationToken, searchOperationHeaderReceivedCallback);
        }

        @Override
        public void setCallback(SearchByProgramIdOperationCallback callback)
        {
            super.setCallback(callback);
        }
    }
}
