/*
 * Implements the version 4 session calls over HTTP by building SCRATCHHttpOperation instances from
 * services looked up in an ItchScope. Each public method first asks the scope for an
 * error-handling strategy. If one exists, it wraps a factory that builds a fresh request and
 * operation whenever asked; otherwise it builds one operation directly. Both branches build the
 * same request: a PUT or POST to /session with key and device headers, a JSON body from the
 * parameter mapper, and a session response mapper. The two private getters prefer a mapper bound
 * in the scope and fall back to a new default instance.
 */
package ca.evtara.fiberemote.core.fonse.ws.connector.v4;

import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCreateUpdateSessionParameters;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCreateUpdateSessionParametersMapper;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSession;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSessionMapper;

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
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;

public final class AuthnzV4Connector_ItchImplementation implements ca.evtara.fiberemote.core.fonse.ws.connector.v4.AuthnzV4Connector {
	/**
	 * Source of every collaborator: the queues, request factory, header provider, error
	 * strategies, mappers, and the property resolver used for header values and the base URL.
	 */
	private final ItchScope itchScope;
	/**
	 * Stored unresolved; it goes through the scope's property resolver each time an operation is
	 * built, not once in the constructor.
	 */
	private String baseUrl;

	public AuthnzV4Connector_ItchImplementation(final ItchScope itchScope, final String baseUrl) {
		this.itchScope = itchScope;
		this.baseUrl = baseUrl;
	}

