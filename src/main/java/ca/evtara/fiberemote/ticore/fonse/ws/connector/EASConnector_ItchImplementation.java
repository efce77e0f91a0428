/*
 * Implements the alert contract over HTTP: each fetch builds a request against a path under a
 * configured base URL and returns an operation whose response a mapper turns into the model. Every
 * dependency, from the queues and request factory to the header provider and error mapping, is
 * pulled from the shared scope with empty qualifiers each time a request is built, not at
 * construction. When the scope holds an error handling strategy, the HTTP operation is wrapped,
 * and the wrapper creates it through a factory; otherwise the operation is returned bare. Both
 * fetch methods and both branches of each share the same builder chain, so an edit to one must be
 * mirrored in all four.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.connector;

import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASAlert;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASAlertMapper;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASAlertsList;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASAlertsListMapper;

import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.http.ItchPathVariable;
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

@SuppressWarnings("all")
public final class EASConnector_ItchImplementation implements EASConnector {

    /**
     * Source of every collaborator, of property resolution and of the mappers; it is queried on
     * each request build, so whatever it holds at that moment is used.
     */
    private final ItchScope itchScope;

    /**
     * Stored as given and passed through the scope's property resolver on every request build, not
     * here.
     */
    private String baseUrl;

    /**
     * No lookups happen here, so a problem with the scope shows up only when a fetch method is
     * called.
     */
    public EASConnector_ItchImplementation(ItchScope itchScope, String baseUrl) {
        this.itchScope = itchScope;

        this.baseUrl = baseUrl;
    }

    /**
     * Lists current alerts from the alerts path; the response is decoded by the list mapper into
     * the list model.
     */
    public SCRATCHOperation<EASAlertsList> fetchAlerts() {
        // Empty qualifiers select the default registration for every scope lookup in this call,
        // including the strategy check below.
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        // A null result means no strategy is registered, which selects the unwrapped branch.
        final SCRATCHErrorHandlingStrategy strategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if(strategy != null) {
            // The wrapper receives a factory instead of a ready operation, so each call to
            // createNewOperation gives it a freshly built request and HTTP operation; the strategy
            // is handed to the wrapper alongside.
            return new SCRATCHOperationErrorHandling<EASAlertsList>(new SCRATCHOperationErrorHandling.OperationFactory<EASAlertsList>() {
                public SCRATCHOperation<EASAlertsList> createNewOperation() {
                    // Built inside the factory so each created operation gets its own request
                    // parameter rather than sharing one.
                    final ItchRequestParameter requestParameter = ItchRequestParameter.get("/alerts")
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            
                            .build(itchScope);
                    // The response mapper is a scope-registered list mapper or a new default one,
                    // and the cache behaviour follows the protocol cache policy.
                    return SCRATCHHttpOperation.<EASAlertsList>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                            .httpRequestParameter(requestParameter)
								.httpResponseMapper(getMapper_ca_evtara_fiberemote_ticore_fonse_ws_model_eas_EASAlertsListMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                    }
            }, strategy);
        } else {
            // Same request as the factory branch, but built once for a single operation that is
            // returned as is.
            final ItchRequestParameter requestParameter = ItchRequestParameter.get("/alerts")
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    
                    .build(itchScope);
            // Must stay identical to the builder chain in the factory branch so behaviour does not
            // depend on whether a strategy is registered.
            return SCRATCHHttpOperation.<EASAlertsList>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(requestParameter)
				.httpResponseMapper(getMapper_ca_evtara_fiberemote_ticore_fonse_ws_model_eas_EASAlertsListMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
    }

    /**
     * Fetches one alert by id; the id fills the path template, and the response is decoded by the
     * single-alert mapper.
     */
    public SCRATCHOperation<EASAlert> fetchAlertDetail(final String alertId) {
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        final SCRATCHErrorHandlingStrategy strategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if(strategy != null) {
            return new SCRATCHOperationErrorHandling<EASAlert>(new SCRATCHOperationErrorHandling.OperationFactory<EASAlert>() {
                public SCRATCHOperation<EASAlert> createNewOperation() {
                    // The id is captured by the anonymous factory, which is why the parameter is
                    // declared final; each created operation places it into the path again.
                    final ItchRequestParameter requestParameter = ItchRequestParameter.get("/alerts/{alertId}")
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .pathVariable("alertId", alertId, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .build(itchScope);
                    return SCRATCHHttpOperation.<EASAlert>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                            .httpRequestParameter(requestParameter)
								.httpResponseMapper(getMapper_ca_evtara_fiberemote_ticore_fonse_ws_model_eas_EASAlertMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                    }
            }, strategy);
        } else {
            // The id fills the {alertId} placeholder under the path segment encoding, exactly as
            // in the factory branch.
            final ItchRequestParameter requestParameter = ItchRequestParameter.get("/alerts/{alertId}")
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .pathVariable("alertId", alertId, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .build(itchScope);
            // Mirrors the factory branch's builder chain with the single-alert type and mapper.
            return SCRATCHHttpOperation.<EASAlert>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(requestParameter)
				.httpResponseMapper(getMapper_ca_evtara_fiberemote_ticore_fonse_ws_model_eas_EASAlertMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
    }

	/**
	 * Prefers a mapper registered in the scope, looked up without qualifiers, and otherwise
	 * creates a new default mapper on each call, so the builder never receives a null mapper.
	 */
	private EASAlertMapper getMapper_ca_evtara_fiberemote_ticore_fonse_ws_model_eas_EASAlertMapper() {
		final EASAlertMapper mapper = itchScope.get(EASAlertMapper.class);
		return mapper != null ? mapper : new EASAlertMapper();
	}

	/**
	 * Same lookup-then-fallback rule as the single-alert mapper, for the list response; called
	 * once per built operation.
	 */
	private EASAlertsListMapper getMapper_ca_evtara_fiberemote_ticore_fonse_ws_model_eas_EASAlertsListMapper() {
		final EASAlertsListMapper mapper = itchScope.get(EASAlertsListMapper.class);
		return mapper != null ? mapper : new EASAlertsListMapper();
	}

}
