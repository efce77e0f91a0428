/*
 * Registers a push registration token for a TV account by sending a JSON POST to the account's
 * registration path, and returns a promise that completes with no content. Each call builds the
 * request parameters and the HTTP operation, taking queues, request factory, header provider and
 * error mapping from the scope. If the scope supplies an error-handling strategy, the operation is
 * created through a factory that the error-handling wrapper calls. Otherwise one operation is
 * built directly. The registration body is turned into JSON by a mapper taken from the scope, or
 * by a new default mapper.
 */
package ca.evtara.fiberemote.core.notification.push;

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
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;

@SuppressWarnings({"squid:S1192", "unchecked"})
public final class NotificationConnector_ItchImplementation implements NotificationConnector {

    // Source of every dependency used per call; lookups happen on each registration, and nothing
    // is cached in this class.
    private final ItchScope itchScope;
    // Not used as is: each operation build passes it through the scope's property resolver.
    private String baseUrl;

    public NotificationConnector_ItchImplementation(ItchScope itchScope, String baseUrl) {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> registerToken(final String tvAccount, final NotificationRegistrationBody registration) {
        // Empty qualifiers, so every scope lookup in this method asks for the unqualified binding
        // of each type.
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();

        // Whether this lookup returns null decides the branch: with a strategy the operation is
        // wrapped, and without one it runs unwrapped.
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        SCRATCHOperation<SCRATCHNoContent> operation;
        if (errorHandlingStrategy != null) {
            // The request is built inside the factory, so each operation the wrapper creates gets
            // its own request parameters and fresh scope lookups.
            operation = new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>() {
                @Override
                public SCRATCHOperation<SCRATCHNoContent> createNewOperation() {
                    // The account value serves both as a header and as the {tvAccount} path
                    // variable, encoded with PATH_SEGMENT. The body is the registration mapped to
                    // application/json.
                    ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/v1/tvAccounts/{tvAccount}/registration")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount)
                            .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .body(getMapper_ca_evtara_fiberemote_core_notification_push_NotificationRegistrationBodyMapper().mapBody(registration, "application/json", false, true))
                            .build(itchScope);


                    // No response mapper is set, which matches the SCRATCHNoContent result.
                    // Caching follows the HTTP protocol cache policy.
                    return (SCRATCHOperation<SCRATCHNoContent>) SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(null)
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, errorHandlingStrategy);
        } else {
            // Same request as the factory path, built once and eagerly because no wrapper will ask
            // for another.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/v1/tvAccounts/{tvAccount}/registration")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                    .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .body(getMapper_ca_evtara_fiberemote_core_notification_push_NotificationRegistrationBodyMapper().mapBody(registration, "application/json", false, true))
                    .build(itchScope);


            // Same settings as the wrapped branch. A change to the request or the operation must
            // be made in both branches to keep them in step.
            operation = (SCRATCHOperation<SCRATCHNoContent>) SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(null)
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
        // Both branches meet here: the helper starts whichever operation was chosen and exposes
        // its outcome as the returned promise.
        return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(operation);
    }

    // Prefers a mapper bound in the scope. When none is bound, a new default instance is created
    // on every call rather than stored.
    private NotificationRegistrationBodyMapper getMapper_ca_evtara_fiberemote_core_notification_push_NotificationRegistrationBodyMapper() {
        NotificationRegistrationBodyMapper mapper = itchScope.get(NotificationRegistrationBodyMapper.class);
        if (mapper == null) {
            mapper = new NotificationRegistrationBodyMapper();
        }
        return mapper;
    }

}
