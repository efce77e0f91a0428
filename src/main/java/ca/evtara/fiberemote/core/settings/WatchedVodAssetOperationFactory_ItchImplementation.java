/*
 * Builds an HTTP DELETE operation against "/{tvAccount}/vodAssetsWatched" for one TV account,
 * using the queues, request factory, header provider and error mapping that the ItchScope holds
 * under empty qualifiers. If the scope also holds an SCRATCHErrorHandlingStrategy, request
 * building is wrapped in a factory that SCRATCHOperationErrorHandling can call to make fresh
 * operations. Otherwise one operation is built and returned straight away. Both branches build the
 * same request with the same settings, so a change to one must be copied to the other.
 */
package ca.evtara.fiberemote.core.settings;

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
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;

public final class WatchedVodAssetOperationFactory_ItchImplementation implements WatchedVodAssetOperationFactory
{
    private final ItchScope itchScope;
    /**
     * Passed through the property resolver each time an operation is built rather than once here,
     * so the URL used is whatever the resolver gives back at that moment.
     */
    private String baseUrl;

    public WatchedVodAssetOperationFactory_ItchImplementation(ItchScope itchScope, String baseUrl)
    {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    @Override
    public SCRATCHOperation<SCRATCHNoContent> deleteAllWatchedVodAssetsOperation(final String tvAccount)
    {
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        // A null result picks the plain branch below; any non-null strategy makes the returned
        // operation a wrapper.
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);

        if (errorHandlingStrategy != null)
        {
            // A factory is passed instead of a built operation so the wrapper can call
            // createNewOperation whenever it needs one, and each call builds a new request with
            // newly resolved header values.
            return new SCRATCHOperationErrorHandling<SCRATCHNoContent>(new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>()
            {
                @Override
                public SCRATCHOperation<SCRATCHNoContent> createNewOperation()
                {
                    // tvAccount is used twice: it fills the {tvAccount} path variable with
                    // PATH_SEGMENT encoding, and it is sent unchanged as the ctoken header. For
                    // account "A1" the path becomes "/A1/vodAssetsWatched".
                    final ItchRequestParameter requestParameter = ItchRequestParameter.delete("/{tvAccount}/vodAssetsWatched").header("x-fonse-device-id", itchScope.getPropertyResolver().resolve("")).header("x-fonse-api-key", itchScope.getPropertyResolver().resolve("")).header("x-fonse-ctoken-for-tv-account", tvAccount).pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT).build(itchScope);

                    // The response mapper is null, which matches the SCRATCHNoContent result type.
                    // Error mapping is set through the optional setter, so a scope without an
                    // SCRATCHHttpErrorMappingStrategy still yields an operation.
                    return SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                            .httpRequestParameter(requestParameter)
                            .httpResponseMapper(null)
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, errorHandlingStrategy);
        }
        else
        {
            // Without a strategy the request is built once, when this method is called, so its
            // headers are resolved now and not for each attempt.
            final ItchRequestParameter requestParameter = ItchRequestParameter.delete("/{tvAccount}/vodAssetsWatched").header("x-fonse-device-id", itchScope.getPropertyResolver().resolve("")).header("x-fonse-api-key", itchScope.getPropertyResolver().resolve("")).header("x-fonse-ctoken-for-tv-account", tvAccount).pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT).build(itchScope);

            return SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(requestParameter)
                    .httpResponseMapper(null)
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }

    }



}
