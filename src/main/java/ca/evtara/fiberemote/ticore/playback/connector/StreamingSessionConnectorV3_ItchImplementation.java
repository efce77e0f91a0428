/*
 * Builds HTTP operations that create, update and delete streaming sessions under a TV account,
 * with every collaborator taken from the shared itchScope. Each public method first asks the scope
 * for an SCRATCHErrorHandlingStrategy using empty qualifiers. If the scope has one, the method
 * returns an SCRATCHOperationErrorHandling around a factory that rebuilds the request and the
 * SCRATCHHttpOperation each time it is called. If not, the method builds one SCRATCHHttpOperation
 * directly. Request bodies pass through per-type custom mappers and session responses through
 * StreamingSessionMapper; each is looked up in the scope, or newly constructed when the scope has
 * none.
 */
package ca.evtara.fiberemote.ticore.playback.connector;

import com.dralanor.itch.core.ItchScope;

@SuppressWarnings({ "all" })
public final class StreamingSessionConnectorV3_ItchImplementation implements StreamingSessionConnectorV3 {
    // Sole source of dependencies for every operation: queues, the request factory, the header
    // provider, the error strategies, the mappers and the property resolver all come from this
    // scope. No collaborator is held in a field, so changes to the scope's bindings take effect on
    // the next build.
    private final ItchScope itchScope;
    // Kept unresolved; each operation build passes it through the scope's property resolver, so
    // the effective base URL is worked out when an operation is built, not when this object is
    // constructed. Nothing in this class reassigns it after construction.
    private String baseUrl;

    // Stores both arguments without any checks, so a null scope only shows up when one of the
    // operations is first built.
    public StreamingSessionConnectorV3_ItchImplementation(com.dralanor.itch.core.ItchScope itchScope, java.lang.String baseUrl) {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }


    /**
     * Creates a streaming session associated with a specific TV account.
     * The TV account token is passed in the header.
     */
    @Override
    public com.dralanor.scratch.core.operation.SCRATCHOperation<ca.evtara.fiberemote.ticore.playback.model.StreamingSession> createSession(java.lang.String tvAccount,
        ca.evtara.fiberemote.ticore.playback.model.CreateStreamingSessionRequestBody body) {
        // Empty qualifiers make every itchScope.get in this method look up unqualified bindings;
        // the factory closure below captures this same instance.
        com.dralanor.itch.core.qualifier.ItchQualifierValues qualifierValues = com.dralanor.itch.core.qualifier.ItchQualifierValues.empty();

        // The strategy is optional: a null result selects the direct, single-operation path
        // further down.
        com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy.class, qualifierValues);

