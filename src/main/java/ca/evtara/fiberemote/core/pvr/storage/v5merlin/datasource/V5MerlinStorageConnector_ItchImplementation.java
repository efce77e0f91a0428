/*
 * Implements the storage connector by building an HTTP GET to the account's recordingCapacity
 * path, resolved against a base URL, and mapping the response with StorageInfoV5MerlinMapper. The
 * queues, request factory, header provider and error mapping are all looked up from the ItchScope
 * with empty qualifiers. When the scope supplies an error-handling strategy, the request is built
 * inside an operation factory wrapped by SCRATCHOperationErrorHandling, so each operation the
 * wrapper creates rebuilds the request. Otherwise a single operation is built directly. Both
 * branches configure the request identically.
 */
package ca.evtara.fiberemote.core.pvr.storage.v5merlin.datasource;

import ca.evtara.fiberemote.core.pvr.storage.v5merlin.models.StorageInfoV5Merlin;
import ca.evtara.fiberemote.core.pvr.storage.v5merlin.models.StorageInfoV5MerlinMapper;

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
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;

@SuppressWarnings("all")
public final class V5MerlinStorageConnector_ItchImplementation implements V5MerlinStorageConnector
{
    /**
     * Supplies every dependency and the property resolver; it is consulted each time an operation
     * is built.
     */
    private final ItchScope itchScope;

    /**
     * Raw base URL, passed through the scope's property resolver each time an operation is built
     * rather than once at construction.
     */
    private String baseUrl;

    public V5MerlinStorageConnector_ItchImplementation(ItchScope itchScope, String baseUrl)
    {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    public SCRATCHOperation<StorageInfoV5Merlin> fetchStorageInfo(final String tvAccount)
    {
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();

        // Looked up on every call rather than cached, and its presence alone decides which branch
        // runs.
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if (errorHandlingStrategy != null)
        {
            // The anonymous factory lets the error-handling wrapper create a new operation on
            // demand; each invocation rebuilds the headers and request parameters from the
            // captured tvAccount.
            return new SCRATCHOperationErrorHandling<StorageInfoV5Merlin>(new SCRATCHOperationErrorHandling.OperationFactory<StorageInfoV5Merlin>()
            {
                public SCRATCHOperation<StorageInfoV5Merlin> createNewOperation()
                {
                    // tvAccount fills both the path variable, encoded as a path segment, and the
                    // ctoken header.
                    final ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("/{tvAccount}/recordingCapacity")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount)
                            .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .build(itchScope);

                    // Cache behaviour defers to the HTTP protocol cache policy, and the error
                    // mapping strategy goes through the optional setter, so the scope may return
                    // none for it.
                    return SCRATCHHttpOperation.<StorageInfoV5Merlin>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_pvr_storage_v5merlin_models_StorageInfoV5MerlinMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, errorHandlingStrategy);
        }
        else
        {
            // Builds the same request as the wrapped branch, but once and immediately, since no
            // strategy wraps the operation.
            final ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("/{tvAccount}/recordingCapacity")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                    .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .build(itchScope);

            return SCRATCHHttpOperation.<StorageInfoV5Merlin>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_pvr_storage_v5merlin_models_StorageInfoV5MerlinMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
    }

    /**
     * Prefers a mapper registered in the scope and falls back to a new default instance when the
     * lookup returns null, so the builder always receives a mapper.
     */
    private StorageInfoV5MerlinMapper getMapper_ca_evtara_fiberemote_core_pvr_storage_v5merlin_models_StorageInfoV5MerlinMapper()
    {
        StorageInfoV5MerlinMapper storageInfoV5MerlinMapper = itchScope.get(StorageInfoV5MerlinMapper.class);
        return storageInfoV5MerlinMapper != null ? storageInfoV5MerlinMapper : new StorageInfoV5MerlinMapper();
    }
}
