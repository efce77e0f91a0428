/*
 * Builds the HTTP PUT operation that stores a VOD bookmark, fetching every collaborator from the
 * Itch scope at call time: queues, request factory, header provider, error mapping and body
 * mapper. When the scope supplies an error handling strategy, the request is wrapped in an
 * error-handling operation whose factory rebuilds the whole HTTP operation. Otherwise the HTTP
 * operation is built once and returned directly. Both branches construct identical requests, so
 * any change to headers, path or body must be made in both.
 */
package ca.evtara.fiberemote.ticore.vod.operation;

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

public final class SetVodBookmarkV3Connector_ItchImplementation implements SetVodBookmarkV3Connector {

    /**
     * The baseUrl is stored unresolved and goes through the scope's property resolver each time an
     * operation is built, not here.
     */
    public SetVodBookmarkV3Connector_ItchImplementation(
            ItchScope itchScope, 
            String baseUrl
    ) {
        this.itchScope = itchScope;
        
        this.baseUrl = baseUrl;
        
    }

    private final ItchScope itchScope;

    private String baseUrl;

    @Override
    public SCRATCHOperation<SCRATCHNoContent> setBookmark(
            String tvAccount,
            String streamingId,
            SetVodBookmarkParameter requestObject
    ) {
            
            // No qualifiers are applied, so every scope lookup below uses this same empty
            // qualifier set.
            final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();

            SCRATCHOperation<SCRATCHNoContent> operation;

            // A null strategy sends control to the direct branch, and a non-null one to the
            // wrapped branch.
            SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);

            if (errorHandlingStrategy != null) {
                // The error-handling operation receives the factory rather than one built
                // operation, so it can create HTTP operations as it needs them.
                operation = new SCRATCHOperationErrorHandling<>(
                    (SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>)
                        () -> {
                            // a fresh request parameter is built for every (re)created operation
                            ItchRequestParameter.Builder requestParameterBuilder0 = ItchRequestParameter.put("/tvAccounts/{tvAccount}/streamings/{streamingId}/bookmark")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""));

                            // The same tvAccount string fills this header and the {tvAccount}
                            // placeholder below.
                            requestParameterBuilder0.header("x-fonse-ctoken-for-tv-account", tvAccount);

                            // Each placeholder in the template is replaced by its value with
                            // path-segment encoding.
                            requestParameterBuilder0.pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT);

                            requestParameterBuilder0.pathVariable("streamingId", streamingId, ItchPathVariable.Encoding.PATH_SEGMENT);

                            // Serializes requestObject as application/json through the mapper from
                            // the scope or a new default one, which produces the position field.
                            requestParameterBuilder0
                                .body(getMapper_ca_evtara_fiberemote_ticore_vod_operation_SetVodBookmarkParameterMapper().mapBody(requestObject, "application/json", false, true));

                            // The queues, request factory, header provider and error mapping
                            // strategy all come from the scope with the same qualifiers. The
                            // request parameter is built against the scope only after all headers,
                            // path variables and the body are set. No response mapper is given,
                            // which matches the SCRATCHNoContent result type.
                            SCRATCHHttpOperation.Builder.Setter_OptionalValue<SCRATCHNoContent> operationBuilder = SCRATCHHttpOperation.<SCRATCHNoContent>builder()

            .baseUrl(itchScope.getPropertyResolver().resolve(this.baseUrl))
        
            
            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
            
            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
            
            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
            
            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
            
            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                    
                            .httpRequestParameter(requestParameterBuilder0.build(itchScope))
                    
        .httpResponseMapper(null)
    
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))

            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY);
                
                    // Each call of the factory returns a new, independent HTTP operation.
                    return operationBuilder.build();
                        
                        }, errorHandlingStrategy
                );
            } else {
                // Same request as in the factory above, built only once because there is no error
                // handling strategy to drive re-creation.
                ItchRequestParameter.Builder requestParameterBuilder0 = ItchRequestParameter.put("/tvAccounts/{tvAccount}/streamings/{streamingId}/bookmark")
                .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""));

                requestParameterBuilder0.header("x-fonse-ctoken-for-tv-account", tvAccount);

                requestParameterBuilder0.pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT);

                requestParameterBuilder0.pathVariable("streamingId", streamingId, ItchPathVariable.Encoding.PATH_SEGMENT);

                requestParameterBuilder0
                    .body(getMapper_ca_evtara_fiberemote_ticore_vod_operation_SetVodBookmarkParameterMapper().mapBody(requestObject, "application/json", false, true));

                SCRATCHHttpOperation.Builder.Setter_OptionalValue<SCRATCHNoContent> operationBuilder = SCRATCHHttpOperation.<SCRATCHNoContent>builder()

            .baseUrl(itchScope.getPropertyResolver().resolve(this.baseUrl))
        
            
            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
            
            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
            
            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
            
            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
            
            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                
                        .httpRequestParameter(requestParameterBuilder0.build(itchScope))
                
    .httpResponseMapper(null)
    
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))

            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY);
                operation = operationBuilder.build();
            }

            
                    // Either the error-handling wrapper or the plain HTTP operation, both typed as
                    // SCRATCHOperation<SCRATCHNoContent>.
                    return operation;
                
    }

    
            /**
             * Prefers a mapper registered in the scope, so one can be supplied there in place of
             * the default; otherwise a new SetVodBookmarkParameterMapper is created on each call.
             */
            private SetVodBookmarkParameterMapper getMapper_ca_evtara_fiberemote_ticore_vod_operation_SetVodBookmarkParameterMapper() {
                SetVodBookmarkParameterMapper foundMapper = itchScope.get(SetVodBookmarkParameterMapper.class);
                return (foundMapper != null) ? foundMapper : new SetVodBookmarkParameterMapper();
            }
        
}
