/*
 * Builds an HTTP operation that requests the internal-network availability path, taking every
 * queue, request factory, header provider and mapper from the ItchScope. If the scope provides an
 * error-handling strategy, the request is wrapped in SCRATCHOperationErrorHandling with a factory
 * that builds a fresh HTTP operation on each call. Otherwise a single HTTP operation is returned.
 * The response mapper always yields true, so the status-code mapper alone decides between success
 * and error.
 */
package ca.evtara.fiberemote.core.authentication;

import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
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

public final class AvailableInternalNetworkOperationFactory_ItchImplementation implements AvailableInternalNetworkOperationFactory {

    /**
     * Holds the unresolved base URL. It is run through the scope's property resolver each time an
     * HTTP operation is built, not once in the constructor.
     */
    private String baseUrl;
    private final ItchScope itchScope;

    /**
    *
    * @param itchScope The ItchScope to be used to find resources
    * @param baseUrl The Base URL which to use for the HTTP request
    */
    public AvailableInternalNetworkOperationFactory_ItchImplementation(ItchScope itchScope, String baseUrl) {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }
    
    @Override
    public SCRATCHOperation<Boolean> createIsInternalNetworkAvailableOperation() {
    // The same empty qualifier set is used for every lookup below, so each lookup gets the scope's
    // unqualified binding.
    final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
    // The strategy is looked up on each call to this method. A null result chooses the unwrapped
    // branch.
    final SCRATCHErrorHandlingStrategy scratchErrorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
    final SCRATCHOperation<Boolean> operation;
    
        // Both branches configure the HTTP operation identically. The only difference is whether
        // it is wrapped for error handling.
        if (scratchErrorHandlingStrategy != null) {
            operation = new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<Boolean>() {
                @Override
                public SCRATCHOperation<Boolean> createNewOperation() {
                    // The braced key is resolved against the scope when build(itchScope) runs.
                    final ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("{bell.internal.network.availability.check.url.path}")
			            .build(itchScope);

                    return SCRATCHHttpOperation.<Boolean>builder()
                        .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                        .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                        .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                        .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                        .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                        .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                        .httpRequestParameter(httpRequestParameter)
                        .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_authentication_AvailableInternalNetworkOperationResponseMapper())
                        .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                        .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                        .optionalHttpStatusCodeToOperationResultStatusMapper(getMapper_ca_evtara_fiberemote_core_authentication_AvailableInternalNetworkOperationResponseStatusCodeMapper())
                        .build();
               }
            }, scratchErrorHandlingStrategy);
	    } else {
        // The same construction as inside the factory above, performed once with no wrapper.
        final ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("{bell.internal.network.availability.check.url.path}")
			            .build(itchScope);
	        operation = SCRATCHHttpOperation.<Boolean>builder()
            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
            .httpRequestParameter(httpRequestParameter)
            .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_authentication_AvailableInternalNetworkOperationResponseMapper())
            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
            .optionalHttpStatusCodeToOperationResultStatusMapper(getMapper_ca_evtara_fiberemote_core_authentication_AvailableInternalNetworkOperationResponseStatusCodeMapper())
            .build();
	    }
        return operation;
    }

    /**
     * Uses the scope's bound mapper when one exists and otherwise creates a default one. Nothing
     * is cached, so each built operation performs its own lookup.
     */
    private AvailableInternalNetworkOperationResponseMapper getMapper_ca_evtara_fiberemote_core_authentication_AvailableInternalNetworkOperationResponseMapper() {
        final AvailableInternalNetworkOperationResponseMapper mapper = itchScope.get(AvailableInternalNetworkOperationResponseMapper.class);

        return mapper == null ?
            new AvailableInternalNetworkOperationResponseMapper()
            : mapper;
    }
    
    /**
     * Uses the same lookup-or-default rule as the response mapper, again without caching the
     * result.
     */
    private AvailableInternalNetworkOperationResponseStatusCodeMapper getMapper_ca_evtara_fiberemote_core_authentication_AvailableInternalNetworkOperationResponseStatusCodeMapper() {
        final AvailableInternalNetworkOperationResponseStatusCodeMapper mapper = itchScope.get(AvailableInternalNetworkOperationResponseStatusCodeMapper.class);

        return mapper == null ?
            new AvailableInternalNetworkOperationResponseStatusCodeMapper()
            : mapper;
    }
}
