/*
 * Builds and starts HTTP operations against a TV account's channel-favorites endpoints: a GET that
 * lists favorites, a POST that adds one and a DELETE that removes one by call sign. Each method
 * looks up its collaborators in the Itch scope with empty qualifiers, builds an
 * ItchRequestParameter carrying the account token in both a header and the path, and wraps it in a
 * SCRATCHHttpOperation. When the scope provides a SCRATCHErrorHandlingStrategy,
 * SCRATCHOperationErrorHandling produces the operation through a factory instead. Either way the
 * operation is started and its promise returned.
 */
package ca.evtara.fiberemote.core.favorite.operation;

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
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;

import java.util.List;

public final class ChannelFavoritesConnector_ItchImplementation
        implements ChannelFavoritesConnector
{

    /**
     * Source of every collaborator, the property resolver and the mapper instances. It is read
     * again each time an operation is built, so a request uses whatever the scope holds at that
     * moment.
     */
    private final com.dralanor.itch.core.ItchScope itchScope;

    /**
     * Unresolved base URL. It passes through the scope's property resolver on every operation
     * build, not once in the constructor.
     */
    private String baseUrl;

    public ChannelFavoritesConnector_ItchImplementation(com.dralanor.itch.core.ItchScope itchScope, String baseUrl)
    {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    @Override
    public SCRATCHPromise<List<ChannelFavorite>> getChannelFavorites(SCRATCHSubscriptionManager itchSubscriptionManager, /* Parameters */ String tvAccount)
    {
        // Empty qualifiers mean each itchScope.get below asks for the unqualified binding of its
        // type. The anonymous factory captures this same value, so operations it builds later use
        // the same lookups.
        com.dralanor.itch.core.qualifier.ItchQualifierValues qualifierValues = com.dralanor.itch.core.qualifier.ItchQualifierValues.empty();

        SCRATCHOperation<List<ChannelFavorite>> operation;
        // Looked up once per call, and whether it is null alone decides which of the two
        // construction paths runs.
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);

        if (errorHandlingStrategy != null)
        {
            // The wrapper receives a factory rather than a ready operation. Each
            // createNewOperation call builds a new request parameter and HTTP operation, resolving
            // headers, base URL and queues at that moment. tvAccount can be captured here because
            // it is never reassigned, so Java treats it as effectively final.
            operation = new SCRATCHOperationErrorHandling<List<ChannelFavorite>>(new SCRATCHOperationErrorHandling.OperationFactory<List<ChannelFavorite>>()
            {
                @Override
                public SCRATCHOperation<List<ChannelFavorite>> createNewOperation()
                {

                    // The account token fills both the {tvAccount} path variable, encoded as a
                    // single segment, and its own header. With tvAccount "abc", the relative path
                    // becomes /abc/epgChannelFavorites under the resolved base URL.
                    final ItchRequestParameter requestParameters = ItchRequestParameter.get("/{tvAccount}/epgChannelFavorites")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount)
                            .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .build(itchScope);
                    // Responses go through the list mapper, which reads the root JSON array into
                    // an unmodifiable list, taking each channel ID from the "callSign" key; a null
                    // array yields a null list. The error-mapping strategy comes from the scope
                    // and may be absent.
                    return (SCRATCHOperation<List<ChannelFavorite>>) SCRATCHHttpOperation.<List<ChannelFavorite>>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                            .httpRequestParameter(requestParameters)
                            .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_favorite_operation_ChannelFavoriteMapper_ListMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, errorHandlingStrategy);
        }
        else
        {
            // Without an error-handling strategy, the same request is built once, immediately, and
            // this single HTTP operation is the one started below.
            final ItchRequestParameter requestParameters = ItchRequestParameter.get("/{tvAccount}/epgChannelFavorites")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                    .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .build(itchScope);
            operation = (SCRATCHOperation<List<ChannelFavorite>>) SCRATCHHttpOperation.<List<ChannelFavorite>>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(requestParameters)
                    .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_favorite_operation_ChannelFavoriteMapper_ListMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
        // Both paths meet here: the chosen operation is started through the helper with the
        // caller's subscription manager, and its promise of the mapped list is returned.
        SCRATCHPromise<List<ChannelFavorite>> promise = SCRATCHPromiseHelpers.startOperationAndGetPromise(operation, itchSubscriptionManager);

        return promise;
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> addChannelFavorite(SCRATCHSubscriptionManager itchSubscriptionManager, /* Parameters */ String tvAccount, ChannelFavorite channelFavorite)
    {
        com.dralanor.itch.core.qualifier.ItchQualifierValues qualifierValues = com.dralanor.itch.core.qualifier.ItchQualifierValues.empty();

        SCRATCHOperation<SCRATCHNoContent> operation;
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);

        if (errorHandlingStrategy != null)
        {
            // Same split as in getChannelFavorites: the wrapper gets a factory that rebuilds the
            // POST request, body included, on each createNewOperation call.
            operation = new SCRATCHOperationErrorHandling<SCRATCHNoContent>(new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>()
            {
                @Override
                public SCRATCHOperation<SCRATCHNoContent> createNewOperation()
                {

                    // The body is serialized when the request is built, using the single-favorite
                    // mapper, which writes the favorite's channel ID under the "callSign" key. A
                    // favorite with ID "X" yields a JSON object whose callSign is "X". The mapper
                    // comes from the scope or is newly created.
                    final ItchRequestParameter requestParameters = ItchRequestParameter.post("/{tvAccount}/epgChannelFavorites")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount)
                            .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .body(getMapper_ca_evtara_fiberemote_core_favorite_operation_ChannelFavoriteMapper().mapBody(channelFavorite, "application/json", false, true))
                            .build(itchScope);
                    // No response mapper is given, which matches the SCRATCHNoContent result type
                    // of this call.
                    return (SCRATCHOperation<SCRATCHNoContent>) SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                            .httpRequestParameter(requestParameters)
                            .httpResponseMapper(null)
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, errorHandlingStrategy);
        }
        else
        {
            // Direct path: the body and request are built once, right away.
            final ItchRequestParameter requestParameters = ItchRequestParameter.post("/{tvAccount}/epgChannelFavorites")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                    .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .body(getMapper_ca_evtara_fiberemote_core_favorite_operation_ChannelFavoriteMapper().mapBody(channelFavorite, "application/json", false, true))
                    .build(itchScope);
            operation = (SCRATCHOperation<SCRATCHNoContent>) SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(requestParameters)
                    .httpResponseMapper(null)
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
        // The no-content helper matches the SCRATCHNoContent result, whereas the GET uses the
        // general helper for its mapped list.
        SCRATCHPromise<SCRATCHNoContent> promise = SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(operation, itchSubscriptionManager);

        return promise;
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> deleteChannelFavorite(SCRATCHSubscriptionManager itchSubscriptionManager, /* Parameters */ String tvAccount, String channelId)
    {
        com.dralanor.itch.core.qualifier.ItchQualifierValues qualifierValues = com.dralanor.itch.core.qualifier.ItchQualifierValues.empty();

        SCRATCHOperation<SCRATCHNoContent> operation;
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);

        if (errorHandlingStrategy != null)
        {
            operation = new SCRATCHOperationErrorHandling<SCRATCHNoContent>(new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>()
            {
                @Override
                public SCRATCHOperation<SCRATCHNoContent> createNewOperation()
                {

                    // The call sign becomes a second path segment after the account token. With
                    // tvAccount "abc" and channelId "X", the path is /abc/epgChannelFavorites/X.
                    // No body is sent, and as with the POST no response mapper is set.
                    final ItchRequestParameter requestParameters = ItchRequestParameter.delete("/{tvAccount}/epgChannelFavorites/{callSign}")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount)
                            .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .pathVariable("callSign", channelId, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .build(itchScope);
                    return (SCRATCHOperation<SCRATCHNoContent>) SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                            .httpRequestParameter(requestParameters)
                            .httpResponseMapper(null)
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, errorHandlingStrategy);
        }
        else
        {
            // Direct path when the scope has no error-handling strategy: a single DELETE request,
            // built immediately.
            final ItchRequestParameter requestParameters = ItchRequestParameter.delete("/{tvAccount}/epgChannelFavorites/{callSign}")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                    .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .pathVariable("callSign", channelId, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .build(itchScope);
            operation = (SCRATCHOperation<SCRATCHNoContent>) SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(requestParameters)
                    .httpResponseMapper(null)
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
        // Started through the no-content helper, like the POST.
        SCRATCHPromise<SCRATCHNoContent> promise = SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(operation, itchSubscriptionManager);

        return promise;
    }

    /**
     * A mapper bound in the scope takes precedence. When none is bound, a new
     * ChannelFavoriteMapper is created on every call rather than cached.
     */
    private ChannelFavoriteMapper getMapper_ca_evtara_fiberemote_core_favorite_operation_ChannelFavoriteMapper()
    {
        ChannelFavoriteMapper itchResolvedValue = itchScope.get(ChannelFavoriteMapper.class);
        return itchResolvedValue == null ? new ChannelFavoriteMapper() : itchResolvedValue;
    }

    /**
     * Uses the same lookup-or-create rule for the list mapper that parses GET responses.
     */
    private ChannelFavoriteMapper.ListMapper getMapper_ca_evtara_fiberemote_core_favorite_operation_ChannelFavoriteMapper_ListMapper()
    {
        ChannelFavoriteMapper.ListMapper itchResolvedValue = itchScope.get(ChannelFavoriteMapper.ListMapper.class);
        return itchResolvedValue == null ? new ChannelFavoriteMapper.ListMapper() : itchResolvedValue;
    }
}
