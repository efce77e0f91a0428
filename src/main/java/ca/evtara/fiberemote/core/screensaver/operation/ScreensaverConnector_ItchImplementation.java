/*
 * Fetches the screensaver artwork list over HTTP, with its collaborators taken from an ItchScope.
 * getArtworks builds the operation, starts it and returns its promise. When the scope provides an
 * error-handling strategy, the operation is wrapped in one that builds fresh operations through a
 * factory. getArtworksOperation assembles a GET request to /{tvAccounts}/poster with several
 * headers. It pulls queues, request factory, header provider and error mapping from the scope, and
 * maps the response body through an artwork list mapper.
 */
package ca.evtara.fiberemote.core.screensaver.operation;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkMapper;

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

import java.util.List;

final public class ScreensaverConnector_ItchImplementation implements ScreensaverConnector
{
    private final ItchScope itchScope;

        /**
         * The base URL is passed through the scope's property resolver each time an operation is
         * built, not when the connector is constructed.
         */
        private String baseUrl;
    public ScreensaverConnector_ItchImplementation(final ItchScope itchScope, final String baseUrl)
    {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }



    @Override
    final public SCRATCHPromise<List<Artwork>> getArtworks(final String tvAccounts)
    {
               // The same empty qualifier set is used for every scope lookup made for this
               // request.
               final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        // The wrapper is given a factory rather than a finished operation, so it can create a new
        // operation on demand. Without a strategy in the scope, the plain operation is used
        // directly.
        final SCRATCHOperation<List<Artwork>> operation = errorHandlingStrategy != null ?
                new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<List<Artwork>>() {
                    @Override
                    public SCRATCHOperation<List<Artwork>> createNewOperation()
                    {
                        return getArtworksOperation(qualifierValues, tvAccounts);
                    }
                }, errorHandlingStrategy) :
                getArtworksOperation(qualifierValues, tvAccounts);
        // The operation is started here, before the caller receives the promise that completes
        // with the artwork list.
        return SCRATCHPromiseHelpers.startOperationAndGetPromise(operation);
    }

    private SCRATCHOperation<List<Artwork>> getArtworksOperation(final ItchQualifierValues qualifierValues, final String tvAccounts) {
        final ItchRequestParameter requestParameter ;
        
            // The same tvAccounts value is sent both as a header and as the path segment. In the
            // path it is encoded as a single segment, so a slash in the value does not add extra
            // path levels.
            requestParameter = ItchRequestParameter.get("/{tvAccounts}/poster")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonseAccept-Language", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                                .header("x-fonse-ctoken-for-tv-account", tvAccounts)
                                        .pathVariable("tvAccounts", tvAccounts, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .build(itchScope);
                    
                    
       // Each call looks up its queues, factories and header provider again from the scope; the
       // error mapping strategy is optional and may be absent.
       return SCRATCHHttpOperation.<List<Artwork>>builder()
                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                    
                            .httpRequestParameter(requestParameter)
                .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_artwork_ArtworkMapper_ListMapper())
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                                .build();
    }

    private ArtworkMapper.ListMapper getMapper_ca_evtara_fiberemote_core_artwork_ArtworkMapper_ListMapper() {
        // A default ListMapper is created when the scope does not supply one.
        ArtworkMapper.ListMapper mapper = itchScope.get(ArtworkMapper.ListMapper.class);
        return mapper != null ? mapper : new ArtworkMapper.ListMapper();
    }
}
