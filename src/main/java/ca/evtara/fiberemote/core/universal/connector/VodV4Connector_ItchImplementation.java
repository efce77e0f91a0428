/*
 * Runs the two connector calls as HTTP requests described with ItchRequestParameter and executed
 * as SCRATCH operations, each returning a promise of the mapped response body. Both methods take
 * the same path: look up an error-handling strategy in the scope, build the request and operation
 * either directly or inside a factory that SCRATCHOperationErrorHandling wraps, then start the
 * operation. The scope kept by the instance supplies the queues, request factory, header provider,
 * error mapping strategy and, when bound, the response mapper, all looked up with empty qualifier
 * values.
 */
package ca.evtara.fiberemote.core.universal.connector;

import ca.evtara.fiberemote.core.universal.model.UnifiedVodAssetAndAssociatedAssetsContainerDto;
import ca.evtara.fiberemote.core.universal.model.UnifiedVodAssetAndAssociatedAssetsContainerDtoMapper;
import ca.evtara.fiberemote.core.vod.model.VodSeriesInfo;
import ca.evtara.fiberemote.core.vod.model.VodSeriesInfoMapper;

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

/**
 * This class implements the Universal VOD Connector using the ITCH mechanism
 */
public final class VodV4Connector_ItchImplementation implements VodV4Connector {

    /**
     * Unresolved base url, passed to the scope's property resolver each time an operation is built
     * rather than once here; the shown code never reassigns it.
     */
    private String baseUrl;

