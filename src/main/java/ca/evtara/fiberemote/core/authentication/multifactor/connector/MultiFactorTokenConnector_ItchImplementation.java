/*
 * Implements token refresh by building an HTTP POST to the issuer's token endpoint from
 * collaborators in an ItchScope and returning the operation's promise.
 * MultiFactorTokenParametersURLEncodedMapper writes the parameters as a form-urlencoded body, and
 * MultiFactorTokensMapper reads the reply; each comes from the scope or is created fresh. An
 * error-handling strategy bound in the scope wraps a factory that can produce new operations;
 * without one, a single operation is built. The flow follows the authentication connector except
 * for the endpoint, the body format, where the base URL comes from, and the absence of a
 * subscription manager.
 */
package ca.evtara.fiberemote.core.authentication.multifactor.connector;

import ca.evtara.fiberemote.core.authentication.multifactor.MultiFactorTokenParameters;
import ca.evtara.fiberemote.core.authentication.multifactor.MultiFactorTokenParametersURLEncodedMapper;
import ca.evtara.fiberemote.core.authentication.multifactor.MultiFactorTokens;
import ca.evtara.fiberemote.core.authentication.multifactor.MultiFactorTokensMapper;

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

public final class MultiFactorTokenConnector_ItchImplementation implements MultiFactorTokenConnector {

    /**
     * Supplies every collaborator, plus the property resolver that turns baseUrl into the
     * operation's base URL.
     */
    private final ItchScope itchScope;
    /**
     * Unlike in the authentication connector, this configured value, not a request argument,
     * becomes the operation's base URL after property resolution.
     */
    private String baseUrl;

    public MultiFactorTokenConnector_ItchImplementation(ItchScope scope, String baseUrl) {
        this.itchScope = scope;
        this.baseUrl = baseUrl;
    }

    @Override
    public SCRATCHPromise<MultiFactorTokens> refreshTokens(final MultiFactorTokenParameters argBody, final String argServerIssuer) {
        // No qualifiers, so each scope lookup below returns the unqualified binding.
        ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        SCRATCHOperation operation = null;
        SCRATCHErrorHandlingStrategy optionalErrorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        // A non-null strategy routes through the factory and wrapper; null builds one plain
        // operation.
        if (optionalErrorHandlingStrategy != null) {
            SCRATCHOperationErrorHandling.OperationFactory<MultiFactorTokens> operationFactory = new SCRATCHOperationErrorHandling.OperationFactory<MultiFactorTokens>() {
                @SuppressWarnings("unchecked")
                @Override
                public SCRATCHOperation<MultiFactorTokens> createNewOperation() {
                    ItchRequestParameter requestParameter = ItchRequestParameter.post("{issuer}/v1/token")
                    .pathVariable("issuer", argServerIssuer, ItchPathVariable.Encoding.NONE)
                    .body(getMapper_ca_evtara_fiberemote_core_authentication_multifactor_MultiFactorTokenParametersURLEncodedMapper().mapBody(argBody,"application/x-www-form-urlencoded", false, true))
                    .build(itchScope);
                    return SCRATCHHttpOperation.<MultiFactorTokens>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class,qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(requestParameter)
                    .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_authentication_multifactor_MultiFactorTokensMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
                }
            };
            // The wrapper holds the factory; this branch creates no operation until the wrapper
            // asks for one.
            operation = new SCRATCHOperationErrorHandling<MultiFactorTokens>(operationFactory, optionalErrorHandlingStrategy);
        } else {
            // Same request as the factory's, built once here and used directly.
            ItchRequestParameter requestParameter = ItchRequestParameter.post("{issuer}/v1/token")
            .pathVariable("issuer", argServerIssuer, ItchPathVariable.Encoding.NONE)
            .body(getMapper_ca_evtara_fiberemote_core_authentication_multifactor_MultiFactorTokenParametersURLEncodedMapper().mapBody(argBody,"application/x-www-form-urlencoded",false,true))
            .build(itchScope);
            operation = SCRATCHHttpOperation.<MultiFactorTokens>builder()
            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class,qualifierValues))
            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
            .httpRequestParameter(requestParameter)
            .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_authentication_multifactor_MultiFactorTokensMapper())
            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
            .build();
        }

        // Started without a subscription manager, unlike the authentication connector; the promise
        // from starting the operation is returned.
        SCRATCHPromise<MultiFactorTokens> result = SCRATCHPromiseHelpers.startOperationAndGetPromise(operation);
        return result;
    }

    /**
     * Uses a response mapper registered in the scope when one exists, otherwise a new
     * MultiFactorTokensMapper.
     */
    private MultiFactorTokensMapper getMapper_ca_evtara_fiberemote_core_authentication_multifactor_MultiFactorTokensMapper() {
        MultiFactorTokensMapper mapper = itchScope.get(MultiFactorTokensMapper.class);
        return mapper != null ? mapper : new MultiFactorTokensMapper();
    }

    /**
     * Same rule for the request body mapper. The fallback instance has only constant fields, so a
     * fresh one behaves like any other.
     */
    private MultiFactorTokenParametersURLEncodedMapper getMapper_ca_evtara_fiberemote_core_authentication_multifactor_MultiFactorTokenParametersURLEncodedMapper() {
        MultiFactorTokenParametersURLEncodedMapper mapper = itchScope.get(MultiFactorTokenParametersURLEncodedMapper.class);
        return mapper != null ? mapper : new MultiFactorTokenParametersURLEncodedMapper();
    }
}
