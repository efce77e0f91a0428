/*
 * Implements the favorites connector by building HTTP operations from dependencies looked up in an
 * ItchScope. Each method first builds an ItchRequestParameter with path variables and headers. It
 * then builds a SCRATCHHttpOperation whose base URL is resolved through the scope's property
 * resolver. When the scope supplies a SCRATCHErrorHandlingStrategy, the operation is wrapped in
 * SCRATCHOperationErrorHandling with a factory that rebuilds the request on each call; otherwise a
 * single operation is built directly. Only the list call starts its operation and returns a
 * promise; add and remove return the operation without starting it.
 */
package ca.evtara.fiberemote.core.watchlist.operation;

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
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;

import java.util.List;

//CHECKSTYLE:OFF
public final class VodFavoritesConnector_ItchImplementation implements VodFavoritesConnector
{
    /**
     * Source of every queue, factory, strategy and mapper used here, and of the property resolver
     * for the base URL and header values.
     */
    private final ItchScope itchScope;
    /**
     * Kept unresolved. It passes through the property resolver each time an operation is built,
     * not once here, so each build reads the resolver's current value.
     */
    private String baseUrl;

    /**
     * Only stores both values; nothing is resolved or looked up until a connector method runs.
     */
    public VodFavoritesConnector_ItchImplementation(ItchScope itchScope, String baseUrl)
    {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }
    