        // With a strategy present, the method returns the wrapper at once and builds no request
        // itself until the wrapper asks the factory.
        if (errorHandlingStrategy != null) {
            // The factory lets the error handling strategy build a fresh operation for each attempt
            com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling.OperationFactory<ca.evtara.fiberemote.ticore.playback.model.StreamingSession> operationFactory = new com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling.OperationFactory<ca.evtara.fiberemote.ticore.playback.model.StreamingSession>() {
                // Runs once per attempt the wrapper requests, so the headers, the mapped body and
                // every scope lookup are redone each time. A later attempt therefore sees current
                // property values and current scope bindings.
                @Override
                public com.dralanor.scratch.core.operation.SCRATCHOperation<ca.evtara.fiberemote.ticore.playback.model.StreamingSession> createNewOperation() {
                    // POST to the streamings collection. The TV account value goes both into a
                    // header and into the {tvAccount} path segment; PATH_SEGMENT encoding applies
                    // to the path copy only. The body is serialized as application/json through
                    // the create-body mapper.
                    com.dralanor.itch.http.ItchRequestParameter _requestParameters = com.dralanor.itch.http.ItchRequestParameter.post("/tvAccounts/{tvAccount}/streamings")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                    .pathVariable("tvAccount", tvAccount, com.dralanor.itch.http.ItchPathVariable.Encoding.PATH_SEGMENT)
                    .body(getCreateStreamingSessionRequestBodyCustomMapper().mapBody(body, "application/json", false,true))
                    .build(itchScope);

                    // Each attempt gets a new SCRATCHHttpOperation wired with the resolved base
                    // URL, the request built just above, and the StreamingSessionMapper that turns
                    // the response into a StreamingSession. The protocol cache policy is fixed for
                    // this call.
                    return com.dralanor.scratch.core.operation.SCRATCHHttpOperation.<ca.evtara.fiberemote.ticore.playback.model.StreamingSession>builder()
                        .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                        .networkQueue(itchScope.get(com.dralanor.scratch.core.operation.SCRATCHNetworkQueue.class, qualifierValues))
                        .operationQueue(itchScope.get(com.dralanor.scratch.core.operation.SCRATCHOperationQueue.class, qualifierValues))
                        .dispatchQueue(itchScope.get(com.dralanor.scratch.core.operation.SCRATCHDispatchQueue.class, qualifierValues))
                        .httpRequestFactory(itchScope.get(com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory.class, qualifierValues))
                        .httpHeaderProvider(itchScope.get(com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider.class, qualifierValues))
                        .httpRequestParameter(_requestParameters)
                        .httpResponseMapper(getStreamingSessionMapper())
                        .optionalErrorMappingStrategy(itchScope.get(com.dralanor.scratch.core.http.errormapping.SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                        .httpCachePolicy(com.dralanor.scratch.core.http.SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                        .build();
                }
            };

            // The caller receives the error-handling wrapper, not an HTTP operation. How many
            // times the factory runs, and when, is decided by errorHandlingStrategy.
            return new com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling<>(operationFactory, errorHandlingStrategy);
        }

        // Direct path with no strategy: builds the same request as the factory, but only once, so
        // no attempt is repeated by this code. Any edit to the request here must also be made
        // inside the factory above, or the two paths will send different requests.
        com.dralanor.itch.http.ItchRequestParameter _requestParameters = com.dralanor.itch.http.ItchRequestParameter.post("/tvAccounts/{tvAccount}/streamings")
            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
            .header("x-fonse-ctoken-for-tv-account", tvAccount)
            .pathVariable("tvAccount", tvAccount, com.dralanor.itch.http.ItchPathVariable.Encoding.PATH_SEGMENT)
            .body(getCreateStreamingSessionRequestBodyCustomMapper().mapBody(body, "application/json", false,true))
            .build(itchScope);

        // Same wiring as the factory branch. Failures reach the caller through this single
        // operation, mapped by whatever SCRATCHHttpErrorMappingStrategy the scope returns.
        return com.dralanor.scratch.core.operation.SCRATCHHttpOperation.<ca.evtara.fiberemote.ticore.playback.model.StreamingSession>builder()
            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
            .networkQueue(itchScope.get(com.dralanor.scratch.core.operation.SCRATCHNetworkQueue.class, qualifierValues))
            .operationQueue(itchScope.get(com.dralanor.scratch.core.operation.SCRATCHOperationQueue.class, qualifierValues))
            .dispatchQueue(itchScope.get(com.dralanor.scratch.core.operation.SCRATCHDispatchQueue.class, qualifierValues))
            .httpRequestFactory(itchScope.get(com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory.class, qualifierValues))
            .httpHeaderProvider(itchScope.get(com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider.class, qualifierValues))
            .httpRequestParameter(_requestParameters)
            .httpResponseMapper(getStreamingSessionMapper())
            .optionalErrorMappingStrategy(itchScope.get(com.dralanor.scratch.core.http.errormapping.SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
            .httpCachePolicy(com.dralanor.scratch.core.http.SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
            .build();
    }


    /**
     * Modifies an existing streaming session, identified by its
     * streaming id. The TV account token is passed in the header.
     */
    @Override
    public com.dralanor.scratch.core.operation.SCRATCHOperation<ca.evtara.fiberemote.ticore.playback.model.StreamingSession> updateSession(java.lang.String tvAccount,
        java.lang.String streamingId,
        ca.evtara.fiberemote.ticore.playback.model.UpdateStreamingSessionRequestBody body) {
        // Fresh empty qualifiers for this method; all lookups below, including those inside the
        // factory, use unqualified bindings.
        com.dralanor.itch.core.qualifier.ItchQualifierValues qualifierValues = com.dralanor.itch.core.qualifier.ItchQualifierValues.empty();

        // As in createSession, a missing strategy leads to a single direct operation instead of
        // the wrapper.
        com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy.class, qualifierValues);

        // The strategy, when present, owns the factory; this method only wires the factory and the
        // strategy together.
        if (errorHandlingStrategy != null) {
            // The factory lets the error handling strategy build a fresh operation for each attempt
            com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling.OperationFactory<ca.evtara.fiberemote.ticore.playback.model.StreamingSession> operationFactory = new com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling.OperationFactory<ca.evtara.fiberemote.ticore.playback.model.StreamingSession>() {
                // Rebuilt per attempt, so the path variables and the re-mapped body are recomputed
                // each time. Because the closure captures body, every attempt serializes that same
                // argument object.
                @Override
                public com.dralanor.scratch.core.operation.SCRATCHOperation<ca.evtara.fiberemote.ticore.playback.model.StreamingSession> createNewOperation() {
                    // PUT addresses one session through two encoded path segments, {tvAccount} and
                    // {streamingId}. The account value is also sent in the token header, and the
                    // update-body mapper serializes the body as application/json.
                    com.dralanor.itch.http.ItchRequestParameter _requestParameters = com.dralanor.itch.http.ItchRequestParameter.put("/tvAccounts/{tvAccount}/streamings/{streamingId}")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                    .pathVariable("tvAccount", tvAccount, com.dralanor.itch.http.ItchPathVariable.Encoding.PATH_SEGMENT)
                    .pathVariable("streamingId", streamingId, com.dralanor.itch.http.ItchPathVariable.Encoding.PATH_SEGMENT)
                    .body(getUpdateStreamingSessionRequestBodyCustomMapper().mapBody(body, "application/json", false,true))
                    .build(itchScope);

                    // The response of an update is mapped with the same StreamingSessionMapper
                    // used for creation, so both calls yield a StreamingSession.
                    return com.dralanor.scratch.core.operation.SCRATCHHttpOperation.<ca.evtara.fiberemote.ticore.playback.model.StreamingSession>builder()
                        .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                        .networkQueue(itchScope.get(com.dralanor.scratch.core.operation.SCRATCHNetworkQueue.class, qualifierValues))
                        .operationQueue(itchScope.get(com.dralanor.scratch.core.operation.SCRATCHOperationQueue.class, qualifierValues))
                        .dispatchQueue(itchScope.get(com.dralanor.scratch.core.operation.SCRATCHDispatchQueue.class, qualifierValues))
                        .httpRequestFactory(itchScope.get(com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory.class, qualifierValues))
                        .httpHeaderProvider(itchScope.get(com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider.class, qualifierValues))
                        .httpRequestParameter(_requestParameters)
                        .httpResponseMapper(getStreamingSessionMapper())
                        .optionalErrorMappingStrategy(itchScope.get(com.dralanor.scratch.core.http.errormapping.SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                        .httpCachePolicy(com.dralanor.scratch.core.http.SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                        .build();
                }
            };

            // Returns the wrapper; the first HTTP operation is only built when the strategy calls
            // createNewOperation.
            return new com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling<>(operationFactory, errorHandlingStrategy);
        }

        // Single-shot equivalent of the factory request; changes to the path, the headers or the
        // body mapping need to be made in both places.
        com.dralanor.itch.http.ItchRequestParameter _requestParameters = com.dralanor.itch.http.ItchRequestParameter.put("/tvAccounts/{tvAccount}/streamings/{streamingId}")
            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
            .header("x-fonse-ctoken-for-tv-account", tvAccount)
            .pathVariable("tvAccount", tvAccount, com.dralanor.itch.http.ItchPathVariable.Encoding.PATH_SEGMENT)
            .pathVariable("streamingId", streamingId, com.dralanor.itch.http.ItchPathVariable.Encoding.PATH_SEGMENT)
            .body(getUpdateStreamingSessionRequestBodyCustomMapper().mapBody(body, "application/json", false,true))
            .build(itchScope);

        // Built once and returned directly, with no retry wrapper around it.
        return com.dralanor.scratch.core.operation.SCRATCHHttpOperation.<ca.evtara.fiberemote.ticore.playback.model.StreamingSession>builder()
            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
            .networkQueue(itchScope.get(com.dralanor.scratch.core.operation.SCRATCHNetworkQueue.class, qualifierValues))
            .operationQueue(itchScope.get(com.dralanor.scratch.core.operation.SCRATCHOperationQueue.class, qualifierValues))
            .dispatchQueue(itchScope.get(com.dralanor.scratch.core.operation.SCRATCHDispatchQueue.class, qualifierValues))
            .httpRequestFactory(itchScope.get(com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory.class, qualifierValues))
            .httpHeaderProvider(itchScope.get(com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider.class, qualifierValues))
            .httpRequestParameter(_requestParameters)
            .httpResponseMapper(getStreamingSessionMapper())
            .optionalErrorMappingStrategy(itchScope.get(com.dralanor.scratch.core.http.errormapping.SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
            .httpCachePolicy(com.dralanor.scratch.core.http.SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
            .build();
    }


    /**
     * Deletes an existing streaming session, identified by its
     * streaming id. The TV account token is passed in the header;
     * the playback position in seconds and the bitrate are sent
     * as query parameters.
     */
    @Override
    public com.dralanor.scratch.core.operation.SCRATCHOperation<com.dralanor.scratch.core.operation.SCRATCHNoContent> deleteSession(
        java.lang.String tvAccount, java.lang.String streamingId,
        int bookmarkPositionInSeconds,
        int bitrate) {
        // Empty qualifiers again, so this method resolves the same unqualified bindings as the
        // other two.
        com.dralanor.itch.core.qualifier.ItchQualifierValues qualifierValues = com.dralanor.itch.core.qualifier.ItchQualifierValues.empty();

        // A null strategy sends control to the direct path after the if block.
        com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy.class, qualifierValues);

        // The wrapper path; the bookmark and bitrate ints are captured by the factory and reused
        // unchanged on every attempt.
        if (errorHandlingStrategy != null) {
            // The factory lets the error handling strategy build a fresh operation for each attempt
            com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling.OperationFactory<com.dralanor.scratch.core.operation.SCRATCHNoContent> operationFactory = new com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling.OperationFactory<com.dralanor.scratch.core.operation.SCRATCHNoContent>() {
                // Each call rebuilds the DELETE request and its operation from scratch, repeating
                // every scope lookup.
                @Override
                public com.dralanor.scratch.core.operation.SCRATCHOperation<com.dralanor.scratch.core.operation.SCRATCHNoContent> createNewOperation() {
                    // DELETE sends no body. The playback position in seconds goes out as the
                    // bookmark query parameter and the bitrate as the bitrate query parameter,
                    // both as the int arguments given. Zero or negative values are passed through
                    // unchanged, since nothing here checks them.
                    com.dralanor.itch.http.ItchRequestParameter _requestParameters = com.dralanor.itch.http.ItchRequestParameter.delete("/tvAccounts/{tvAccount}/streamings/{streamingId}")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                    .pathVariable("tvAccount", tvAccount, com.dralanor.itch.http.ItchPathVariable.Encoding.PATH_SEGMENT)
                    .pathVariable("streamingId", streamingId, com.dralanor.itch.http.ItchPathVariable.Encoding.PATH_SEGMENT)
                    .param("bookmark", bookmarkPositionInSeconds)
                    .param("bitrate", bitrate)
                    .build(itchScope);

                    // The result type is SCRATCHNoContent and no response mapper is supplied here,
                    // unlike create and update, so no StreamingSession is produced from the reply.
                    return com.dralanor.scratch.core.operation.SCRATCHHttpOperation.<com.dralanor.scratch.core.operation.SCRATCHNoContent>builder()
                        .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                        .networkQueue(itchScope.get(com.dralanor.scratch.core.operation.SCRATCHNetworkQueue.class, qualifierValues))
                        .operationQueue(itchScope.get(com.dralanor.scratch.core.operation.SCRATCHOperationQueue.class, qualifierValues))
                        .dispatchQueue(itchScope.get(com.dralanor.scratch.core.operation.SCRATCHDispatchQueue.class, qualifierValues))
                        .httpRequestFactory(itchScope.get(com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory.class, qualifierValues))
                        .httpHeaderProvider(itchScope.get(com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider.class, qualifierValues))
                        .httpRequestParameter(_requestParameters)
                        .httpResponseMapper(null)
                        .optionalErrorMappingStrategy(itchScope.get(com.dralanor.scratch.core.http.errormapping.SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                        .httpCachePolicy(com.dralanor.scratch.core.http.SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                        .build();
                }
            };

            // Returns the wrapper around the DELETE factory; success is reported as
            // SCRATCHNoContent.
            return new com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling<>(operationFactory, errorHandlingStrategy);
        }

        // Direct-path copy of the DELETE request, with the same headers, path segments and query
        // parameters, built exactly once.
        com.dralanor.itch.http.ItchRequestParameter _requestParameters = com.dralanor.itch.http.ItchRequestParameter.delete("/tvAccounts/{tvAccount}/streamings/{streamingId}")
            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
            .header("x-fonse-ctoken-for-tv-account", tvAccount)
            .pathVariable("tvAccount", tvAccount, com.dralanor.itch.http.ItchPathVariable.Encoding.PATH_SEGMENT)
            .pathVariable("streamingId", streamingId, com.dralanor.itch.http.ItchPathVariable.Encoding.PATH_SEGMENT)
            .param("bookmark", bookmarkPositionInSeconds)
            .param("bitrate", bitrate)
            .build(itchScope);

        // Single DELETE operation with a null response mapper, matching the factory branch.
        return com.dralanor.scratch.core.operation.SCRATCHHttpOperation.<com.dralanor.scratch.core.operation.SCRATCHNoContent>builder()
            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
            .networkQueue(itchScope.get(com.dralanor.scratch.core.operation.SCRATCHNetworkQueue.class, qualifierValues))
            .operationQueue(itchScope.get(com.dralanor.scratch.core.operation.SCRATCHOperationQueue.class, qualifierValues))
            .dispatchQueue(itchScope.get(com.dralanor.scratch.core.operation.SCRATCHDispatchQueue.class, qualifierValues))
            .httpRequestFactory(itchScope.get(com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory.class, qualifierValues))
            .httpHeaderProvider(itchScope.get(com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider.class, qualifierValues))
            .httpRequestParameter(_requestParameters)
            .httpResponseMapper(null)
            .optionalErrorMappingStrategy(itchScope.get(com.dralanor.scratch.core.http.errormapping.SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
            .httpCachePolicy(com.dralanor.scratch.core.http.SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
            .build();
    }

    // Looks the mapper up in the scope with no qualifier argument, and creates a new default
    // instance when the scope returns null. Nothing is cached: every request build repeats the
    // lookup and may construct a new mapper.
    private ca.evtara.fiberemote.ticore.playback.model.UpdateStreamingSessionRequestBodyCustomMapper getUpdateStreamingSessionRequestBodyCustomMapper() {
        ca.evtara.fiberemote.ticore.playback.model.UpdateStreamingSessionRequestBodyCustomMapper customMapper = itchScope.get(ca.evtara.fiberemote.ticore.playback.model.UpdateStreamingSessionRequestBodyCustomMapper.class);

        // A scope binding, when present, takes priority over the default mapper; it is used only
        // for update bodies.
        if (customMapper == null) {
            customMapper = new ca.evtara.fiberemote.ticore.playback.model.UpdateStreamingSessionRequestBodyCustomMapper();
        }

        return customMapper;
    }

    // Same lookup-then-default rule as the update mapper, applied to create bodies; a scope
    // binding overrides the default for createSession.
    private ca.evtara.fiberemote.ticore.playback.model.CreateStreamingSessionRequestBodyCustomMapper getCreateStreamingSessionRequestBodyCustomMapper() {
        ca.evtara.fiberemote.ticore.playback.model.CreateStreamingSessionRequestBodyCustomMapper customMapper = itchScope.get(ca.evtara.fiberemote.ticore.playback.model.CreateStreamingSessionRequestBodyCustomMapper.class);

        // Falls back to a newly constructed mapper, so a scope without this binding still produces
        // a mapped body.
        if (customMapper == null) {
            customMapper = new ca.evtara.fiberemote.ticore.playback.model.CreateStreamingSessionRequestBodyCustomMapper();
        }

        return customMapper;
    }

    // Supplies the response mapper used by create and update. The scope binding wins when present;
    // otherwise a new StreamingSessionMapper is constructed on each call.
    private ca.evtara.fiberemote.ticore.playback.model.StreamingSessionMapper getStreamingSessionMapper() {
        ca.evtara.fiberemote.ticore.playback.model.StreamingSessionMapper mapper = itchScope.get(ca.evtara.fiberemote.ticore.playback.model.StreamingSessionMapper.class);

        // The null check keeps the response mapper non-null for create and update even when the
        // scope has no binding for it.
        if (mapper == null) {
            mapper = new ca.evtara.fiberemote.ticore.playback.model.StreamingSessionMapper();
        }
        return mapper;
    }
}
