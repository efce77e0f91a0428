/*
 * Builds the HTTP operations that read, create and delete the mobile TV package subscription at
 * the /tbrPackageSubscription path: a GET mapped to a subscription model, a POST carrying a JSON
 * body, and a DELETE with a deviceType parameter. Every collaborator (queues, request factory,
 * header provider, error mapping, mappers) is looked up in the injected ItchScope, and the base
 * URL goes through the scope's property resolver. Each public method checks the scope for an
 * error-handling strategy; when one exists, requests are built inside a factory handed to a
 * wrapper, otherwise one operation is built directly at call time.
 */
package ca.evtara.fiberemote.core.mobiletv;

import ca.evtara.fiberemote.core.mobiletv.model.MobileTvPackageSubscription;
import ca.evtara.fiberemote.core.mobiletv.model.MobileTvPackageSubscriptionBody;
import ca.evtara.fiberemote.core.mobiletv.model.MobileTvPackageSubscriptionBodyMapper;
import ca.evtara.fiberemote.core.mobiletv.model.MobileTvPackageSubscriptionMapper;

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
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;

/**
 * Holds no per-request state, only the scope and base URL, so one instance can produce any number
 * of operations.
 */
final public class MobileTvPackageSubscriptionConnector_ItchImplementation implements MobileTvPackageSubscriptionConnector {

    /**
     * Queried with ItchQualifierValues.empty() for all operation dependencies, and with no
     * qualifier for the two mappers.
     */
    private final ItchScope itchScope;
    /**
     * Unresolved base URL; it goes through the property resolver on every build rather than once
     * here, so each operation uses whatever the resolver returns at that moment.
     */
    private String baseUrl;

    /**
     * Stores both arguments without checks; a null scope only fails once an operation method first
     * calls itchScope.get.
     */
    public MobileTvPackageSubscriptionConnector_ItchImplementation(final ItchScope itchScope, final String baseUrl) {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    /**
     * Builds the fetch operation: a GET whose response is turned into a
     * MobileTvPackageSubscription by the subscription mapper.
     */
    public SCRATCHOperation<MobileTvPackageSubscription> getMobileTvPackageSubscription() {
        // Final so the anonymous factory below can capture it; the same empty qualifiers select
        // every dependency on both build paths.
        final ItchQualifierValues itchQualifierValues = ItchQualifierValues.empty();
        // A null strategy means none is bound in the scope, and that alone decides which build
        // path runs.
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, itchQualifierValues);
        // Assigned exactly once in either branch, which the compiler enforces for this final
        // local.
        final SCRATCHOperation<MobileTvPackageSubscription> result;
        // Wrapped path: request and operation are created inside createNewOperation, so each
        // operation the wrapper obtains gets its own request parameter and a freshly resolved base
        // URL.
        if (errorHandlingStrategy != null) {
            result = new SCRATCHOperationErrorHandling<>(
                      new SCRATCHOperationErrorHandling.OperationFactory<MobileTvPackageSubscription>() {
                        @Override
                        public SCRATCHOperation<MobileTvPackageSubscription> createNewOperation() {
                       // The GET carries no body and no parameters, only the path.
                       ItchRequestParameter itchRequestParameter = ItchRequestParameter.get("/tbrPackageSubscription").build(itchScope);
                            // These builder settings mirror the direct path below line for line; a
                            // change to one path must be copied to the other or the two will
                            // behave differently.
                            return SCRATCHHttpOperation.<MobileTvPackageSubscription>builder()
                        .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                        .httpRequestParameter(itchRequestParameter)
                        .httpResponseMapper(getMobileTvPackageSubscriptionMapper())
                                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                                    .build();
                        }
                      }, 
                      errorHandlingStrategy
            );
        }
        else {
                       // Direct path: the request parameter and every dependency are resolved
                       // once, at the moment this method is called.
                       ItchRequestParameter itchRequestParameter = ItchRequestParameter.get("/tbrPackageSubscription").build(itchScope);
            // The error-mapping strategy is passed as the scope returns it, and the cache policy
            // is the same USE_PROTOCOL_CACHE_POLICY used by all three operations.
            result = SCRATCHHttpOperation.<MobileTvPackageSubscription>builder()
                        .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                        .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                        .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                        .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                        .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                        .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                        .httpRequestParameter(itchRequestParameter)
                        .httpResponseMapper(getMobileTvPackageSubscriptionMapper())
                        .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                        .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                        .build();
        }
        // Callers get the same SCRATCHOperation type whether or not it is wrapped, so they cannot
        // tell which path was taken.
        return result;
    }

