/*
 * Fetches the error mapping list over HTTP by building a SCRATCHHttpOperation from services looked
 * up in an ItchScope, then returning a promise for its mapped result. Each request goes to the
 * /resolved path under the resolved base URL, carries the four arguments as query parameters, and
 * decodes the body with ErrorInfoMapper.ListMapper. When the scope supplies a
 * SCRATCHErrorHandlingStrategy, the operation is built through a factory inside
 * SCRATCHOperationErrorHandling; otherwise it is built once, directly. Both paths build the same
 * request, so any change to one must be copied into the other.
 */
package ca.evtara.fiberemote.ticore.playback.error;

import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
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

public final class ErrorMappingV1Connector_ItchImplementation implements ErrorMappingV1Connector {

    /**
     * Supplies every collaborator: the queues, request factory, header provider, error strategies,
     * property resolver and an optional registered ListMapper.
     */
    private final ItchScope itchScope;

    /**
     * Never used as given: every build passes it through the scope's property resolver, and the
     * URL actually used is resolve(baseUrl).
     */
    private String baseUrl;

    public ErrorMappingV1Connector_ItchImplementation(ItchScope itchScope, String baseUrl) {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    /**
     * All scope lookups use empty qualifier values, so the operation is assembled from whatever
     * the scope returns for each type under those qualifiers.
     */
    @Override
    public SCRATCHPromise<List<ErrorInfo>> fetchErrorMapping(String tvServiceName, String organizationName, String clientName, String clientVersion) {
        ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        // A null here, meaning the scope returned no strategy, selects the direct branch below.
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        SCRATCHOperation op;

        if (errorHandlingStrategy != null) {
            // The wrapper receives a factory instead of a finished operation, so it can ask for an
            // operation built from scratch whenever it needs one; the anonymous class captures the
            // four arguments for those later builds.
            op = new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<List<ErrorInfo>>() {

                // Each call repeats every scope lookup and resolves the base URL again, so an
                // operation built later reflects what the scope holds at that time.
                @Override
                public SCRATCHOperation<List<ErrorInfo>> createNewOperation() {
                    /* Build request parameters.
                     ------------------------------------------------------------------------------------------- */
                    ItchRequestParameter requestParameter = ItchRequestParameter.get("/resolved")
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .param("tvService", tvServiceName)
                            .param("organization", organizationName)
                            .param("clientName", clientName)
                            .param("clientVersion", clientVersion)
                            .build(itchScope);

                    // optionalErrorMappingStrategy receives whatever the scope returns for that
                    // type, and the cache policy leaves caching to the HTTP protocol's rules.
                    return com.dralanor.scratch.core.operation.SCRATCHHttpOperation.<List<ErrorInfo>>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                            .httpRequestParameter(requestParameter)
                            .httpResponseMapper(getListMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, errorHandlingStrategy);
        } else {
            /* Build request parameters.
             ------------------------------------------------------------------------------------------- */
            ItchRequestParameter requestParameter = ItchRequestParameter.get("/resolved")
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .param("tvService", tvServiceName)
                    .param("organization", organizationName)
                    .param("clientName", clientName)
                    .param("clientVersion", clientVersion)
                    .build(itchScope);


            // Built and started once, with no wrapper able to request a replacement; keep these
            // builder calls identical to the ones in createNewOperation.
            op = com.dralanor.scratch.core.operation.SCRATCHHttpOperation.<List<ErrorInfo>>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(requestParameter)
                    .httpResponseMapper(getListMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
        // The same start-and-promise step serves both branches, whether op is the error-handling
        // wrapper or the plain HTTP operation.
        return SCRATCHPromiseHelpers.startOperationAndGetPromise(op);
    }


    /**
     * Uses a ListMapper bound in the scope when there is one, so configuration can replace
     * response decoding; if none is bound, each call creates a new ListMapper.
     */
    private ErrorInfoMapper.ListMapper getListMapper() {
        ErrorInfoMapper.ListMapper mapper = itchScope.get(ErrorInfoMapper.ListMapper.class);
        if (mapper == null) {
            mapper = new ErrorInfoMapper.ListMapper();
        }
        return mapper;
    }
}
