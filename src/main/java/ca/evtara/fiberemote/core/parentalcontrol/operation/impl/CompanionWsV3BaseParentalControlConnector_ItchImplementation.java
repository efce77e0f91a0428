/*
 * Builds and starts HTTP operations against the TV account parental control settings endpoint. A
 * GET reads the settings and maps the reply with a ParentalControlSettingsMapper; a POST sends a
 * JSON body made by a ParentalControlSettingsUpdateMapper and yields no content. Every
 * collaborator is looked up from the ItchScope on each call with empty qualifiers: queues, request
 * factory, header provider, error mapping and mappers. When the scope holds an
 * SCRATCHErrorHandlingStrategy, the request is wrapped in SCRATCHOperationErrorHandling through a
 * factory that rebuilds it on demand; otherwise one operation is built directly. Both methods
 * finish by starting the operation and returning its promise.
 */
package ca.evtara.fiberemote.core.parentalcontrol.operation.impl;

import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettings;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsMapper;

import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.http.ItchPathVariable;
import com.dralanor.itch.http.ItchRequestParameter;
import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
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
 * Itch implementation of CompanionWsV3BaseParentalControlConnector.
 */
public final class CompanionWsV3BaseParentalControlConnector_ItchImplementation implements
        CompanionWsV3BaseParentalControlConnector {
    /**
     * The source of property resolution and service lookups, consulted on each request rather than
     * once at construction.
     */
    private final ItchScope itchScope;

    /**
     * Stored unresolved and passed through the property resolver each time an operation is built.
     */
    private String baseUrl;

    public CompanionWsV3BaseParentalControlConnector_ItchImplementation(ItchScope itchScope, String baseUrl) {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    @Override
    public SCRATCHPromise<ParentalControlSettings> fetchSettings(SCRATCHSubscriptionManager subscriptionManager,
            final String tvAccount) {
        // Empty qualifiers make every lookup below use the scope's unqualified bindings.
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();

        SCRATCHOperation<ParentalControlSettings> operation = null;
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class,
                qualifierValues);
        // The presence of a strategy in the scope decides between the wrapped and the plain path;
        // both build the same request.
        if (errorHandlingStrategy != null) {
            // The wrapper is given a factory instead of a built operation, so it can call
            // createNewOperation again and get a fresh request with freshly resolved headers and
            // base URL.
            operation = new SCRATCHOperationErrorHandling<ParentalControlSettings>(
                    new SCRATCHOperationErrorHandling.OperationFactory<ParentalControlSettings>() {

                        @Override
                        public SCRATCHOperation<ParentalControlSettings> createNewOperation() {
                            // The TV account id is sent twice: as a header and as the {tvAccount}
                            // path variable, encoded as a single path segment.
                            ItchRequestParameter parameter = ItchRequestParameter.get(
                                    "/tvAccounts/{tvAccount}/parentalControlSettings")
                                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                                    .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                                    .build(itchScope);

                            // Responses are turned into ParentalControlSettings by the scope's
                            // mapper or a default one, and HTTP errors go through the optional
                            // error mapping strategy when the scope has one.
                            return SCRATCHHttpOperation
                                    .<ParentalControlSettings>builder()
                                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class,
                                            qualifierValues))
                                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class,
                                            qualifierValues))
                                    .httpRequestParameter(parameter)
                                    .httpResponseMapper(getParentalControlSettingsMapper())
                                    .optionalErrorMappingStrategy(itchScope.get(
                                            SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                                    .build();
                        }
                    }, errorHandlingStrategy);
        } else {
            // Mirrors the request built inside the factory above; a change to the path, headers or
            // encoding must be made in both places.
            ItchRequestParameter parameter = ItchRequestParameter
                    .get("/tvAccounts/{tvAccount}/parentalControlSettings")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                    .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .build(itchScope);

            // Built once with the same settings as the factory branch, so no retry wrapper is
            // involved here.
            operation = SCRATCHHttpOperation
                    .<ParentalControlSettings>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(parameter)
                    .httpResponseMapper(getParentalControlSettingsMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class,
                            qualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY).build();
        }

        // Starts the operation at once and ties it to subscriptionManager; the promise settles
        // with the mapped settings or the operation's error.
        return SCRATCHPromiseHelpers.<ParentalControlSettings>startOperationAndGetPromise(operation,
                subscriptionManager);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createUpdateSettings(SCRATCHSubscriptionManager subscriptionManager,
            final String tvAccount, final ParentalControlSettingsUpdate accountParentalControlSettings) {
        // Lookups use the same unqualified bindings as the fetch.
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();

        SCRATCHOperation<SCRATCHNoContent> operation = null;
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class,
                qualifierValues);
        // Chooses the retry-capable wrapper only when an error handling strategy is bound, as in
        // the fetch.
        if (errorHandlingStrategy != null) {
            operation = new SCRATCHOperationErrorHandling<SCRATCHNoContent>(
                    new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>() {

                        @Override
                        public SCRATCHOperation<SCRATCHNoContent> createNewOperation() {
                            // A POST to the same path as the fetch. The body is serialized on each
                            // rebuild from accountParentalControlSettings as "application/json",
                            // with the mapper's two flags passed as false and true.
                            ItchRequestParameter parameter = ItchRequestParameter.post(
                                    "/tvAccounts/{tvAccount}/parentalControlSettings")
                                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                                    .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                                    .body(getParentalControlSettingsUpdateMapper().mapBody(
                                            accountParentalControlSettings, "application/json", false, true))
                                    .build(itchScope);

                            // The response mapper is null because the caller expects no content,
                            // so no reply body is mapped.
                            return SCRATCHHttpOperation
                                    .<SCRATCHNoContent>builder()
                                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class,
                                            qualifierValues))
                                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class,
                                            qualifierValues))
                                    .httpRequestParameter(parameter)
                                    .httpResponseMapper(null)
                                    .optionalErrorMappingStrategy(itchScope.get(
                                            SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                                    .build();
                        }
                    }, errorHandlingStrategy);
        } else {
            // Must stay identical to the factory branch's POST request, including the body mapping
            // arguments.
            ItchRequestParameter parameter = ItchRequestParameter
                    .post("/tvAccounts/{tvAccount}/parentalControlSettings")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                    .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .body(getParentalControlSettingsUpdateMapper().mapBody(accountParentalControlSettings,
                            "application/json", false, true))
                    .build(itchScope);

            // A single operation with a null response mapper, matching the wrapped branch.
            operation = SCRATCHHttpOperation
                    .<SCRATCHNoContent>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(parameter)
                    .httpResponseMapper(null)
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class,
                            qualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY).build();
        }

        // The no-content variant is used because the operation has no response mapper to produce a
        // value.
        return SCRATCHPromiseHelpers.<SCRATCHNoContent>startNoContentOperationAndGetPromise(operation,
                subscriptionManager);
    }

    /**
     * A mapper bound in the scope takes precedence; otherwise a new default mapper is created on
     * every call.
     */
    private ParentalControlSettingsMapper getParentalControlSettingsMapper() {
        ParentalControlSettingsMapper mapper = itchScope.get(ParentalControlSettingsMapper.class);
        return mapper != null ? mapper : new ParentalControlSettingsMapper();
    }

    /**
     * Resolved the same way as the settings mapper: the scope's binding first, else a new default
     * instance each call.
     */
    private ParentalControlSettingsUpdateMapper getParentalControlSettingsUpdateMapper() {
        ParentalControlSettingsUpdateMapper mapper = itchScope.get(ParentalControlSettingsUpdateMapper.class);
        return mapper != null ? mapper : new ParentalControlSettingsUpdateMapper();
    }

}