    /**
     * @param itchScope The scope providing the queues, factories, mappers and properties
     * @param baseUrl The base url, resolved through the scope's property resolver
     */
    public VodV4Connector_ItchImplementation(ItchScope itchScope, String baseUrl) {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    /**
     * Source of every collaborator and property used by both requests; because lookups happen per
     * call, what the scope returns at that moment is what the request uses.
     */
    private final ItchScope itchScope;

    @Override
    public SCRATCHPromise<UnifiedVodAssetAndAssociatedAssetsContainerDto> assets(String storeSuffix, String supplier, String programRootId, String tvServices,
                                                                                 String vodProviderMaps, boolean supportsPreOrder) {
        // Empty qualifiers mean every scope lookup in this call asks for the unqualified binding
        // of each type.
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        // A null result means no error-handling strategy is bound, which selects the direct branch
        // below; otherwise the request is wrapped so the strategy can handle failures.
        final SCRATCHErrorHandlingStrategy itchMappingStrategy = this.itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        final SCRATCHOperation<UnifiedVodAssetAndAssociatedAssetsContainerDto> operation;
        if (itchMappingStrategy != null) {
            // The factory builds a complete new request and operation on every createNewOperation
            // call, so the wrapper can obtain a fresh operation whenever it needs one instead of
            // reusing a started one.
            final SCRATCHOperationErrorHandling.OperationFactory<UnifiedVodAssetAndAssociatedAssetsContainerDto> operationFactory = new SCRATCHOperationErrorHandling.OperationFactory<UnifiedVodAssetAndAssociatedAssetsContainerDto>() {
                @Override
                public SCRATCHOperation<UnifiedVodAssetAndAssociatedAssetsContainerDto> createNewOperation() {
                    // Worked example: storeSuffix "s", supplier "x", programRootId "p" and
                    // supportsPreOrder true give the path "s/v4/byProgramRootId/assets/x/p" with
                    // query parameters tvServices, vodProviderMaps and supportsPreorder=true.
                    // PATH_SEGMENT encoding applies to each placeholder value on its own. Note the
                    // query name is "supportsPreorder" with a lowercase o, unlike the Java
                    // parameter.
                    final ItchRequestParameter itchRequestParameter = ItchRequestParameter.get("{storeSuffix}/v4/byProgramRootId/assets/{supplier}/{programRootId}")
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .pathVariable("storeSuffix", storeSuffix, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .pathVariable("supplier", supplier, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .pathVariable("programRootId", programRootId, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .param("tvServices", tvServices)
                            .param("vodProviderMaps", vodProviderMaps)
                            .param("supportsPreorder", supportsPreOrder)
                            .build(itchScope);

                    // Base url, queues, request factory and header provider are resolved inside
                    // the factory, so each new operation uses whatever the resolver and scope
                    // return when it is created.
                    return SCRATCHHttpOperation.<UnifiedVodAssetAndAssociatedAssetsContainerDto>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                            .httpRequestParameter(itchRequestParameter)
                            .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_universal_model_UnifiedVodAssetAndAssociatedAssetsContainerDtoMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            };
            // The wrapper receives the factory, not an operation, and uses the strategy bound in
            // the scope to decide how failures are treated.
            operation = new SCRATCHOperationErrorHandling<UnifiedVodAssetAndAssociatedAssetsContainerDto>(operationFactory, itchMappingStrategy);
        } else {
            // Same request as the factory branch, built once because without a strategy only a
            // single operation is needed.
            final ItchRequestParameter itchRequestParameter = ItchRequestParameter.get("{storeSuffix}/v4/byProgramRootId/assets/{supplier}/{programRootId}")
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .pathVariable("storeSuffix", storeSuffix, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .pathVariable("supplier", supplier, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .pathVariable("programRootId", programRootId, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .param("tvServices", tvServices)
                    .param("vodProviderMaps", vodProviderMaps)
                    .param("supportsPreorder", supportsPreOrder)
                    .build(itchScope);

            // The response mapper turns the body into the container; the error mapping strategy is
            // optional and may be absent from the scope.
            operation = SCRATCHHttpOperation.<UnifiedVodAssetAndAssociatedAssetsContainerDto>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(itchRequestParameter)
                    .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_universal_model_UnifiedVodAssetAndAssociatedAssetsContainerDtoMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
        // Starts whichever operation was chosen and hands back its promise, so the request is
        // already under way when the caller receives the promise.
        return SCRATCHPromiseHelpers.startOperationAndGetPromise(operation);
    }

    @Override
    public SCRATCHPromise<List<VodSeriesInfo>> seriesInfos(String supplier, String seriesRootId, String tvServices, String vodProviderMaps) {
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        // As in assets, a missing strategy selects the direct branch and a bound one selects the
        // wrapped branch.
        final SCRATCHErrorHandlingStrategy itchMappingStrategy = this.itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        final SCRATCHOperation<List<VodSeriesInfo>> operation;
        if (itchMappingStrategy != null) {
            final SCRATCHOperationErrorHandling.OperationFactory<List<VodSeriesInfo>> operationFactory = new SCRATCHOperationErrorHandling.OperationFactory<List<VodSeriesInfo>>() {
                @Override
                public SCRATCHOperation<List<VodSeriesInfo>> createNewOperation() {
                    // This path starts with "/v4" and has no store suffix placeholder; supplier
                    // "x" and seriesRootId "r" give "/v4/bySeriesRootId/seriesInfos/x/r" with
                    // tvServices and vodProviderMaps as query parameters.
                    final ItchRequestParameter itchRequestParameter = ItchRequestParameter.get("/v4/bySeriesRootId/seriesInfos/{supplier}/{seriesRootId}")
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .pathVariable("supplier", supplier, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .pathVariable("seriesRootId", seriesRootId, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .param("tvServices", tvServices)
                            .param("vodProviderMaps", vodProviderMaps)
                            .build(itchScope);

                    // The list mapper converts the response into a List of VodSeriesInfo; it is
                    // looked up again for each operation the factory creates.
                    return SCRATCHHttpOperation.<List<VodSeriesInfo>>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                            .httpRequestParameter(itchRequestParameter)
                            .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_vod_model_VodSeriesInfoMapper_ListMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            };
            // Wrapping mirrors assets: the strategy can have the factory build a new series
            // request when it handles a failure.
            operation = new SCRATCHOperationErrorHandling<List<VodSeriesInfo>>(operationFactory, itchMappingStrategy);
        } else {
            // Direct branch with the same path, header and parameters as the factory, built once.
            final ItchRequestParameter itchRequestParameter = ItchRequestParameter.get("/v4/bySeriesRootId/seriesInfos/{supplier}/{seriesRootId}")
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .pathVariable("supplier", supplier, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .pathVariable("seriesRootId", seriesRootId, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .param("tvServices", tvServices)
                    .param("vodProviderMaps", vodProviderMaps)
                    .build(itchScope);

            operation = SCRATCHHttpOperation.<List<VodSeriesInfo>>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(itchRequestParameter)
                    .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_vod_model_VodSeriesInfoMapper_ListMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
        // Starts the operation immediately and returns its promise of the series list.
        return SCRATCHPromiseHelpers.startOperationAndGetPromise(operation);

    }

    /**
     * Returns the list mapper bound in the scope, or a new default instance when none is bound;
     * called once per operation built.
     */
    private VodSeriesInfoMapper.ListMapper getMapper_ca_evtara_fiberemote_core_vod_model_VodSeriesInfoMapper_ListMapper() {
        VodSeriesInfoMapper.ListMapper answer = itchScope.get(VodSeriesInfoMapper.ListMapper.class);
        // The fallback creates a new mapper on every call rather than caching one, so each
        // operation without a bound mapper gets its own instance.
        return answer != null ? answer : new VodSeriesInfoMapper.ListMapper();
    }

    /**
     * Returns the container mapper bound in the scope, or a new default instance when the lookup
     * yields null, so the operation always receives a non-null response mapper.
     */
    private UnifiedVodAssetAndAssociatedAssetsContainerDtoMapper getMapper_ca_evtara_fiberemote_core_universal_model_UnifiedVodAssetAndAssociatedAssetsContainerDtoMapper() {
        UnifiedVodAssetAndAssociatedAssetsContainerDtoMapper answer = itchScope.get(UnifiedVodAssetAndAssociatedAssetsContainerDtoMapper.class);
        return answer != null ? answer : new UnifiedVodAssetAndAssociatedAssetsContainerDtoMapper();
    }

}
