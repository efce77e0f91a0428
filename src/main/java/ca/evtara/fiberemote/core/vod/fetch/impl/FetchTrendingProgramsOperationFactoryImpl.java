/*
 * Builds operations that fetch trending programs, grouped by language, from a recommendation
 * service. The constructor settles everything once: the versioned base URL, a header provider
 * wrapper, a response mapper and a request path built from the TV service, organization and
 * channel map. createNewOperation then configures a shared HTTP operation builder from those final
 * fields, or returns a local operation that finishes with empty English and French lists when no
 * base URL is configured. Callers use the same operation type in both cases, though the empty one
 * differs in start, cancel and convert.
 */
package ca.evtara.fiberemote.core.vod.fetch.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.http.AddApiKeyHeaderProvider;
import ca.evtara.fiberemote.core.http.UriBuilder;
import ca.evtara.fiberemote.core.json.map.JsonLazyWrapper;
import ca.evtara.fiberemote.core.json.map.TrendingProgramsByLanguageMapper;
import ca.evtara.fiberemote.core.reco.RecoTrendingProgramsByLanguage;
import ca.evtara.fiberemote.core.reco.RecoTrendingProgramsByLanguageImpl;
import ca.evtara.fiberemote.core.utils.LazyWrapper;
import ca.evtara.fiberemote.core.vod.fetch.FetchTrendingProgramsOperationFactory;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.http.SCRATCHAbstractHTTPRequestParameter;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestParameter;
import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.http.SCRATCHHttpResponseMapper;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHHttpOperation;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse;

import java.util.Collections;

public class FetchTrendingProgramsOperationFactoryImpl implements FetchTrendingProgramsOperationFactory {
    private final SCRATCHNetworkQueue networkQueue;
    private final SCRATCHOperationQueue operationQueue;
    private final SCRATCHDispatchQueue dispatchQueue;
    private final SCRATCHHttpRequestFactory httpRequestFactory;
    private final SCRATCHHttpHeaderProvider httpHeaderProvider;
    private final String recoBaseUrl;
    /**
     * One builder instance serves every createNewOperation call.
     */
    private final SCRATCHHttpOperation.Builder<LazyWrapper<RecoTrendingProgramsByLanguage>> builder;
    private final SCRATCHHttpResponseMapper<LazyWrapper<RecoTrendingProgramsByLanguage>> jsonResponseMapper;
    private final SCRATCHHttpRequestParameter httpRequestParameter;

    public FetchTrendingProgramsOperationFactoryImpl(SCRATCHNetworkQueue networkQueue,
                                                     SCRATCHOperationQueue operationQueue,
                                                     SCRATCHDispatchQueue dispatchQueue,
                                                     SCRATCHHttpRequestFactory httpRequestFactory,
                                                     SCRATCHHttpHeaderProvider httpHeaderProvider,
                                                     String recoBaseUrl,
                                                     TokenResolver tokenResolver,
                                                     final TrendingProgramsByLanguageMapper trendingProgramsByLanguageMapper,
                                                     final TvService tvService,
                                                     final AuthnzOrganization organization,
                                                     final String channelMap) {
        this.networkQueue = networkQueue;
        this.operationQueue = operationQueue;
        this.dispatchQueue = dispatchQueue;
        this.httpRequestFactory = httpRequestFactory;
        // Operations receive this wrapper, never the provider passed in.
        this.httpHeaderProvider = new AddApiKeyHeaderProvider(httpHeaderProvider);
        // "/v4" is appended before token replacement, so a non-empty stored URL already has tokens
        // resolved and the version suffix in place.
        this.recoBaseUrl = StringUtils.isNullOrEmpty(recoBaseUrl) ? "" : tokenResolver.replaceTokens(recoBaseUrl + "/v4");

        builder = SCRATCHHttpOperation.builder();

        // Keeps the raw response body together with the mapper; no mapping happens inside
        // mapObject itself.
        jsonResponseMapper = new SCRATCHHttpResponseMapper<LazyWrapper<RecoTrendingProgramsByLanguage>>() {
            @Override
            public LazyWrapper<RecoTrendingProgramsByLanguage> mapObject(SCRATCHHttpResponse response) {
                return new JsonLazyWrapper<>(response.getBody(), trendingProgramsByLanguageMapper);
            }
        };

        httpRequestParameter = new SCRATCHAbstractHTTPRequestParameter() {
            @Override
            public String getRequestPath() {
                // Built on each call, so the tvService and organization keys are read when the
                // request path is requested, not when the factory is constructed.
                return new UriBuilder()
                        .setBasePath("/trending/programs")
                        .addQueryParameter("tvService", tvService.getKey())
                        .addQueryParameter("organization", organization.getKey())
                        .addQueryParameter("epgChannelMap", channelMap)
                        .toString();
            }
        };
    }

    @Override
    public SCRATCHOperation<LazyWrapper<RecoTrendingProgramsByLanguage>> createNewOperation() {
        // The empty-URL case is chosen here, so every operation from a factory without a reco URL
        // is the empty operation.
        if (StringUtils.isNullOrEmpty(recoBaseUrl)) {
            return new EmptyTrendingProgramsByLanguageOperation();
        }

        // Every setting comes from a final field, so each call configures the shared builder with
        // the same values before build.
        return builder.baseUrl(recoBaseUrl)
                      .networkQueue(networkQueue)
                      .operationQueue(operationQueue)
                      .dispatchQueue(dispatchQueue)
                      .httpRequestFactory(httpRequestFactory)
                      .httpHeaderProvider(httpHeaderProvider)
                      .httpRequestParameter(httpRequestParameter)
                      .httpResponseMapper(jsonResponseMapper)
                      .build();
    }

    /**
     * Stands in for the HTTP operation when no base URL exists; its result does not depend on
     * start having been called.
     */
    private static class EmptyTrendingProgramsByLanguageOperation implements SCRATCHOperation<LazyWrapper<RecoTrendingProgramsByLanguage>> {

        @Override
        public void start() {
            // nothing to do here
        }

        @Override
        public void cancel() {
            // nothing to cancel
        }

        @Override
        public SCRATCHObservable<SCRATCHOperationResult<LazyWrapper<RecoTrendingProgramsByLanguage>>> didFinishEvent() {
            // A new empty result is built on every call to didFinishEvent, with both language
            // lists empty.
            RecoTrendingProgramsByLanguage empyTrendingProgramsByLanguage = RecoTrendingProgramsByLanguageImpl.builder()
                                                                                                              .englishTrendingPrograms(Collections.emptyList())
                                                                                                              .frenchTrendingPrograms(Collections.emptyList())
                                                                                                              .build();
            LazyWrapper<RecoTrendingProgramsByLanguage> lazyWrapper = new LazyWrapper.DirectWrapper<RecoTrendingProgramsByLanguage>(empyTrendingProgramsByLanguage);
            return SCRATCHObservables.just(new SCRATCHOperationResultResponse<>(lazyWrapper));
        }

        @Override
        public <R> R convert(SCRATCHFunction<? super SCRATCHOperation<LazyWrapper<RecoTrendingProgramsByLanguage>>, ? extends R> function) {
            // Always throws, so code handling results from createNewOperation must not call
            // convert when the reco URL is unset.
            throw new RuntimeException("Not available");
        }
    }
}