    /**
     * Builds a POST whose body is the JSON mapping of body; the result type carries no content, so
     * no response mapper is supplied.
     */
    public SCRATCHOperation<SCRATCHNoContent> subscribeToMobileTvPackage(final MobileTvPackageSubscriptionBody body) {
        // Final for the same capture reason as in the fetch method.
        final ItchQualifierValues itchQualifierValues = ItchQualifierValues.empty();
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, itchQualifierValues);
        final SCRATCHOperation<SCRATCHNoContent> result;
        if (errorHandlingStrategy != null) {
            // The factory captures body and maps it again on each createNewOperation call, so
            // changes made to the body object before a later call are reflected in that operation.
            result = new SCRATCHOperationErrorHandling<>(
                      new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>() {
                        @Override
                        public SCRATCHOperation<SCRATCHNoContent> createNewOperation() {
                       // Mapping runs while the request parameter is built, before the operation
                       // builder, so a failure in mapBody is thrown from here rather than when the
                       // operation executes.
                       ItchRequestParameter itchRequestParameter = ItchRequestParameter.post("/tbrPackageSubscription")
                                   .body(getMobileTvPackageSubscriptionBodyMapper().mapBody(body, "application/json", false, true))
                                   .build(itchScope);
                            // Identical to the GET settings except for the request parameter and
                            // the null response mapper.
                            return SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                        .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                        .httpRequestParameter(itchRequestParameter)
                        .httpResponseMapper(null)
                                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                                    .build();
                        }
                      }, 
                      errorHandlingStrategy
            );
        }
        else {
                       // Direct path: the body is mapped once, at call time, and any mapping
                       // failure is thrown from this method itself.
                       ItchRequestParameter itchRequestParameter = ItchRequestParameter.post("/tbrPackageSubscription")
                   .body(getMobileTvPackageSubscriptionBodyMapper().mapBody(body, "application/json", false, true))
                   .build(itchScope);
            // Must stay in step with the factory version above.
            result = SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                        .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                        .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                        .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                        .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                        .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                        .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                        .httpRequestParameter(itchRequestParameter)
                        .httpResponseMapper(null)
                        .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                        .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                        .build();
        }
        // Either the wrapper or the plain operation, as in the fetch method.
        return result;
    }

    /**
     * Builds a DELETE that names the device type as a request parameter; like the POST it yields
     * no content.
     */
    public SCRATCHOperation<SCRATCHNoContent> unsubscribeToMobileTvPackage(final String deviceType) {
        // Final so the factory can capture it, as in the other two methods.
        final ItchQualifierValues itchQualifierValues = ItchQualifierValues.empty();
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, itchQualifierValues);
        final SCRATCHOperation<SCRATCHNoContent> result;
        // The wrapped path again defers building the request until createNewOperation runs.
        if (errorHandlingStrategy != null) {
            result = new SCRATCHOperationErrorHandling<>(
                      new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>() {
                        @Override
                        public SCRATCHOperation<SCRATCHNoContent> createNewOperation() {
                       // deviceType is passed to param as given and captured by the factory, so
                       // every operation it creates sends the same value.
                       ItchRequestParameter itchRequestParameter = ItchRequestParameter.delete("/tbrPackageSubscription")
                                   .param("deviceType", deviceType)
                                   .build(itchScope);
                            // Same builder settings as the POST; only the method and parameter
                            // differ.
                            return SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                        .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                        .httpRequestParameter(itchRequestParameter)
                        .httpResponseMapper(null)
                                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                                    .build();
                        }
                      }, 
                      errorHandlingStrategy
            );
        }
        else {
                       // Direct path builds the DELETE request once with the same parameter name.
                       ItchRequestParameter itchRequestParameter = ItchRequestParameter.delete("/tbrPackageSubscription")
                   .param("deviceType", deviceType)
                   .build(itchScope);
            // Kept identical to the factory version above.
            result = SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                        .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                        .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                        .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                        .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                        .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                        .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                        .httpRequestParameter(itchRequestParameter)
                        .httpResponseMapper(null)
                        .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                        .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                        .build();
        }
        return result;
    }

    /**
     * Prefers a mapper bound in the scope and otherwise creates a default one.
     */
    private MobileTvPackageSubscriptionMapper getMobileTvPackageSubscriptionMapper() {
        MobileTvPackageSubscriptionMapper mapper = itchScope.get(MobileTvPackageSubscriptionMapper.class);
        // The fallback is not stored, so when the scope has no mapper a new instance is created on
        // every build.
        if (mapper == null) {
            mapper = new MobileTvPackageSubscriptionMapper();
        }
        return mapper;
    }

    /**
     * Same lookup-then-fallback rule for the body mapper used by the POST; without a scope
     * binding, each call creates a new instance.
     */
    private MobileTvPackageSubscriptionBodyMapper getMobileTvPackageSubscriptionBodyMapper() {
        MobileTvPackageSubscriptionBodyMapper mapper = itchScope.get(MobileTvPackageSubscriptionBodyMapper.class);
        if (mapper == null) {
            mapper = new MobileTvPackageSubscriptionBodyMapper();
        }
        return mapper;
    }
}
