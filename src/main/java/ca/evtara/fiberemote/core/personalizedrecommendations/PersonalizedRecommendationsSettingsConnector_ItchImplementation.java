/*
 * Implements the settings connector over HTTP: load, save and reset each build a request on the
 * path /{tvAccount} under a configured base URL, turn it into an HTTP operation and return a
 * promise started from that operation. The queues, request factory, header provider, error mapping
 * strategy and error handling strategy are all looked up from the shared scope with empty
 * qualifier values on every call, so the scope must be populated before any method runs. When the
 * scope holds an error handling strategy, the operation is produced by a factory inside an
 * error-handling wrapper; otherwise it is built once and started directly.
 */
package ca.evtara.fiberemote.core.personalizedrecommendations;

import com.dralanor.scratch.core.operation.SCRATCHNoContent;

/**
 * Keeps no per-request state: the scope and base URL are set in the constructor and every call
 * builds new request and operation objects, so one instance can serve any number of accounts.
 */
public final class PersonalizedRecommendationsSettingsConnector_ItchImplementation implements PersonalizedRecommendationsSettingsConnector
 {
    /**
     * Source of every collaborator and of the property resolver; it is read on each request rather
     * than cached in fields, so what it holds at call time decides queues, headers, mapping and
     * error handling.
     */
    private final com.dralanor.itch.core.ItchScope itchScope;
    /**
     * Kept unresolved; each operation build passes it through the scope's property resolver, so it
     * may hold whatever the resolver accepts rather than a finished URL.
     */
    private String baseUrl;

    /**
     * Performs no lookups or checks; a null scope only fails once a method first asks it for the
     * error handling strategy.
     */
    public PersonalizedRecommendationsSettingsConnector_ItchImplementation(com.dralanor.itch.core.ItchScope itchScope, String baseUrl ) {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }
    /**
     * Loads the settings of one account with a GET on /{tvAccount}; the promise resolves to the
     * object that the settings mapper builds from the JSON response body.
     */
    public com.dralanor.scratch.core.event.SCRATCHPromise<ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsSettings> getSettings(final java.lang.String tvAccountId) {
        // Empty qualifiers make every lookup below ask the scope for each type without any
        // qualifier.
        final com.dralanor.itch.core.qualifier.ItchQualifierValues qualifierValues = com.dralanor.itch.core.qualifier.ItchQualifierValues.empty();
        // Whether this is null chooses between the two construction paths below, and because it is
        // looked up on every call, changing the binding in the scope changes later calls without
        // recreating the connector.
        com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy.class, qualifierValues);

        // Definitely assigned in exactly one of the two branches, so each branch must produce an
        // operation for the return statement to compile.
        com.dralanor.scratch.core.operation.SCRATCHOperation<ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsSettings> operation;
        if (errorHandlingStrategy != null) {
            // The wrapper receives a factory instead of an operation, so every call to
            // createNewOperation builds a new request and a new HTTP operation; the anonymous
            // class captures tvAccountId, which is why the parameter is final.
            operation = new com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling<ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsSettings>(new com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling.OperationFactory<ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsSettings>() {
    // Builds and returns the operation without starting it; the wrapper decides when to ask for
    // one.
    @Override
    public com.dralanor.scratch.core.operation.SCRATCHOperation<ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsSettings> createNewOperation() {

// The account id is used twice: substituted into the path with path-segment encoding, and passed
// as the value of the x-fonse-ctoken-for-tv-account header.
com.dralanor.itch.http.ItchRequestParameter requestParameter = com.dralanor.itch.http.ItchRequestParameter
                        .get("/{tvAccount}")
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve("") ) 
                    .header("x-fonse-ctoken-for-tv-account", tvAccountId) 
                    .pathVariable("tvAccount", tvAccountId, com.dralanor.itch.http.ItchPathVariable.Encoding.PATH_SEGMENT)
                    .build(itchScope);

        // Every collaborator is fetched from the scope during this build and the base URL is
        // resolved again, and the response mapper from getMapper is what turns the JSON body into
        // the settings the promise delivers.
        return com.dralanor.scratch.core.operation.SCRATCHHttpOperation.<ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsSettings>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl) )
                    .networkQueue(itchScope.<com.dralanor.scratch.core.operation.SCRATCHNetworkQueue>get(com.dralanor.scratch.core.operation.SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.<com.dralanor.scratch.core.operation.SCRATCHOperationQueue>get(com.dralanor.scratch.core.operation.SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.<com.dralanor.scratch.core.operation.SCRATCHDispatchQueue>get(com.dralanor.scratch.core.operation.SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.<com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory>get(com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.<com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider>get(com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(requestParameter)
                    .httpResponseMapper(getMapper())
                    .optionalErrorMappingStrategy(itchScope.<com.dralanor.scratch.core.http.errormapping.SCRATCHHttpErrorMappingStrategy>get(com.dralanor.scratch.core.http.errormapping.SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(com.dralanor.scratch.core.http.SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
    }
}
, errorHandlingStrategy);
        } else {

// Same request as in the factory; the two copies are independent, so a change to path, headers or
// encoding has to be made in both.
com.dralanor.itch.http.ItchRequestParameter requestParameter = com.dralanor.itch.http.ItchRequestParameter
                        .get("/{tvAccount}")
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve("") ) 
                    .header("x-fonse-ctoken-for-tv-account", tvAccountId) 
                    .pathVariable("tvAccount", tvAccountId, com.dralanor.itch.http.ItchPathVariable.Encoding.PATH_SEGMENT)
                    .build(itchScope);

        // Built exactly once on this path, with no wrapper that could ask for a replacement
        // operation.
        operation = com.dralanor.scratch.core.operation.SCRATCHHttpOperation.<ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsSettings>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl) )
                    .networkQueue(itchScope.<com.dralanor.scratch.core.operation.SCRATCHNetworkQueue>get(com.dralanor.scratch.core.operation.SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.<com.dralanor.scratch.core.operation.SCRATCHOperationQueue>get(com.dralanor.scratch.core.operation.SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.<com.dralanor.scratch.core.operation.SCRATCHDispatchQueue>get(com.dralanor.scratch.core.operation.SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.<com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory>get(com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.<com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider>get(com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(requestParameter)
                    .httpResponseMapper(getMapper())
                    .optionalErrorMappingStrategy(itchScope.<com.dralanor.scratch.core.http.errormapping.SCRATCHHttpErrorMappingStrategy>get(com.dralanor.scratch.core.http.errormapping.SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(com.dralanor.scratch.core.http.SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
        // The typed helper is used here because this call returns a body; set and reset use the
        // no-content helper instead.
        return com.dralanor.scratch.core.event.SCRATCHPromiseHelpers.startOperationAndGetPromise(operation);
    }

    /**
     * Saves the given settings for one account as a JSON body in a POST to /{tvAccount}; the
     * promise carries no settings and only reports completion or failure.
     */
    public com.dralanor.scratch.core.event.SCRATCHPromise<SCRATCHNoContent> setSettings(final java.lang.String tvAccountId, final ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsSettings body) {
        final com.dralanor.itch.core.qualifier.ItchQualifierValues qualifierValues = com.dralanor.itch.core.qualifier.ItchQualifierValues.empty();
        // Same per-call lookup as in getSettings; a null strategy selects the unwrapped path.
        com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy.class, qualifierValues);

        com.dralanor.scratch.core.operation.SCRATCHOperation<SCRATCHNoContent> operation;
        if (errorHandlingStrategy != null) {
            // The factory captures both tvAccountId and the body reference, so the body is
            // serialized again each time an operation is created, from whatever that object holds
            // at that moment.
            operation = new com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling<SCRATCHNoContent>(new com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>() {
    @Override
    public com.dralanor.scratch.core.operation.SCRATCHOperation<SCRATCHNoContent> createNewOperation() {

// The body is produced by the mapper from getMapper with a JSON content type, so a mapper bound in
// the scope also controls what is sent.
com.dralanor.itch.http.ItchRequestParameter requestParameter = com.dralanor.itch.http.ItchRequestParameter
                        .post("/{tvAccount}")
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve("") ) 
                    .header("x-fonse-ctoken-for-tv-account", tvAccountId) 
                    .pathVariable("tvAccount", tvAccountId, com.dralanor.itch.http.ItchPathVariable.Encoding.PATH_SEGMENT)
                    .body(getMapper().mapBody(body, "application/json", false, true ))
                    .build(itchScope);

        // No response mapper is given because the result type is SCRATCHNoContent; every other
        // setting matches the GET.
        return com.dralanor.scratch.core.operation.SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl) )
                    .networkQueue(itchScope.<com.dralanor.scratch.core.operation.SCRATCHNetworkQueue>get(com.dralanor.scratch.core.operation.SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.<com.dralanor.scratch.core.operation.SCRATCHOperationQueue>get(com.dralanor.scratch.core.operation.SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.<com.dralanor.scratch.core.operation.SCRATCHDispatchQueue>get(com.dralanor.scratch.core.operation.SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.<com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory>get(com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.<com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider>get(com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(requestParameter)
                    .httpResponseMapper(null)
                    .optionalErrorMappingStrategy(itchScope.<com.dralanor.scratch.core.http.errormapping.SCRATCHHttpErrorMappingStrategy>get(com.dralanor.scratch.core.http.errormapping.SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(com.dralanor.scratch.core.http.SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
    }
}
, errorHandlingStrategy);
        } else {

// Duplicate of the factory's request; keep the method, headers, encoding and body mapping in step
// with it.
com.dralanor.itch.http.ItchRequestParameter requestParameter = com.dralanor.itch.http.ItchRequestParameter
                        .post("/{tvAccount}")
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve("") ) 
                    .header("x-fonse-ctoken-for-tv-account", tvAccountId) 
                    .pathVariable("tvAccount", tvAccountId, com.dralanor.itch.http.ItchPathVariable.Encoding.PATH_SEGMENT)
                    .body(getMapper().mapBody(body, "application/json", false, true ))
                    .build(itchScope);

        // On this path the body was serialized once, just above, when the request parameter was
        // built.
        operation = com.dralanor.scratch.core.operation.SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl) )
                    .networkQueue(itchScope.<com.dralanor.scratch.core.operation.SCRATCHNetworkQueue>get(com.dralanor.scratch.core.operation.SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.<com.dralanor.scratch.core.operation.SCRATCHOperationQueue>get(com.dralanor.scratch.core.operation.SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.<com.dralanor.scratch.core.operation.SCRATCHDispatchQueue>get(com.dralanor.scratch.core.operation.SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.<com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory>get(com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.<com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider>get(com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(requestParameter)
                    .httpResponseMapper(null)
                    .optionalErrorMappingStrategy(itchScope.<com.dralanor.scratch.core.http.errormapping.SCRATCHHttpErrorMappingStrategy>get(com.dralanor.scratch.core.http.errormapping.SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(com.dralanor.scratch.core.http.SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
        // The no-content helper goes with the null response mapper, so the promise resolves to
        // SCRATCHNoContent rather than to settings.
        return com.dralanor.scratch.core.event.SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(operation);
    }

    /**
     * Resets the settings of one account with a DELETE on /{tvAccount}, sending the same two
     * headers and no body; the promise only reports completion or failure.
     */
    public com.dralanor.scratch.core.event.SCRATCHPromise<SCRATCHNoContent> resetSettings(final java.lang.String tvAccountId) {
        final com.dralanor.itch.core.qualifier.ItchQualifierValues qualifierValues = com.dralanor.itch.core.qualifier.ItchQualifierValues.empty();
        // Same per-call lookup as the other methods; a null strategy selects the unwrapped path.
        com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy.class, qualifierValues);

        com.dralanor.scratch.core.operation.SCRATCHOperation<SCRATCHNoContent> operation;
        if (errorHandlingStrategy != null) {
            // Only tvAccountId is captured, so every operation the wrapper creates repeats an
            // identical DELETE.
            operation = new com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling<SCRATCHNoContent>(new com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>() {
    @Override
    public com.dralanor.scratch.core.operation.SCRATCHOperation<SCRATCHNoContent> createNewOperation() {

// Differs from setSettings only in the HTTP method and the absent body.
com.dralanor.itch.http.ItchRequestParameter requestParameter = com.dralanor.itch.http.ItchRequestParameter
                        .delete("/{tvAccount}")
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve("") ) 
                    .header("x-fonse-ctoken-for-tv-account", tvAccountId) 
                    .pathVariable("tvAccount", tvAccountId, com.dralanor.itch.http.ItchPathVariable.Encoding.PATH_SEGMENT)
                    .build(itchScope);

        return com.dralanor.scratch.core.operation.SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl) )
                    .networkQueue(itchScope.<com.dralanor.scratch.core.operation.SCRATCHNetworkQueue>get(com.dralanor.scratch.core.operation.SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.<com.dralanor.scratch.core.operation.SCRATCHOperationQueue>get(com.dralanor.scratch.core.operation.SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.<com.dralanor.scratch.core.operation.SCRATCHDispatchQueue>get(com.dralanor.scratch.core.operation.SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.<com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory>get(com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.<com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider>get(com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(requestParameter)
                    .httpResponseMapper(null)
                    .optionalErrorMappingStrategy(itchScope.<com.dralanor.scratch.core.http.errormapping.SCRATCHHttpErrorMappingStrategy>get(com.dralanor.scratch.core.http.errormapping.SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(com.dralanor.scratch.core.http.SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
    }
}
, errorHandlingStrategy);
        } else {

// Duplicate of the factory's request; keep the two copies identical when changing either.
com.dralanor.itch.http.ItchRequestParameter requestParameter = com.dralanor.itch.http.ItchRequestParameter
                        .delete("/{tvAccount}")
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve("") ) 
                    .header("x-fonse-ctoken-for-tv-account", tvAccountId) 
                    .pathVariable("tvAccount", tvAccountId, com.dralanor.itch.http.ItchPathVariable.Encoding.PATH_SEGMENT)
                    .build(itchScope);

        // Built once and started directly, without a response mapper, as in setSettings.
        operation = com.dralanor.scratch.core.operation.SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl) )
                    .networkQueue(itchScope.<com.dralanor.scratch.core.operation.SCRATCHNetworkQueue>get(com.dralanor.scratch.core.operation.SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.<com.dralanor.scratch.core.operation.SCRATCHOperationQueue>get(com.dralanor.scratch.core.operation.SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.<com.dralanor.scratch.core.operation.SCRATCHDispatchQueue>get(com.dralanor.scratch.core.operation.SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.<com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory>get(com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.<com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider>get(com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(requestParameter)
                    .httpResponseMapper(null)
                    .optionalErrorMappingStrategy(itchScope.<com.dralanor.scratch.core.http.errormapping.SCRATCHHttpErrorMappingStrategy>get(com.dralanor.scratch.core.http.errormapping.SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(com.dralanor.scratch.core.http.SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
        // Uses the no-content helper to match the null response mapper.
        return com.dralanor.scratch.core.event.SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(operation);
    }

    /**
     * Prefers a mapper registered in the scope, so a subclass bound there can replace the JSON
     * mapping for both decoding and encoding, and falls back to the default mapper when none is
     * bound.
     */
    private PersonalizedRecommendationsSettingsMapper getMapper() {
        // Unlike every other lookup in this class, this one passes no qualifier values.
        PersonalizedRecommendationsSettingsMapper mapper = itchScope.get(PersonalizedRecommendationsSettingsMapper.class);
        // Nothing stores the fallback, so a new default mapper is created on each call while the
        // scope has none bound.
        return (mapper == null) ? new PersonalizedRecommendationsSettingsMapper() : mapper;
    }

}
