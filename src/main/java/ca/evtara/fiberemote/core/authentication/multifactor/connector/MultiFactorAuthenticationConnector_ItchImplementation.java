/*
 * Implements the authentication connector by building an HTTP POST operation from collaborators
 * looked up in an ItchScope and returning its promise. MultiFactorAuthenticationParametersMapper
 * serializes the parameters to JSON, and MultiFactorStateMapper turns the response into a
 * MultiFactorState; both mappers come from the scope or are created fresh. If the scope provides
 * an error-handling strategy, the operation is wrapped so the strategy can get new operations from
 * a factory. Otherwise a single operation is built directly. In both cases the operation is
 * started and its promise returned.
 */
package ca.evtara.fiberemote.core.authentication.multifactor.connector;

import ca.evtara.fiberemote.core.authentication.multifactor.MultiFactorAuthenticationParameters;
import ca.evtara.fiberemote.core.authentication.multifactor.MultiFactorAuthenticationParametersMapper;
import ca.evtara.fiberemote.core.authentication.multifactor.MultiFactorState;
import ca.evtara.fiberemote.core.authentication.multifactor.MultiFactorStateMapper;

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
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;

public final class MultiFactorAuthenticationConnector_ItchImplementation implements MultiFactorAuthenticationConnector {

    /**
     * Source of every collaborator: queues, request factory, header provider, error strategies,
     * the property resolver and, when registered, the mappers.
     */
    private final ItchScope itchScope;
    private String baseUrl;

    public MultiFactorAuthenticationConnector_ItchImplementation(ItchScope scope, String baseUrl) {
        this.itchScope = scope;
        this.baseUrl = baseUrl;
    }

    @Override
    public SCRATCHPromise<MultiFactorState> authenticate(SCRATCHSubscriptionManager subscriptionManager, final MultiFactorAuthenticationParameters argBody, final String argHostname) {
        // No qualifiers, so each scope lookup below asks for the unqualified binding.
        ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        SCRATCHOperation operation = null;
        // A non-null strategy selects the factory-and-wrapper path; null selects the single plain
        // operation in the else branch.
        SCRATCHErrorHandlingStrategy optionalErrorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if (optionalErrorHandlingStrategy != null) {
            SCRATCHOperationErrorHandling.OperationFactory<MultiFactorState> operationFactory = new SCRATCHOperationErrorHandling.OperationFactory<MultiFactorState>() {
                @SuppressWarnings("unchecked")
                @Override
                public SCRATCHOperation<MultiFactorState> createNewOperation() {
                    ItchRequestParameter requestParameter = ItchRequestParameter.post("{baseUrl}/api/v1/authn")
                    .pathVariable("baseUrl", argHostname, ItchPathVariable.Encoding.NONE)
                    .body(getMapper_ca_evtara_fiberemote_core_authentication_multifactor_MultiFactorAuthenticationParametersMapper().mapBody(argBody,"application/json", false, true))
                    .build(itchScope);
                    return SCRATCHHttpOperation.<MultiFactorState>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(argHostname))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class,qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(requestParameter)
                    .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_authentication_multifactor_MultiFactorStateMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
                }
            };
            // Nothing calls createNewOperation in this branch; the wrapper holds the factory and
            // creates operations from it.
            operation = new SCRATCHOperationErrorHandling<MultiFactorState>(operationFactory, optionalErrorHandlingStrategy);
        } else {
            // Same request as the factory's, built once here and used directly.
            ItchRequestParameter requestParameter = ItchRequestParameter.post("{baseUrl}/api/v1/authn")
            .pathVariable("baseUrl", argHostname, ItchPathVariable.Encoding.NONE)
            .body(getMapper_ca_evtara_fiberemote_core_authentication_multifactor_MultiFactorAuthenticationParametersMapper().mapBody(argBody,"application/json",false,true))
            .build(itchScope);
            operation = SCRATCHHttpOperation.<MultiFactorState>builder()
            .baseUrl(itchScope.getPropertyResolver().resolve(argHostname))
            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class,qualifierValues))
            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
            .httpRequestParameter(requestParameter)
            .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_authentication_multifactor_MultiFactorStateMapper())
            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
            .build();
        }

        @SuppressWarnings("unchecked")
        SCRATCHPromise<MultiFactorState> result = SCRATCHPromiseHelpers.startOperationAndGetPromise(operation, subscriptionManager);
        return result;
    }

    /**
     * Prefers a mapper registered in the scope and falls back to a new default instance when none
     * is bound. Called on every request build.
     */
    private MultiFactorAuthenticationParametersMapper getMapper_ca_evtara_fiberemote_core_authentication_multifactor_MultiFactorAuthenticationParametersMapper() {
        MultiFactorAuthenticationParametersMapper mapper = itchScope.get(MultiFactorAuthenticationParametersMapper.class);
        return mapper != null ? mapper : new MultiFactorAuthenticationParametersMapper();
    }

    /**
     * Same lookup-or-create rule for the response mapper that produces the MultiFactorState.
     */
    private MultiFactorStateMapper getMapper_ca_evtara_fiberemote_core_authentication_multifactor_MultiFactorStateMapper() {
        MultiFactorStateMapper mapper = itchScope.get(MultiFactorStateMapper.class);
        return mapper != null ? mapper : new MultiFactorStateMapper();
    }
}
