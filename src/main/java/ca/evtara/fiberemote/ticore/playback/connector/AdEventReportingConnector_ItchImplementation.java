/*
 * Reports an ad event by building an HTTP operation that requests a given URL, taking its queues,
 * request factory, header provider and error mapping from an ItchScope. The URL fills a "{url}"
 * template and is sent against the base URL after the scope's property resolver resolves it. When
 * the scope holds an error-handling strategy, the request is wrapped in a
 * SCRATCHOperationErrorHandling whose factory builds the HTTP operation. Otherwise one HTTP
 * operation is built and returned directly. No response mapper is set, and the result type is
 * SCRATCHNoContent.
 */
package ca.evtara.fiberemote.ticore.playback.connector;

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

public final class AdEventReportingConnector_ItchImplementation implements AdEventReportingConnector {

    private final ItchScope itchScope;
    /**
     * The base URL is kept unresolved and goes through the scope's property resolver each time an
     * operation is built, not once here.
     */
    private String baseUrl;

    public AdEventReportingConnector_ItchImplementation (
        ItchScope itchScope,
        String baseUrl
    ){
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    @Override
    public SCRATCHOperation<SCRATCHNoContent> reportAdEvent (
        final String url
    ) {
        // The same empty qualifiers are used for every scope lookup below, so each dependency is
        // the scope's unqualified instance.
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);

        // The presence of an error-handling strategy in the scope decides whether the request is
        // wrapped or returned as a plain HTTP operation.
        if (errorHandlingStrategy != null) {
            return new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>() {
                @Override
                public SCRATCHOperation<SCRATCHNoContent> createNewOperation() {
                    // With Encoding.NONE the url goes into the path without encoding, so its
                    // characters reach the request unchanged.
                    ItchRequestParameter httpRequestParameter28 = ItchRequestParameter.get("{url}")
                        .pathVariable("url", url, ItchPathVariable.Encoding.NONE)
                        .build(itchScope);
                    // With a null response mapper, no body is mapped into the result, which
                    // matches the SCRATCHNoContent result type.
                    return SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                        .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                        .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                        .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                        .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                        .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                        .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                        .httpRequestParameter(httpRequestParameter28)
                        .httpResponseMapper(null)
                        .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                        .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                        .build();
                }
            }, errorHandlingStrategy);
        } else {
                    // This builds the same request as the factory branch, but only once, with no
                    // error-handling wrapper around it.
                    ItchRequestParameter httpRequestParameter18 = ItchRequestParameter.get("{url}")
                .pathVariable("url", url, ItchPathVariable.Encoding.NONE)
                .build(itchScope);
            return SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                .httpRequestParameter(httpRequestParameter18)
                .httpResponseMapper(null)
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                .build();
        }
    }
}
