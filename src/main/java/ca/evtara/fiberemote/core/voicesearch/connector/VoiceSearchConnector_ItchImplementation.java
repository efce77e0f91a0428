/*
 * Builds a GET operation on the "/search" path of a base URL. It sends the query as "q" and the
 * language code as "lang", and passes three caller values as request headers. The network,
 * operation and dispatch queues, the request factory, the header provider and the error mapping
 * are all looked up in the ItchScope with empty qualifiers. When the scope holds a
 * SCRATCHErrorHandlingStrategy, the HTTP operation is wrapped in SCRATCHOperationErrorHandling,
 * which builds it through a factory; otherwise it is returned as is. In both branches a
 * ListMapper, taken from the scope or newly made, turns the JSON response into a list of detailed
 * results.
 */
package ca.evtara.fiberemote.core.voicesearch.connector;

import ca.evtara.fiberemote.core.voicesearch.model.VoiceSearchResultDetailed;
import ca.evtara.fiberemote.core.voicesearch.model.VoiceSearchResultDetailedMapper;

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

import java.util.List;

public final class VoiceSearchConnector_ItchImplementation implements VoiceSearchConnector {

    /**
     * Source of every collaborator and of the property resolver used for the base URL; shared by
     * all operations this connector builds.
     */
    private final ItchScope itchScope;
    /**
     * Passed to the scope's property resolver each time an operation is built, so the URL is
     * resolved per operation rather than once in the constructor.
     */
    private String baseUrl;

    public VoiceSearchConnector_ItchImplementation(final ItchScope itchScope, String baseUrl) {
        this.itchScope = itchScope;
        this.baseUrl   = baseUrl;
    }

    @Override
    public SCRATCHOperation<List<VoiceSearchResultDetailed>> search(final String searchQuery, final String languageCode, final String cToken, final String tvAccount, final String udid) {
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        // Whether the scope returns a strategy decides between the wrapped operation and the plain
        // one below.
        final SCRATCHErrorHandlingStrategy strategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);

        if (strategy != null) {
            // The wrapper keeps this factory and calls createNewOperation whenever it needs an
            // operation, so each one gets its own request, freshly resolved base URL and fresh
            // scope lookups.
            return new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<List<VoiceSearchResultDetailed>>() {
                        @Override
                        public SCRATCHOperation<List<VoiceSearchResultDetailed>> createNewOperation() {
                            // For example searchQuery "news" and languageCode "fr" give the query
                            // parameters q=news and lang=fr on /search; the three tokens go out as
                            // headers, not as parameters.
                            ItchRequestParameter httpRequestParameter =
                                    ItchRequestParameter.get("/search")
                                    .header("X-Bell-CToken", cToken)
                                    .header("X-Bell-TvAccount", tvAccount)
                                    .header("X-Bell-UDID", udid)
                                    .param("q", searchQuery)
                                    .param("lang", languageCode)
                                    .build(itchScope);

                            // Apart from the wrapper, this build matches the unwrapped branch
                            // below step for step, so a change to one must be repeated in the
                            // other.
                            return SCRATCHHttpOperation.<List<VoiceSearchResultDetailed>>builder()
                                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                                    .httpRequestParameter(httpRequestParameter)
                                    .httpResponseMapper(getVoiceSearchResultDetailedListMapper())
                                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                                    .build();
                        }
                    },
                    strategy);
        } else {
            // Same request as in the wrapped branch, built once here because no wrapper will ask
            // for another operation.
            ItchRequestParameter httpRequestParameter =
                    ItchRequestParameter.get("/search")
                    .header("X-Bell-CToken", cToken)
                    .header("X-Bell-TvAccount", tvAccount)
                    .header("X-Bell-UDID", udid)
                    .param("q", searchQuery)
                    .param("lang", languageCode)
                    .build(itchScope);

            return SCRATCHHttpOperation.<List<VoiceSearchResultDetailed>>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(getVoiceSearchResultDetailedListMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
    }

    /**
     * A ListMapper registered in the scope takes precedence; without one, a new default instance
     * is created for every operation built.
     */
    private VoiceSearchResultDetailedMapper.ListMapper getVoiceSearchResultDetailedListMapper() {
        VoiceSearchResultDetailedMapper.ListMapper mapper = this.itchScope.get(VoiceSearchResultDetailedMapper.ListMapper.class);
        if (mapper == null) {
            mapper = new VoiceSearchResultDetailedMapper.ListMapper();
        }
        return mapper;
    }

}
