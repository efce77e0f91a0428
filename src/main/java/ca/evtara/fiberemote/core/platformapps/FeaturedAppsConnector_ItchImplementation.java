/*
 * Issues GET requests for the featured-apps list. Each call builds an HTTP operation from the
 * scope's queues, request factory, header provider and error mapping. The URL is the base plus the
 * encoded path, with a language parameter, and the list mapper reads the response. When the scope
 * provides an error-handling strategy, the operation is wrapped so the wrapper can create fresh
 * copies of it through a factory; otherwise the bare operation is returned.
 */
package ca.evtara.fiberemote.core.platformapps;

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

import java.util.List;

public final class FeaturedAppsConnector_ItchImplementation
    implements
        FeaturedAppsConnector
{
    /**
     * Supplies every collaborator of the operation and resolves the base URL.
     */
    private final ItchScope itchScope;

    /**
     * Unresolved base URL, which goes through the scope's property resolver each time an operation
     * is built.
     */
    private String baseUrl;

    public FeaturedAppsConnector_ItchImplementation(final ItchScope itchScope, final String baseUrl) {
        super();
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    public SCRATCHOperation<List<FeaturedApp>> getFeaturedApps(final String path, final String language) {
        // Empty qualifiers are used for every lookup in this method.
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = this.itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        // Both branches build the same request; only the wrapping differs.
        if (errorHandlingStrategy != null) {
            return new SCRATCHOperationErrorHandling<List<FeaturedApp>>(new SCRATCHOperationErrorHandling.OperationFactory<List<FeaturedApp>>() {
                @Override
                public SCRATCHOperation<List<FeaturedApp>> createNewOperation() {
                    // The whole path argument fills the single {path} placeholder using query
                    // encoding, and language is added as a request parameter.
                    final ItchRequestParameter getFeaturedApps = ItchRequestParameter.get("{path}")
                        .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
                        .param("language", language)
                        .build(itchScope);
                    // The error mapping strategy is passed as optional, so the build proceeds when
                    // the scope has none. The cache policy follows the HTTP protocol.
                    return SCRATCHHttpOperation.<List<FeaturedApp>>builder()
                                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                                .httpRequestParameter(getFeaturedApps)
                                .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_platformapps_FeaturedAppMapper_ListMapper())
                                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                                .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                                .build();
                }
            }, errorHandlingStrategy);
        }
        else {
            // Without a strategy, the request is built once, directly against this scope.
            final ItchRequestParameter getFeaturedApps = ItchRequestParameter.get("{path}")
                .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
                .param("language", language)
                .build(this.itchScope);
            // Builds the same operation as the factory branch but returns it unwrapped, so
            // failures reach the caller without a handling strategy.
            return SCRATCHHttpOperation.<List<FeaturedApp>>builder()
                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                .httpRequestParameter(getFeaturedApps)
                .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_platformapps_FeaturedAppMapper_ListMapper())
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                .build();
        }
    }

    /**
     * Uses the scope's ListMapper when one is registered, looked up without qualifiers, and
     * otherwise creates a new instance per call.
     */
    private FeaturedAppMapper.ListMapper getMapper_ca_evtara_fiberemote_core_platformapps_FeaturedAppMapper_ListMapper() {
        final FeaturedAppMapper.ListMapper instance = this.itchScope.get(FeaturedAppMapper.ListMapper.class);
        if (instance == null) {
            return new FeaturedAppMapper.ListMapper();
        }
        return instance;
    }
}
