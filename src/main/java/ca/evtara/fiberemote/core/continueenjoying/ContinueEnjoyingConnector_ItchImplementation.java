/*
 * Implements ContinueEnjoyingConnector over HTTP by building SCRATCH operations whose queues,
 * request factory, header provider and error mapping come from the ItchScope, looked up with empty
 * qualifiers. Both calls target {tvAccount}/continueEnjoying/assets under the resolved base URL:
 * fetch sends a GET with query parameters, and delete sends a POST with a JSON body. When the
 * scope holds a SCRATCHErrorHandlingStrategy, the operation is wrapped in
 * SCRATCHOperationErrorHandling and created by a factory on demand; otherwise it is built once, at
 * once. Mappers come from the scope when registered there, or else a new instance is made.
 */
package ca.evtara.fiberemote.core.continueenjoying;

import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAssetMapper;

import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.http.ItchPathVariable;
import com.dralanor.itch.http.ItchRequestParameter;
import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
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

@SuppressWarnings({"all"})
public final class ContinueEnjoyingConnector_ItchImplementation implements ContinueEnjoyingConnector {
    // Source of every collaborator: queues, request factory, header provider, error strategies,
    // mappers and the property resolver used for the base URL and the header values.
    private final ItchScope itchScope;

    // Not resolved here; each operation passes it through the scope's property resolver when the
    // operation is built, so the resolved value is read at that moment.
    private String baseUrl;

    public ContinueEnjoyingConnector_ItchImplementation(ItchScope itchScope,
            String baseUrl) {
        super();
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    // Both branches return the same type, so callers cannot tell whether the error-handling
    // wrapper is present; the strategy lookup is redone on every call, so a strategy added to the
    // scope later applies from the next call.
    public SCRATCHOperation<List<PersistedVodAsset>> fetchContinueEnjoyingAssets(final String tvAccount,
            final String tvService, final String platforms, final String vodProviderMap, final int maxItems) {
        // The same empty qualifier set is used for every scope lookup in this method.
        final ItchQualifierValues itchQualifierValues = ItchQualifierValues.empty();
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, itchQualifierValues);
        // A null strategy from the scope means no wrapper, and the else branch returns the bare
        // HTTP operation.
        if (errorHandlingStrategy != null) {
            return new SCRATCHOperationErrorHandling<List<PersistedVodAsset>>(new SCRATCHOperationErrorHandling.OperationFactory<List<PersistedVodAsset>>() {
                // Runs each time the wrapper asks for a new operation, so each operation it gets
                // has a freshly built request, and the scope lookups are repeated.
                public SCRATCHOperation<List<PersistedVodAsset>> createNewOperation() {
                    // tvAccount fills the path segment with path-segment encoding and also goes in
                    // the account header; maxItems is sent as the max query parameter.
                    ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("{tvAccount}/continueEnjoying/assets")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount)
                            .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .param("tvService", tvService)
                            .param("platforms", platforms)
                            .param("vodProviderMap", vodProviderMap)
                            .param("max", maxItems)
                            .build(itchScope);

                    // The response is mapped to a list of persisted VOD assets by the
                    // PersistedVodAssetMapper list mapper, and HTTP caching follows the protocol
                    // cache policy.
                    return SCRATCHHttpOperation.<List<PersistedVodAsset>>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(ContinueEnjoyingConnector_ItchImplementation.this.getMapper_ca_evtara_fiberemote_core_vod_entity_PersistedVodAssetMapper_ListMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, errorHandlingStrategy);
        } else {
            // Duplicates the request built in the factory above, so any change to the path,
            // headers or parameters must be made in both branches.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("{tvAccount}/continueEnjoying/assets")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                    .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .param("tvService", tvService)
                    .param("platforms", platforms)
                    .param("vodProviderMap", vodProviderMap)
                    .param("max", maxItems)
                    .build(itchScope);

            // Every collaborator is fetched from the scope as the operation is built; only the
            // error mapping strategy goes through the optional setter.
            return SCRATCHHttpOperation.<List<PersistedVodAsset>>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_vod_entity_PersistedVodAssetMapper_ListMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
    }

    public SCRATCHOperation<SCRATCHNoContent> deleteContinueEnjoyingAssets(final String tvAccount,
            final List<ContinueEnjoyingAssetToDelete> vodAssets) {
        final ItchQualifierValues itchQualifierValues = ItchQualifierValues.empty();
        // Uses the same strategy lookup and branching as the fetch; only the HTTP method, the body
        // and the response mapping differ.
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, itchQualifierValues);
        if (errorHandlingStrategy != null) {
            return new SCRATCHOperationErrorHandling<SCRATCHNoContent>(new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>() {
                public SCRATCHOperation<SCRATCHNoContent> createNewOperation() {
                    // POSTs to the same path as the fetch; the body is serialized inside the
                    // factory from the captured vodAssets reference, so it reflects the list's
                    // contents when each operation is created.
                    ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("{tvAccount}/continueEnjoying/assets")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount)
                            .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .body(ContinueEnjoyingConnector_ItchImplementation.this.getMapper_ca_evtara_fiberemote_core_continueenjoying_ContinueEnjoyingAssetToDeleteMapper_ListMapper().mapBody(vodAssets, "application/json", false, true))
                            .build(itchScope);

                    // No response mapper is given because the result type is SCRATCHNoContent.
                    return SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(null)
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, errorHandlingStrategy);
        } else {
            // Same request as in the factory branch, serialized only once here because this
            // operation is built only once.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("{tvAccount}/continueEnjoying/assets")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                    .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .body(getMapper_ca_evtara_fiberemote_core_continueenjoying_ContinueEnjoyingAssetToDeleteMapper_ListMapper().mapBody(vodAssets, "application/json", false, true))
                    .build(itchScope);

            // Built like the fetch operation except that it has no response mapper.
            return SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(null)
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
    }

    // Prefers a ListMapper registered in the scope and otherwise makes a new one on every call;
    // both the lookup and any new instance happen each time a request is built.
    private ContinueEnjoyingAssetToDeleteMapper.ListMapper getMapper_ca_evtara_fiberemote_core_continueenjoying_ContinueEnjoyingAssetToDeleteMapper_ListMapper(
            ) {
        ContinueEnjoyingAssetToDeleteMapper.ListMapper mapperInScope = itchScope.get(ContinueEnjoyingAssetToDeleteMapper.ListMapper.class);
        return mapperInScope != null ?mapperInScope:new ContinueEnjoyingAssetToDeleteMapper.ListMapper();
    }

    // Follows the same lookup-or-create rule as the other mapper getter, for the list of persisted
    // VOD assets that fetch returns.
    private PersistedVodAssetMapper.ListMapper getMapper_ca_evtara_fiberemote_core_vod_entity_PersistedVodAssetMapper_ListMapper(
            ) {
        PersistedVodAssetMapper.ListMapper mapperInScope = itchScope.get(PersistedVodAssetMapper.ListMapper.class);
        return mapperInScope != null ?mapperInScope:new PersistedVodAssetMapper.ListMapper();
    }
}