	/**
	 * Sends PUT /session with the mapped parameters as the body and the cToken as a request
	 * header, then maps the reply to an AuthnzSession.
	 */
	@Override
	public SCRATCHOperation<AuthnzSession> updateSession(final AuthnzCreateUpdateSessionParameters parameters, final String cToken) {
		// Empty qualifiers, so each service lookup below asks the scope for an unqualified binding
		// of its type.
		final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
		final SCRATCHErrorHandlingStrategy operationErrorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
		// The scope alone decides the shape of the result: with a strategy it is a wrapper, and
		// without one it is a bare HTTP operation built once below.
		if (operationErrorHandlingStrategy != null) {
			// The wrapper gets a factory rather than an operation, so every call to
			// createNewOperation rebuilds the request from the captured parameters and cToken and
			// resolves the base URL again.
			return new SCRATCHOperationErrorHandling<AuthnzSession>(new SCRATCHOperationErrorHandling.OperationFactory<AuthnzSession>() {
				@Override
				public SCRATCHOperation<AuthnzSession> createNewOperation() {
					// Header values go through the scope's property resolver, and the parameter
					// mapper serializes the body for the application/json content type.
					ItchRequestParameter httpParameter = ItchRequestParameter.put("/session")
																					 .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
																					 .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
																					 .header("X-Bell-CToken", cToken)
																					 .body(getMapper_ca_evtara_fiberemote_core_fonse_ws_model_authnz_AuthnzCreateUpdateSessionParametersMapper().mapBody(parameters, "application/json",false, true))
																					 .build(itchScope);
					// Queues, request factory and header provider all come from the scope. The
					// reply goes through the session mapper, the error mapping strategy is
					// whatever the scope returns, and caching follows the protocol cache policy.
					return SCRATCHHttpOperation.<AuthnzSession>builder()
																	   .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
																	   .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
																	   .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
																	   .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
																	   .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
																	   .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
																	   .httpRequestParameter(httpParameter)
																	   .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_fonse_ws_model_authnz_AuthnzSessionMapper())
																	   .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
																	   .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
																	   .build();
				}
			}, operationErrorHandlingStrategy);
		} else {
			// Same request as inside the factory above, but built exactly once, since no wrapper
			// will ask for another operation.
			final ItchRequestParameter httpParameter = ItchRequestParameter.put("/session")
																					 .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
																					 .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
																					 .header("X-Bell-CToken", cToken)
																					 .body(getMapper_ca_evtara_fiberemote_core_fonse_ws_model_authnz_AuthnzCreateUpdateSessionParametersMapper().mapBody(parameters, "application/json",false, true))
																					 .build(itchScope);
			return SCRATCHHttpOperation.<AuthnzSession>builder()
																	   .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
																	   .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
																	   .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
																	   .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
																	   .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
																	   .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
																	   .httpRequestParameter(httpParameter)
																	   .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_fonse_ws_model_authnz_AuthnzSessionMapper())
																	   .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
																	   .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
																	   .build();
		}
	}

	/**
	 * Sends POST /session with the mapped parameters as the body and maps the reply to an
	 * AuthnzSession. Unlike updateSession, no cToken header is sent.
	 */
	@Override
	public SCRATCHOperation<AuthnzSession> createSession(final AuthnzCreateUpdateSessionParameters parameters) {
		final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
		final SCRATCHErrorHandlingStrategy operationErrorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
		// Same branching as updateSession: wrap a rebuilding factory when the scope holds an
		// error-handling strategy, otherwise build a single operation directly.
		if (operationErrorHandlingStrategy != null) {
			return new SCRATCHOperationErrorHandling<AuthnzSession>(new SCRATCHOperationErrorHandling.OperationFactory<AuthnzSession>() {
				@Override
				public SCRATCHOperation<AuthnzSession> createNewOperation() {
					// Same headers and JSON body as the update request, minus the cToken, with
					// POST instead of PUT.
					ItchRequestParameter httpParameter = ItchRequestParameter.post("/session")
																					 .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
																					 .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
																					 .body(getMapper_ca_evtara_fiberemote_core_fonse_ws_model_authnz_AuthnzCreateUpdateSessionParametersMapper().mapBody(parameters, "application/json",false, true))
																					 .build(itchScope);
					return SCRATCHHttpOperation.<AuthnzSession>builder()
																	   .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
																	   .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
																	   .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
																	   .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
																	   .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
																	   .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
																	   .httpRequestParameter(httpParameter)
																	   .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_fonse_ws_model_authnz_AuthnzSessionMapper())
																	   .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
																	   .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
																	   .build();
				}
			}, operationErrorHandlingStrategy);
		} else {
			// Identical to the factory's request, built once for the unwrapped path.
			final ItchRequestParameter httpParameter = ItchRequestParameter.post("/session")
																					 .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
																					 .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
																					 .body(getMapper_ca_evtara_fiberemote_core_fonse_ws_model_authnz_AuthnzCreateUpdateSessionParametersMapper().mapBody(parameters, "application/json",false, true))
																					 .build(itchScope);
			return SCRATCHHttpOperation.<AuthnzSession>builder()
																	   .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
																	   .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
																	   .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
																	   .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
																	   .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
																	   .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
																	   .httpRequestParameter(httpParameter)
																	   .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_fonse_ws_model_authnz_AuthnzSessionMapper())
																	   .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
																	   .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
																	   .build();
		}
	}

	/**
	 * Looked up on every call, so the scope's binding at that moment is used; without a binding, a
	 * new default mapper is created each time.
	 */
	private AuthnzSessionMapper getMapper_ca_evtara_fiberemote_core_fonse_ws_model_authnz_AuthnzSessionMapper() {
		final AuthnzSessionMapper itchMapper = itchScope.get(AuthnzSessionMapper.class);
		if (itchMapper != null) {
			return itchMapper;
		} else {
			return new AuthnzSessionMapper();
		}
	}

	/**
	 * Same lookup-or-default rule, for the mapper that turns the session parameters into the
	 * request body.
	 */
	private AuthnzCreateUpdateSessionParametersMapper getMapper_ca_evtara_fiberemote_core_fonse_ws_model_authnz_AuthnzCreateUpdateSessionParametersMapper() {
		final AuthnzCreateUpdateSessionParametersMapper itchMapper = itchScope.get(AuthnzCreateUpdateSessionParametersMapper.class);
		if (itchMapper != null) {
			return itchMapper;
		} else {
			return new AuthnzCreateUpdateSessionParametersMapper();
		}
	}

}