    /**
     * Returns a promise for the favorites list. The list mapper turns the response into
     * PersistedVodAsset objects, and supportsPreOrder is sent as the supportsPreorder request
     * parameter.
     */
    @Override
    public SCRATCHPromise<List<PersistedVodAsset>> getVodFavorites(final String storeSuffix, final String tvAccountId, final boolean supportsPreOrder)
    {
        // Shared by every scope lookup below, including the lookups the factory makes later, so
        // all of them use the same qualifiers.
        final ItchQualifierValues qualifiers = ItchQualifierValues.empty();

        SCRATCHOperation<List<PersistedVodAsset>> operation;

        // Looked up once per call; whether it is null decides which of the two construction paths
        // runs.
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifiers);
        if (errorHandlingStrategy != null)
        {
            // The wrapper receives a factory rather than a ready operation. Each time it calls
            // createNewOperation, it gets a fresh operation with its request parameters and scope
            // lookups redone.
            operation = new SCRATCHOperationErrorHandling<List<PersistedVodAsset>>(new SCRATCHOperationErrorHandling.OperationFactory<List<PersistedVodAsset>>()
            {
                // Reads the captured method arguments; an anonymous class may only capture final
                // or effectively final locals, which is why the parameters are declared final.
                @Override
                public SCRATCHOperation<List<PersistedVodAsset>> createNewOperation()
                {
                    // tvAccountId fills both the path and the x-fonse-ctoken-for-tv-account
                    // header. storeSuffix sits before /v3, so it supplies the start of the path
                    // and keeps its slashes; tvAccountId is encoded as a single path segment.
                    final ItchRequestParameter requestParameter = ItchRequestParameter.get("{storeSuffix}/v3/tvAccounts/{tvAccount}/vodAssetFavorites")
                                                                                      .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                                                                                      .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                                                                                      .header("x-fonse-ctoken-for-tv-account", tvAccountId)
                                                                                      .pathVariable("storeSuffix", storeSuffix, ItchPathVariable.Encoding.QUERY)
                                                                                      .pathVariable("tvAccount", tvAccountId, ItchPathVariable.Encoding.PATH_SEGMENT)
                                                                                      .param("supportsPreorder", supportsPreOrder)
                                                                                      .build(itchScope);

                    // Dependencies are fetched from the scope when this runs, so an operation
                    // created later by the wrapper uses whatever the scope holds at that moment.
                    return SCRATCHHttpOperation.<List<PersistedVodAsset>>builder()
                                               .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                                               .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                                               .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                                               .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                                               .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                                               .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                                               .httpRequestParameter(requestParameter)
                                               .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_vod_entity_PersistedVodAssetMapper_ListMapper())
                                               .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                                               .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                                               .build();
                }
            }, errorHandlingStrategy);
        }
        else
        {
            // Without a strategy the request is built once, with the same path, headers and
            // parameter as in the factory; a change to one copy must be repeated in the other.
            final ItchRequestParameter requestParameter = ItchRequestParameter.get("{storeSuffix}/v3/tvAccounts/{tvAccount}/vodAssetFavorites")
                                                                              .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                                                                              .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                                                                              .header("x-fonse-ctoken-for-tv-account", tvAccountId)
                                                                              .pathVariable("storeSuffix", storeSuffix, ItchPathVariable.Encoding.QUERY)
                                                                              .pathVariable("tvAccount", tvAccountId, ItchPathVariable.Encoding.PATH_SEGMENT)
                                                                              .param("supportsPreorder", supportsPreOrder)
                                                                              .build(itchScope);

            // Same settings as the factory branch, but built immediately and not wrapped, so no
            // error handling strategy applies to it.
            operation = SCRATCHHttpOperation.<List<PersistedVodAsset>>builder()
                                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                                            .httpRequestParameter(requestParameter)
                                            .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_vod_entity_PersistedVodAssetMapper_ListMapper())
                                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                                            .build();
        }

        // The operation is started here, so the caller receives only a promise for the list and
        // never the operation itself.
        return SCRATCHPromiseHelpers.startOperationAndGetPromise(operation);
    }
    
    /**
     * Posts requestBody as JSON. Unlike getVodFavorites, the path has no storeSuffix prefix.
     * Nothing in this method starts the returned operation.
     */
    @Override
    public SCRATCHOperation<SCRATCHNoContent> addVodFavorite(final String tvAccountId, final AddVodFavoriteRequestBody requestBody)
    {
        // Same empty qualifier set for every lookup, including those made later inside the
        // factory.
        final ItchQualifierValues qualifiers = ItchQualifierValues.empty();

        SCRATCHOperation<SCRATCHNoContent> operation;

        // As in getVodFavorites, the presence of a strategy selects the wrapped or the plain
        // construction.
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifiers);
        if (errorHandlingStrategy != null)
        {
            operation = new SCRATCHOperationErrorHandling<SCRATCHNoContent>(new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>()
            {
                // Each call builds a new request parameter and operation; no state is shared
                // between the operations it returns.
                @Override
                public SCRATCHOperation<SCRATCHNoContent> createNewOperation()
                {
                    // requestBody is serialized by the mapper inside the factory, so each
                    // operation the wrapper creates serializes it again. tvAccountId fills both
                    // the path segment and the account header.
                    final ItchRequestParameter requestParameter = ItchRequestParameter.post("/v3/tvAccounts/{tvAccount}/vodAssetFavorites")
                                                                                      .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                                                                                      .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                                                                                      .header("x-fonse-ctoken-for-tv-account", tvAccountId)
                                                                                      .pathVariable("tvAccount", tvAccountId, ItchPathVariable.Encoding.PATH_SEGMENT)
                                                                                      .body(getMapper_ca_evtara_fiberemote_core_watchlist_operation_AddVodFavoriteRequestBodyMapper().mapBody(requestBody, "application/json", false, true))
                                                                                      .build(itchScope);

                    // No response mapper is set, in line with the SCRATCHNoContent result type.
                    return SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                                               .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                                               .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                                               .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                                               .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                                               .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                                               .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                                               .httpRequestParameter(requestParameter)
                                               .httpResponseMapper(null)
                                               .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                                               .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                                               .build();
                }
            }, errorHandlingStrategy);
        }
        else
        {
            // On the plain path, requestBody is serialized once, when addVodFavorite is called;
            // this chain must stay in step with the factory's copy.
            final ItchRequestParameter requestParameter = ItchRequestParameter.post("/v3/tvAccounts/{tvAccount}/vodAssetFavorites")
                                                                              .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                                                                              .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                                                                              .header("x-fonse-ctoken-for-tv-account", tvAccountId)
                                                                              .pathVariable("tvAccount", tvAccountId, ItchPathVariable.Encoding.PATH_SEGMENT)
                                                                              .body(getMapper_ca_evtara_fiberemote_core_watchlist_operation_AddVodFavoriteRequestBodyMapper().mapBody(requestBody, "application/json", false, true))
                                                                              .build(itchScope);

            // Built directly and returned as is, without the error handling wrapper.
            operation = SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                                            .httpRequestParameter(requestParameter)
                                            .httpResponseMapper(null)
                                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                                            .build();
        }

        // Returned without being started here, leaving that to the caller.
        return operation;
    }
    
    /**
     * Deletes a single favorite. assetId is encoded as one path segment, in the same way as
     * tvAccountId.
     */
    @Override
    public SCRATCHOperation<SCRATCHNoContent> removeVodFavorite(final String tvAccountId, final String assetId)
    {
        // Same empty qualifier set for every lookup in this method.
        final ItchQualifierValues qualifiers = ItchQualifierValues.empty();

        SCRATCHOperation<SCRATCHNoContent> operation;

        // Selects the wrapped or the plain path, as the other two methods do.
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifiers);
        if (errorHandlingStrategy != null)
        {
            operation = new SCRATCHOperationErrorHandling<SCRATCHNoContent>(new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>()
            {
                @Override
                public SCRATCHOperation<SCRATCHNoContent> createNewOperation()
                {
                    // Rebuilt on each createNewOperation call, so every operation the wrapper
                    // creates targets the account and asset captured from the arguments.
                    final ItchRequestParameter requestParameter = ItchRequestParameter.delete("/v3/tvAccounts/{tvAccount}/vodAssetFavorites/{assetId}")
                                                                                      .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                                                                                      .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                                                                                      .header("x-fonse-ctoken-for-tv-account", tvAccountId)
                                                                                      .pathVariable("tvAccount", tvAccountId, ItchPathVariable.Encoding.PATH_SEGMENT)
                                                                                      .pathVariable("assetId", assetId, ItchPathVariable.Encoding.PATH_SEGMENT)
                                                                                      .build(itchScope);

                    // No response mapper, matching the SCRATCHNoContent result.
                    return SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                                               .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                                               .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                                               .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                                               .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                                               .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                                               .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                                               .httpRequestParameter(requestParameter)
                                               .httpResponseMapper(null)
                                               .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                                               .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                                               .build();
                }
            }, errorHandlingStrategy);
        }
        else
        {
            // The plain path builds the DELETE request once; keep it identical to the factory's
            // copy.
            final ItchRequestParameter requestParameter = ItchRequestParameter.delete("/v3/tvAccounts/{tvAccount}/vodAssetFavorites/{assetId}")
                                                                              .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                                                                              .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                                                                              .header("x-fonse-ctoken-for-tv-account", tvAccountId)
                                                                              .pathVariable("tvAccount", tvAccountId, ItchPathVariable.Encoding.PATH_SEGMENT)
                                                                              .pathVariable("assetId", assetId, ItchPathVariable.Encoding.PATH_SEGMENT)
                                                                              .build(itchScope);

            // Unwrapped operation with the same settings as the factory branch.
            operation = SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                                            .httpRequestParameter(requestParameter)
                                            .httpResponseMapper(null)
                                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                                            .build();
        }

        // Like addVodFavorite, the operation is returned without being started here.
        return operation;
    }
    
    // Mappers from the scope, or a new instance when none is registered

    private ca.evtara.fiberemote.core.watchlist.operation.AddVodFavoriteRequestBodyMapper getMapper_ca_evtara_fiberemote_core_watchlist_operation_AddVodFavoriteRequestBodyMapper()
    {
        // Called once per built operation, with no qualifiers. Since the result is not stored,
        // each miss in the scope constructs another mapper, and a mapper registered in the scope
        // later is picked up on the next call.
        ca.evtara.fiberemote.core.watchlist.operation.AddVodFavoriteRequestBodyMapper mapper = itchScope.get(ca.evtara.fiberemote.core.watchlist.operation.AddVodFavoriteRequestBodyMapper.class);
        return (mapper != null) ? mapper : new ca.evtara.fiberemote.core.watchlist.operation.AddVodFavoriteRequestBodyMapper();
    }
    
    private ca.evtara.fiberemote.core.vod.entity.PersistedVodAssetMapper.ListMapper getMapper_ca_evtara_fiberemote_core_vod_entity_PersistedVodAssetMapper_ListMapper()
    {
        // Same lookup for the list mapper handed to getVodFavorites as its response mapper; it is
        // fetched anew each time an operation is built.
        ca.evtara.fiberemote.core.vod.entity.PersistedVodAssetMapper.ListMapper mapper = itchScope.get(ca.evtara.fiberemote.core.vod.entity.PersistedVodAssetMapper.ListMapper.class);
        return (mapper != null) ? mapper : new ca.evtara.fiberemote.core.vod.entity.PersistedVodAssetMapper.ListMapper();
    }
    
}
//CHECKSTYLE:ON
