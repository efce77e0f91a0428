/*
 * Fetches an autotune configuration over HTTP by taking network, queue, request and error-mapping
 * services from an ItchScope and assembling a GET operation on the account's config path. Each
 * getConfiguration call builds one operation, starts it and returns the promise for its result.
 * When the scope supplies an error handling strategy, the operation is wrapped in
 * SCRATCHOperationErrorHandling, which receives a factory and creates the HTTP operation through
 * it; otherwise one HTTP operation is built directly. A mapper from the scope, or a new default
 * one, turns the response into an AutotuneConfiguration.
 */
package ca.evtara.fiberemote.core.autotune;

import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.http.ItchPathVariable;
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

public final class AutotuneConfigurationConnector_ItchImplementation implements AutotuneConfigurationConnector {

    private final ItchScope itchScope;

    /**
     * Kept as given to the constructor; it goes through the scope's property resolver each time an
     * operation is built, not when this object is created.
     */
    private String baseUrl;

    public AutotuneConfigurationConnector_ItchImplementation(ItchScope itchScope, String baseUrl) {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    @Override
    public SCRATCHPromise<AutotuneConfiguration> getConfiguration(final String tvAccount) {
        // One empty qualifier set is shared by every scope lookup in this call, so no service
        // lookup here is qualified.
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        // A null result means the scope has no strategy of this type, which selects the unwrapped
        // operation in the else branch.
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        final SCRATCHOperation<AutotuneConfiguration> operation;
        if (errorHandlingStrategy != null) {
            operation = new SCRATCHOperationErrorHandling<>(
                new SCRATCHOperationErrorHandling.OperationFactory<AutotuneConfiguration>() {

                    @Override
                    public SCRATCHOperation<AutotuneConfiguration> createNewOperation() {
                        // Built inside the factory so each created operation gets its own request
                        // parameters; tvAccount fills both the path variable, encoded as a path
                        // segment, and the token header, so an account 12345 gives the path
                        // /12345/config, while the other two header values come from the property
                        // resolver.
                        final ItchRequestParameter getConfigurationRequestParameters = ItchRequestParameter.get("/{tvAccount}/config")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount)
                            .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .build(itchScope);
                        // Every collaborator is fetched from the scope when the operation is
                        // built; the error mapping strategy is passed as optional, and caching
                        // follows the HTTP protocol's own cache policy.
                        return SCRATCHHttpOperation.<AutotuneConfiguration>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                            .httpRequestParameter(getConfigurationRequestParameters)
                            .httpResponseMapper(getAutotuneConfigurationMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                    }
                },
                errorHandlingStrategy
            );
        } else {
            // Same request and operation as in the factory branch, built once here; a change to
            // either branch has to be made in both to keep the two paths sending the same request.
            final ItchRequestParameter getConfigurationRequestParameters = ItchRequestParameter.get("/{tvAccount}/config")
                .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                .header("x-fonse-ctoken-for-tv-account", tvAccount)
                .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                .build(itchScope);
            operation = SCRATCHHttpOperation.<AutotuneConfiguration>builder()
                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                .httpRequestParameter(getConfigurationRequestParameters)
                .httpResponseMapper(getAutotuneConfigurationMapper())
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                .build();
        }
        // The operation is started before the promise is returned, so the request is already under
        // way and callers only attach to its outcome.
        return SCRATCHPromiseHelpers.startOperationAndGetPromise(operation);
    }

    /**
     * A mapper bound in the scope takes precedence; when the lookup returns null, a fresh default
     * AutotuneConfigurationMapper is used for this operation.
     */
    private AutotuneConfigurationMapper getAutotuneConfigurationMapper() {
        final AutotuneConfigurationMapper mapper = itchScope.get(AutotuneConfigurationMapper.class);
        return mapper != null ? mapper : new AutotuneConfigurationMapper();
    }

}
