/*
 * Runs an authenticated HTTP search for the scheduled programs of one series, chosen by its series
 * id, and delivers them as a SearchProgramsOperationResult. The outer class builds a private
 * WrappedSearchOperation holding the id and every HTTP input, passes it with the
 * session-configuration observable to its session-aware parent, and forwards callbacks to it. The
 * wrapped operation sends the series id together with the TV services and channel maps of the
 * session's merged TV account to a fixed path, adds authentication headers through a wrapping
 * callback, and turns the JSON reply into a list with the same schedule mapper that the program-id
 * search uses. A session configuration must be set before parameters are requested.
 */
package ca.evtara.fiberemote.core.search.datasource;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.core.epg.operation.UriBuilderHelper;
import ca.evtara.fiberemote.core.http.AbstractAuthenticatedHttpOperation;
import ca.evtara.fiberemote.core.http.UriBuilder;
import ca.evtara.fiberemote.core.json.map.SearchSchedulesWithProgramJsonMapperV2;
import ca.evtara.fiberemote.core.operation.WrappedOperation;
import ca.evtara.fiberemote.core.search.operation.SearchBySeriesIdOperation;
import ca.evtara.fiberemote.core.search.operation.SearchProgramsOperationCallback;
import ca.evtara.fiberemote.core.search.operation.SearchProgramsOperationResult;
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

public class CompanionWsV3SearchBySeriesIdOperation extends CompanionWsV3SearchWithSessionConfigurationOperation<SearchProgramsOperationResult, SearchProgramsOperationCallback> implements SearchBySeriesIdOperation
{
    public CompanionWsV3SearchBySeriesIdOperation(String seriesId,
                                                  String baseUrl,
                                                  SCRATCHNetworkQueue networkQueue,
                                                  SCRATCHOperationQueue operationQueue,
                                                  SCRATCHDispatchQueue dispatchQueue,
                                                  SCRATCHHttpRequestFactory httpRequestFactory,
                                                  HttpHeaderProvider headerProvider,
                                                  TokenResolver tokenResolver,
                                                  SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable)
    {
        // seriesId is handed on unchanged and validated with Validate.notNull inside the wrapped
        // constructor, so a null id stops creation of the operation.
        super(new WrappedSearchOperation(seriesId, baseUrl, networkQueue, operationQueue, dispatchQueue, httpRequestFactory, headerProvider, tokenResolver), sessionConfigurationObservable);
    }

    @Override
    public void setCallback(SearchProgramsOperationCallback callback)
    {
        // Results come from the wrapped operation, so the callback is registered there.
        wrappedOperation.setCallback(callback);
    }

    /**
     * Private, so its session configuration and callback are supplied only through the outer
     * class.
     */
    private static class WrappedSearchOperation extends AbstractAuthenticatedHttpOperation<SearchProgramsOperationResult> implements SearchBySeriesIdOperation, WrappedOperation<SearchProgramsOperationResult, SearchProgramsOperationCallback>
    {
        /**
         * A separate static reference from the one in the program-id search, shared by every
         * series-id search instance.
         */
        private static final LazyInitReference<SearchSchedulesWithProgramJsonMapperV2> JSON_MAPPER = new LazyInitReference<>(SearchSchedulesWithProgramJsonMapperV2::new);

        /**
         * Stays null until setSessionConfiguration is called; getParameters cannot build the
         * account parameters without it.
         */
        private SessionConfiguration sessionConfiguration;

        /**
         * Created per instance and passed with the caller's callback into
         * SearchOperationHeaderReceivedCallback each time headers are requested.
         */
        private final Map<String, String> headers = TiCollectionsUtils.mapOf("x-fonse-api-key", "");
        private final String seriesId;

        private WrappedSearchOperation(String seriesId,
                                       String baseUrl,
                                       SCRATCHNetworkQueue networkQueue,
                                       SCRATCHOperationQueue operationQueue,
                                       SCRATCHDispatchQueue dispatchQueue,
                                       SCRATCHHttpRequestFactory httpRequestFactory,
                                       HttpHeaderProvider headerProvider,
                                       TokenResolver tokenResolver)
        {
            super(baseUrl, networkQueue, operationQueue, dispatchQueue, httpRequestFactory, headerProvider, tokenResolver);
            // A null series id is rejected here, before the request is built.
            Validate.notNull(seriesId);
            this.seriesId = seriesId;
        }

        @Override
        public void setSessionConfiguration(SessionConfiguration sessionConfiguration)
        {
            // Overwrites any earlier value, so a later configuration applies to any parameters
            // built afterwards.
            this.sessionConfiguration = sessionConfiguration;
        }

        @Override
        protected SearchProgramsOperationResult createEmptyOperationResult()
        {
            // An empty result is reported as success with no items, not as an error.
            return SearchProgramsOperationResult.createSuccess(Collections.emptyList());
        }

        @Override
        protected SearchProgramsOperationResult convertHttpResponseToOperationResult(SCRATCHJsonRootNode jsonRootNode)
        {
            // Reads a list from the JSON root and wraps it unchanged as a success; an empty list
            // still counts as success.
            return SearchProgramsOperationResult.createSuccess(JSON_MAPPER.get().mapObjectList(jsonRootNode));
        }

        @Override
        protected String getRequestPath()
        {
            // Only the fixed path is produced here; the base URL was given to the parent
            // constructor.
            return new UriBuilder().setBasePath("/bySeriesId/schedules")
                    .toString();
        }

        @Override
        protected Map<String, Object> getParameters()
        {
            // Both account-derived parameters need the session configuration, so it is checked
            // before either is read.
            Validate.notNull(this.sessionConfiguration);
            // The parent's parameters are copied so that its map is not changed; any parent entry
            // with the same key as a put below is replaced.
            Map<String, Object> base = new HashMap<>(super.getParameters());
            base.put("tvServices", UriBuilderHelper.getMergedTvServicesParameter(sessionConfiguration.getMergedTvAccount()));
            base.put("epgChannelMaps", UriBuilderHelper.getMergedChannelMapsParameter(sessionConfiguration.getMergedTvAccount()));
            // The series id is the only parameter taken from this operation rather than from the
            // session.
            base.put("seriesId", this.seriesId);
            return base;
        }

        @Override
        protected void getHeaders(String authenticationToken, SCRATCHAbstractHttpOperation.HeaderReceivedCallback headerReceivedCallback)
        {
            // The parent receives a wrapper around the caller's callback and this instance's
            // header map, not the original callback.
            SearchOperationHeaderReceivedCallback searchOperationHeaderReceivedCallback = new SearchOperationHeaderReceivedCallback(headerReceivedCallback, this.headers);
            super.getHeaders(authenticationToken, searchOperationHeaderReceivedCallback);
        }

        @Override
        public void setCallback(SearchProgramsOperationCallback callback)
        {
            // Plain delegation; the override only gives the parameter the callback type this
            // operation's interfaces declare.
            super.setCallback(callback);
        }
    }
}
