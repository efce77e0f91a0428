/*
 * Builds an HTTP GET operation for dynamix/{name} under a configured base URL, taking its queues,
 * request factory, header provider and error mapping from an ItchScope. When the scope holds a
 * SCRATCHErrorHandlingStrategy, the operation is wrapped in SCRATCHOperationErrorHandling with a
 * factory that rebuilds the request and operation on each call. Otherwise one operation is built
 * directly. The response is turned into a list of envelopes by a ListMapper taken from the scope
 * or created when the scope has none.
 */
package ca.evtara.fiberemote.core.reco;

import ca.evtara.fiberemote.core.reco.dynamix.DynamixItemEnvelop;
import ca.evtara.fiberemote.core.reco.dynamix.DynamixItemEnvelopMapper;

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

public final class RecoV3Connector_ItchImplementation implements RecoV3Connector
{
    /**
     * Source of every collaborator and of the property resolver; all lookups happen when an
     * operation is built, not in the constructor.
     */
    private final ItchScope itchScope;
    /**
     * Kept unresolved and passed through the property resolver again for every operation built.
     */
    private String baseUrl;

    public RecoV3Connector_ItchImplementation(ItchScope itchScope, String baseUrl)
    {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    @Override
    public SCRATCHOperation<List<DynamixItemEnvelop>> getDynamixContentItems(final String name, final String tvService, final String vodProviderMap, final String epgChannelMap, final String platforms)
    {
        // Both branches look up every dependency with these empty qualifier values.
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        // A null result selects the plain branch below; any non-null strategy causes the wrapping.
        final SCRATCHErrorHandlingStrategy optionalErrorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if (optionalErrorHandlingStrategy != null)
        {
            // The factory closes over the final method arguments, so each createNewOperation call
            // builds a new request and HTTP operation from the same inputs.
            return new SCRATCHOperationErrorHandling<List<DynamixItemEnvelop>>(new SCRATCHOperationErrorHandling.OperationFactory<List<DynamixItemEnvelop>>()
            {
                @Override
                public SCRATCHOperation<List<DynamixItemEnvelop>> createNewOperation()
                {
                    // The name is substituted into the path with path-segment encoding, while the
                    // four remaining arguments travel as query parameters named after them.
                    ItchRequestParameter httpRequestParameter = ItchRequestParameter
                        .get("dynamix/{name}")
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .pathVariable("name", name, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .param("tvService", tvService)
                            .param("vodProviderMap", vodProviderMap)
                            .param("epgChannelMap", epgChannelMap)
                            .param("platforms", platforms)
                        .build(itchScope);
                    // Uses the protocol cache policy and the optional error mapping strategy from
                    // the scope; the mapper decides how the response becomes the list.
                    return SCRATCHHttpOperation
                        .<List<DynamixItemEnvelop>>builder()
                        .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                        .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                        .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                        .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                        .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                        .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                        .httpRequestParameter(httpRequestParameter)
                        .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_reco_dynamix_DynamixItemEnvelopMapper_ListMapper())
                        .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                        .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                        .build();
                }
            }, optionalErrorHandlingStrategy);
        }
        else
        {
            // Same request as in the factory above, built once because no error handling strategy
            // wraps it.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter
                .get("dynamix/{name}")
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .pathVariable("name", name, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .param("tvService", tvService)
                    .param("vodProviderMap", vodProviderMap)
                    .param("epgChannelMap", epgChannelMap)
                    .param("platforms", platforms)
                .build(itchScope);
            return  SCRATCHHttpOperation
                .<List<DynamixItemEnvelop>>builder()
                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                .httpRequestParameter(httpRequestParameter)
                .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_reco_dynamix_DynamixItemEnvelopMapper_ListMapper())
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                .build();
        }
    }

    /**
     * Prefers a ListMapper registered in the scope, looked up without qualifier values, and falls
     * back to a new default ListMapper when the scope returns null.
     */
    private DynamixItemEnvelopMapper.ListMapper getMapper_ca_evtara_fiberemote_core_reco_dynamix_DynamixItemEnvelopMapper_ListMapper()
    {
        final DynamixItemEnvelopMapper.ListMapper mapper = itchScope.get(DynamixItemEnvelopMapper.ListMapper.class);
        return mapper == null ? new DynamixItemEnvelopMapper.ListMapper() : mapper;
    }
}
