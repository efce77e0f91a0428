/*
 * Fetches the assets of one series season from the v3 by-series-root-id assets endpoint.
 * assetsBySeason builds an HTTP GET whose queues, request factory, header provider and error
 * mapping all come from the shared scope, then starts it and returns its promise. When the scope
 * supplies an error-handling strategy, the request is built through a factory wrapped by that
 * strategy; otherwise the same request is built once and used directly. Responses become asset
 * lists through the scope's list mapper, or through a new default one.
 */
package ca.evtara.fiberemote.core.vod.connector;

import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAssetMapper;

import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.http.ItchPathVariable;
import com.dralanor.itch.http.ItchRequestParameter;
import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;
import com.dralanor.scratch.core.http.SCRATCHHttpOperationCachePolicy;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.http.errormapping.SCRATCHHttpErrorMappingStrategy;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHHttpOperation;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;

import java.util.List;

public final class VodV3Connector_ItchImplementation implements VodV3Connector {
    /**
     * Every queue, factory, strategy and mapper is fetched from this scope while building each
     * request, not cached in fields.
     */
    private final ItchScope itchScope;
    /**
     * Never used as is: each request passes it through the scope's property resolver first.
     */
    private String baseUrl;

    public VodV3Connector_ItchImplementation(ItchScope itchScope, String baseUrl) {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    @Override
    public SCRATCHPromise<List<PersistedVodAsset>> assetsBySeason(final String supplier, final String seriesRootId, final String season, final String tvServices, final String vodProviderMaps) {
        // Empty qualifiers are used for every scope lookup in this method.
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        final SCRATCHOperation<List<PersistedVodAsset>> op;

        // A null result selects the plain branch, where the operation is built once and started
        // without a wrapper.
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if (errorHandlingStrategy != null) {
            // The factory builds a brand-new request and operation on every call, so the wrapper
            // gets a fresh operation each time it asks instead of reusing one.
            final SCRATCHOperationErrorHandling.OperationFactory<List<PersistedVodAsset>> opFactory = new SCRATCHOperationErrorHandling.OperationFactory<List<PersistedVodAsset>>() {
                @Override
                public SCRATCHOperation<List<PersistedVodAsset>> createNewOperation() {
                    // Supplier and series root id are encoded as path segments, while season,
                    // tvServices and vodProviderMaps are sent as query parameters.
                    final ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("/v3/bySeriesRootId/assets/{supplier}/{seriesRootId}")
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .pathVariable("supplier", supplier, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .pathVariable("seriesRootId", seriesRootId, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .param("season", season)
                            .param("tvServices", tvServices)
                            .param("vodProviderMaps", vodProviderMaps)
                            .build(itchScope);

                    // Caching follows the protocol's own rules (USE_PROTOCOL_CACHE_POLICY), and
                    // the error mapping strategy is passed as optional.
                    return SCRATCHHttpOperation.<List<PersistedVodAsset>>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_vod_entity_PersistedVodAssetMapper_ListMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            };

            // The strategy decides how failures of operations obtained from opFactory are handled.
            op = new SCRATCHOperationErrorHandling<>(opFactory, errorHandlingStrategy);
        } else {

            // This is the same request as the one in the factory branch, built a single time, so
            // keep the two copies identical when changing the endpoint or parameters.
            final ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("/v3/bySeriesRootId/assets/{supplier}/{seriesRootId}")
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .pathVariable("supplier", supplier, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .pathVariable("seriesRootId", seriesRootId, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .param("season", season)
                    .param("tvServices", tvServices)
                    .param("vodProviderMaps", vodProviderMaps)
                    .build(itchScope);

            op = SCRATCHHttpOperation.<List<PersistedVodAsset>>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_vod_entity_PersistedVodAssetMapper_ListMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }

        // The operation is started here, before returning, so callers get a promise for a request
        // already under way.
        final SCRATCHPromise<List<PersistedVodAsset>> promise = SCRATCHPromiseHelpers.startOperationAndGetPromise(op);
        return promise;
    }

    /**
     * Prefers a ListMapper registered in the scope and falls back to a new default instance, so
     * responses can be decoded even without a registration.
     */
    private PersistedVodAssetMapper.ListMapper getMapper_ca_evtara_fiberemote_core_vod_entity_PersistedVodAssetMapper_ListMapper() {
        PersistedVodAssetMapper.ListMapper mapper = itchScope.get(PersistedVodAssetMapper.ListMapper.class);
        return mapper != null ? mapper : new PersistedVodAssetMapper.ListMapper();
    }
}
