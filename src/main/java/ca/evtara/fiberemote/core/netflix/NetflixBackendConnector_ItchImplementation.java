/*
 * Builds the HTTP operation that POSTs a PADI body, encoded as JSON, to "/padi" and maps the
 * response into a PADI token. The queues, request factory, header provider, error mapping and
 * mappers all come from the injection scope. When the scope provides an error handling strategy,
 * the request is wrapped in an error handling operation whose factory rebuilds the request and
 * HTTP operation each time it is asked. Otherwise one operation is built directly. Both paths use
 * the same headers, body, base URL and protocol cache policy, and the operation is only returned
 * here.
 */
package ca.evtara.fiberemote.core.netflix;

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

public final class NetflixBackendConnector_ItchImplementation
	implements NetflixBackendConnector {
	private final ItchScope itchScope;
	/**
	 * Passed through the scope's property resolver every time an operation is built, not once
	 * here.
	 */
	private String baseUrl;
	public NetflixBackendConnector_ItchImplementation(ItchScope itchScope,
			String baseUrl) {
		/* Constructor arguments initialisation */
		this.itchScope = itchScope;
		this.baseUrl = baseUrl;
	}
	@Override
	public SCRATCHOperation<NetflixPADIToken> getPADIToken(NetflixPADIBody body) {
		// All scope lookups in getPADIToken share this empty qualifier set.
		ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
		SCRATCHErrorHandlingStrategy errorHandlingStrategy =
			itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
			SCRATCHOperation<NetflixPADIToken> operation;
		// A null strategy from the scope selects the plain operation in the else branch.
		if (errorHandlingStrategy != null) {
			operation = new SCRATCHOperationErrorHandling<NetflixPADIToken>(new SCRATCHOperationErrorHandling.OperationFactory<NetflixPADIToken>() {
				@Override
				public SCRATCHOperation<NetflixPADIToken> createNewOperation() {
					// Built inside the factory, so each operation created by the error handler
					// gets its own request parameter and body. The two custom header values come
					// from the scope's property resolver.
					ItchRequestParameter parameter =
					ItchRequestParameter.post("/padi")
						.header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
						.header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))                        
						.body(getMapper_ca_evtara_fiberemote_core_netflix_NetflixPADIBodyMapper().mapBody(body, "application/json", false, true))
						.build(itchScope);
					return SCRATCHHttpOperation.<NetflixPADIToken>builder()
						.baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
						.networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
						.operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
						.dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
						.httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
						.httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
						.httpRequestParameter(parameter)
						.httpResponseMapper(getMapper_ca_evtara_fiberemote_core_netflix_NetflixPADITokenMapper())
						.optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
						.httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
						.build();
				}
			}, errorHandlingStrategy);
		} else {
			// Without a strategy, the request and its operation are built once, now, and returned
			// unwrapped.
			ItchRequestParameter parameter =
			ItchRequestParameter.post("/padi")
				.header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
				.header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))                        
				.body(getMapper_ca_evtara_fiberemote_core_netflix_NetflixPADIBodyMapper().mapBody(body, "application/json", false, true))
				.build(itchScope);
			operation = SCRATCHHttpOperation.<NetflixPADIToken>builder()
				.baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
				.networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
				.operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
				.dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
				.httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
				.httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
				.httpRequestParameter(parameter)
				.httpResponseMapper(getMapper_ca_evtara_fiberemote_core_netflix_NetflixPADITokenMapper())
				.optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
				.httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
				.build();
			}
		return operation;
	}
	
	/**
	 * Uses a mapper registered in the scope if there is one, and otherwise a new instance. Unlike
	 * the lookups in getPADIToken, this one passes no qualifier values.
	 */
	private NetflixPADIBodyMapper getMapper_ca_evtara_fiberemote_core_netflix_NetflixPADIBodyMapper() {
		NetflixPADIBodyMapper object = itchScope.get(NetflixPADIBodyMapper.class);
		return (object == null) ? new NetflixPADIBodyMapper() : object;
	}
	/**
	 * Same fallback rule as the body mapper, applied to the response mapper.
	 */
	private NetflixPADITokenMapper getMapper_ca_evtara_fiberemote_core_netflix_NetflixPADITokenMapper() {
		NetflixPADITokenMapper object = itchScope.get(NetflixPADITokenMapper.class);
		return (object == null) ? new NetflixPADITokenMapper() : object;
	}
}
