/*
 * Builds the HTTP operation that fetches the subscriber id. It takes queues, request factory,
 * header provider, error mapping and response mapper from an Itch scope. When the scope supplies
 * an error-handling strategy, the request is described in a factory and wrapped in
 * SCRATCHOperationErrorHandling; otherwise a single operation is built directly. Both branches
 * configure the request the same way: a GET of the templated path with an Accept header, a base
 * URL resolved through the scope's property resolver, protocol caching and a five-second timeout.
 */
package ca.evtara.fiberemote.core.fonse.ws.connector;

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

/**
 * Implementation of {@link FonseNSIConnector} that uses the Itch scope
 * to create the HTTP operations.
 */
public final class FonseNSIConnector_ItchImplementation implements FonseNSIConnector {

    private final ItchScope itchScope;
    /**
     * Stored unresolved; placeholders in it are resolved each time an operation is built.
     */
    private String baseUrl;

    public FonseNSIConnector_ItchImplementation(ItchScope itchScope, String baseUrl) {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    @Override
    public SCRATCHOperation<NSIId> createGetSubIdOperation() {
        // Every dependency lookup below uses the same empty qualifiers.
        final ItchQualifierValues itchQualifierValues = ItchQualifierValues.empty();
        // May be null; a null result selects the unwrapped branch.
        final SCRATCHErrorHandlingStrategy optionalErrorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, itchQualifierValues);
        SCRATCHOperation<NSIId> operation;

        if (optionalErrorHandlingStrategy != null) {
            // Building inside createNewOperation gives each requested operation its own request
            // parameter, with dependencies looked up again at that time.
            SCRATCHOperationErrorHandling.OperationFactory<NSIId> operationFactory = new SCRATCHOperationErrorHandling.OperationFactory<NSIId>() {
                @Override
                public SCRATCHOperation<NSIId> createNewOperation() {
                    // The path template is built against the scope, and the Accept value goes
                    // through its property resolver.
                    final ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("{sdk.nsiAppId}")
                            .header("Accept", itchScope.getPropertyResolver().resolve("application/xml"))
                            .build(itchScope);

                    // The error mapping strategy also comes from the scope and may be null, which
                    // is why the optional setter is used.
                    return SCRATCHHttpOperation.<NSIId>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(nsiIdMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .optionalHttpTimeoutInSeconds(5) // 5 seconds timeout
                            .build();
                }
            };

            // The wrapper receives the factory rather than an operation, so it can build a new one
            // whenever its strategy asks for another.
            operation = new SCRATCHOperationErrorHandling<>(operationFactory, optionalErrorHandlingStrategy);
        } else {
            // Duplicates the factory's request exactly; changes to path, headers, timeout or cache
            // policy must be made in both branches.
            final ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("{sdk.nsiAppId}")
                    .header("Accept", itchScope.getPropertyResolver().resolve("application/xml"))
                    .build(itchScope);

            operation = SCRATCHHttpOperation.<NSIId>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(nsiIdMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .optionalHttpTimeoutInSeconds(5)
                    .build();
        }

        return operation;
    }

    /**
     * Uses the scope's NSIIdMapper when one is registered, otherwise a new default. This lookup
     * passes no qualifiers, unlike the others. It is called once per built operation, so a default
     * is created each time.
     */
    private NSIIdMapper nsiIdMapper() {
        final NSIIdMapper optionalNSIIdMapper = itchScope.get(NSIIdMapper.class);
        return optionalNSIIdMapper == null ? new NSIIdMapper() : optionalNSIIdMapper;
    }

}
