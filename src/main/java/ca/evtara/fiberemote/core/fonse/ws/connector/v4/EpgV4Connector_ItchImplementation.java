/*
 * Implements the version 4 series info call over HTTP, using services taken from an ItchScope.
 * seriesInfos builds a GET request whose path carries the supplier and series root id and whose
 * query carries the TV service and channel map. It runs that request as a SCRATCHHttpOperation
 * that maps the reply to a list of LiveSeriesInfo. When the scope holds an error-handling
 * strategy, the operation is created through a factory inside SCRATCHOperationErrorHandling;
 * otherwise it is built and returned directly.
 */
package ca.evtara.fiberemote.core.fonse.ws.connector.v4;

import ca.evtara.fiberemote.core.epg.model.LiveSeriesInfo;
import ca.evtara.fiberemote.core.epg.model.LiveSeriesInfoMapper;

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

import java.util.List;

public final class EpgV4Connector_ItchImplementation implements ca.evtara.fiberemote.core.fonse.ws.connector.v4.EpgV4Connector {
	/**
	 * Supplies the queues, request factory, header provider, error strategies, mapper binding and
	 * the property resolver.
	 */
	private final ItchScope itchScope;
	/**
	 * Kept unresolved and passed through the scope's property resolver each time an operation is
	 * built.
	 */
	private String baseUrl;

	public EpgV4Connector_ItchImplementation(final ItchScope itchScope, final String baseUrl) {
		this.itchScope = itchScope;
		this.baseUrl = baseUrl;
	}

	/**
	 * For example, supplier s1, root r9, service t and map m request /bySeriesRootId/series/s1/r9
	 * with tvService=t and channelMap=m as query parameters, relative to the resolved base URL.
	 */
	@Override
	public SCRATCHOperation<List<LiveSeriesInfo>> seriesInfos(final String supplier, final String seriesRootId, final String tvServiceId, final String channelMapId) {
		// Empty qualifiers, so every scope lookup in this method is unqualified.
		final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
		final SCRATCHErrorHandlingStrategy operationErrorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
		// With a strategy, the wrapper is handed a factory so it can build a fresh request and
		// operation whenever it asks; without one, a single operation is built in the else branch.
		if (operationErrorHandlingStrategy != null) {
			return new SCRATCHOperationErrorHandling<List<LiveSeriesInfo>>(new SCRATCHOperationErrorHandling.OperationFactory<List<LiveSeriesInfo>>() {
				@Override
				public SCRATCHOperation<List<LiveSeriesInfo>> createNewOperation() {
					// Both path values are encoded as path segments rather than inserted as raw
					// text. Only the key header is sent, with no device header.
					ItchRequestParameter httpParameter = ItchRequestParameter.get("/bySeriesRootId/series/{supplier}/{seriesRootId}")
																					 .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
																					 .pathVariable("supplier", supplier, ItchPathVariable.Encoding.PATH_SEGMENT)
																					 .pathVariable("seriesRootId", seriesRootId, ItchPathVariable.Encoding.PATH_SEGMENT)
																					 .param("tvService", tvServiceId)
																					 .param("channelMap", channelMapId)
																					 .build(itchScope);
					// The list mapper turns the reply into List<LiveSeriesInfo>. Queues, request
					// factory, header provider and the optional error mapping strategy are looked
					// up in the scope, and caching follows the protocol cache policy.
					return SCRATCHHttpOperation.<List<LiveSeriesInfo>>builder()
																	   .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
																	   .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
																	   .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
																	   .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
																	   .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
																	   .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
																	   .httpRequestParameter(httpParameter)
																	   .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_epg_model_LiveSeriesInfoMapper_ListMapper())
																	   .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
																	   .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
																	   .build();
				}
			}, operationErrorHandlingStrategy);
		} else {
			// Same request as inside the factory, built once because nothing will ask for a
			// replacement operation.
			final ItchRequestParameter httpParameter = ItchRequestParameter.get("/bySeriesRootId/series/{supplier}/{seriesRootId}")
																					 .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
																					 .pathVariable("supplier", supplier, ItchPathVariable.Encoding.PATH_SEGMENT)
																					 .pathVariable("seriesRootId", seriesRootId, ItchPathVariable.Encoding.PATH_SEGMENT)
																					 .param("tvService", tvServiceId)
																					 .param("channelMap", channelMapId)
																					 .build(itchScope);
			return SCRATCHHttpOperation.<List<LiveSeriesInfo>>builder()
																	   .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
																	   .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
																	   .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
																	   .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
																	   .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
																	   .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
																	   .httpRequestParameter(httpParameter)
																	   .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_epg_model_LiveSeriesInfoMapper_ListMapper())
																	   .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
																	   .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
																	   .build();
		}
	}

	/**
	 * Prefers a ListMapper bound in the scope, looked up on every call, and falls back to a new
	 * default instance when none is bound.
	 */
	private LiveSeriesInfoMapper.ListMapper getMapper_ca_evtara_fiberemote_core_epg_model_LiveSeriesInfoMapper_ListMapper() {
		final LiveSeriesInfoMapper.ListMapper itchMapper = itchScope.get(LiveSeriesInfoMapper.ListMapper.class);
		if (itchMapper != null) {
			return itchMapper;
		} else {
			return new LiveSeriesInfoMapper.ListMapper();
		}
	}

}
