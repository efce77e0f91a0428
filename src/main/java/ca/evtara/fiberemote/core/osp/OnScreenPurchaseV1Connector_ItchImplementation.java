/*
 * Implements the on-screen purchase connector as three HTTP calls: one fetches the offers for a TV
 * service and organization, one fetches the details of one offer for a TV account, and one POSTs a
 * purchase of an offer for an account. Each method asks the shared ItchScope for an error handling
 * strategy. With none bound it builds a single HTTP operation at once. Otherwise it passes the
 * strategy a factory that builds a fresh, equal operation on each call. Either way the operation
 * is started and its promise returned, with collaborators, header values and response mappers
 * taken from the same scope.
 */
package ca.evtara.fiberemote.core.osp;

import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseOffer;
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseOfferInformation;
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseOfferInformationMapper;
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseOfferMapper;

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
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;

import java.util.List;

/**
 * Holds no per-request state: every call rebuilds its request, operation and collaborator lookups
 * from the two fields, so calls do not share operations.
 */
public final class OnScreenPurchaseV1Connector_ItchImplementation implements OnScreenPurchaseV1Connector {

    /**
     * Source of every collaborator used here: the queues, request factory, header provider, error
     * strategies, mappers and the property resolver. Each is looked up again per request, not kept
     * in a field.
     */
    private final ItchScope itchScope;

    /**
     * Kept unresolved; it goes through the scope's property resolver each time an operation is
     * built, not once in the constructor.
     */
    private String baseUrl;

    /**
     * Stores both arguments without checks, so a null scope only fails when the first request
     * method runs.
     */
    public OnScreenPurchaseV1Connector_ItchImplementation(ItchScope itchScope, String baseUrl) {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    /**
     * Resolves to the offer list decoded by the list mapper; the request goes to
     * offers/{tvService}/{organization} relative to the resolved base URL.
     */
    @Override
    public SCRATCHPromise<List<OnScreenPurchaseOffer>> getOSPOffers(final String tvService, final String organization) {
        SCRATCHOperation<List<OnScreenPurchaseOffer>> operation;
        // Empty qualifiers make every qualified lookup below ask the scope for its unqualified
        // binding of each type.
        final ItchQualifierValues itchQualifierValues = ItchQualifierValues.empty();
        // A null result means no strategy is bound, and it decides which of the two branches below
        // builds the operation.
        final SCRATCHErrorHandlingStrategy itchErrorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, itchQualifierValues);

        // Without a strategy the request and operation are built eagerly, exactly once.
        if (itchErrorHandlingStrategy == null) {
            // Each placeholder is filled by the matching pathVariable call and encoded as one path
            // segment. For example, tvService "tv1" and organization "orgA" give offers/tv1/orgA.
            // The header value comes from the property resolver.
            final ItchRequestParameter itchRequestParameter =  ItchRequestParameter.get("offers/{tvService}/{organization}")
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .pathVariable("tvService", tvService, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .pathVariable("organization", organization, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .build(itchScope);

            // All queues, the request factory and the header provider come from the scope.
            // USE_PROTOCOL_CACHE_POLICY leaves caching to the HTTP protocol rules instead of
            // forcing or bypassing the cache.
            operation = SCRATCHHttpOperation.<List<OnScreenPurchaseOffer>> builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                    .httpRequestParameter(itchRequestParameter)
                    .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_osp_models_OnScreenPurchaseOfferMapper_ListMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        } else {
            // With a strategy bound, the request is built inside createNewOperation, so each call
            // yields a new operation with its own request. It reads the final parameters and
            // qualifier values captured from the enclosing method. This code repeats the direct
            // branch, and the two must be changed together.
            operation = new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<List<OnScreenPurchaseOffer>>() {
                @Override
                public SCRATCHOperation<List<OnScreenPurchaseOffer>> createNewOperation() {
                    // Same path, header and encoding as the direct branch; it is rebuilt here so
                    // no request object is shared between the operations the factory returns.
                    final ItchRequestParameter itchRequestParameter =  ItchRequestParameter.get("offers/{tvService}/{organization}")
                                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                                    .pathVariable("tvService", tvService, ItchPathVariable.Encoding.PATH_SEGMENT)
                                    .pathVariable("organization", organization, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .build(itchScope);

                    // Returns a newly built operation each time, configured like the one in the
                    // direct branch.
                    return SCRATCHHttpOperation.<List<OnScreenPurchaseOffer>> builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                            .httpRequestParameter(itchRequestParameter)
                            .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_osp_models_OnScreenPurchaseOfferMapper_ListMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, itchErrorHandlingStrategy);
        }

        // Nothing is sent until this point; the operation from either branch is started here and
        // its promise returned to the caller.
        return SCRATCHPromiseHelpers.startOperationAndGetPromise(operation);
    }

    /**
     * Resolves to one offer's details, decoded by the information mapper, from
     * offer/{ospOfferId}/account/{tvAccount}.
     */
    @Override
    public SCRATCHPromise<OnScreenPurchaseOfferInformation> getOSPOfferInfo(final String ospOfferId, final String tvAccount) {
        SCRATCHOperation<OnScreenPurchaseOfferInformation> operation;
        final ItchQualifierValues itchQualifierValues = ItchQualifierValues.empty();
        final SCRATCHErrorHandlingStrategy itchErrorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, itchQualifierValues);

        if (itchErrorHandlingStrategy == null) {
            // tvAccount is used twice, once as a path segment and once as the raw value of the
            // token header. The other two header values come from the property resolver.
            final ItchRequestParameter itchRequestParameter =  ItchRequestParameter.get("offer/{ospOfferId}/account/{tvAccount}")
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonseAccept-Language", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount)
                            .pathVariable("ospOfferId", ospOfferId, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .build(itchScope);

            // Same setup as the offer list, except the response is mapped to a single information
            // object.
            operation = SCRATCHHttpOperation.<OnScreenPurchaseOfferInformation> builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                    .httpRequestParameter(itchRequestParameter)
                    .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_osp_models_OnScreenPurchaseOfferInformationMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        } else {
            // Factory form for when a strategy is bound; it builds a new request and operation on
            // each call and must stay in step with the direct branch above.
            operation = new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<OnScreenPurchaseOfferInformation>() {
                @Override
                public SCRATCHOperation<OnScreenPurchaseOfferInformation> createNewOperation() {
                    // Repeats the direct branch's headers and path variables, including tvAccount
                    // in both the path and the token header.
                    final ItchRequestParameter itchRequestParameter =  ItchRequestParameter.get("offer/{ospOfferId}/account/{tvAccount}")
                                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                                    .header("x-fonseAccept-Language", itchScope.getPropertyResolver().resolve(""))
                                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                                    .pathVariable("ospOfferId", ospOfferId, ItchPathVariable.Encoding.PATH_SEGMENT)
                                    .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .build(itchScope);

                    // Builds a new operation per call, using the same collaborators and mapper as
                    // the direct branch.
                    return SCRATCHHttpOperation.<OnScreenPurchaseOfferInformation> builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                            .httpRequestParameter(itchRequestParameter)
                            .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_osp_models_OnScreenPurchaseOfferInformationMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, itchErrorHandlingStrategy);
        }

        // Starts the chosen operation and returns its promise.
        return SCRATCHPromiseHelpers.startOperationAndGetPromise(operation);
    }

    /**
     * POSTs to offer/{ospOfferId}/account/{tvAccount}/purchase and resolves to SCRATCHNoContent.
     * The response mapper is null because no response body is decoded, and no request body is set.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> purchaseOSPOffer(final String ospOfferId, final String tvAccount) {
        SCRATCHOperation<SCRATCHNoContent> operation;
        final ItchQualifierValues itchQualifierValues = ItchQualifierValues.empty();
        final SCRATCHErrorHandlingStrategy itchErrorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, itchQualifierValues);

        if (itchErrorHandlingStrategy == null) {
            // Adds a Content-Type header whose literal value is passed through the property
            // resolver like the other header values. tvAccount again fills both the path segment
            // and the token header.
            final ItchRequestParameter itchRequestParameter =  ItchRequestParameter.post("offer/{ospOfferId}/account/{tvAccount}/purchase")
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonseAccept-Language", itchScope.getPropertyResolver().resolve(""))
                            .header("Content-Type", itchScope.getPropertyResolver().resolve("application/json"))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount)
                            .pathVariable("ospOfferId", ospOfferId, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .build(itchScope);

            // Configured like the other operations, but with a null response mapper to match the
            // no-content result type.
            operation = SCRATCHHttpOperation.<SCRATCHNoContent> builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                    .httpRequestParameter(itchRequestParameter)
                    .httpResponseMapper(null)
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        } else {
            // Factory form of the purchase operation for when a strategy is bound. It builds a new
            // request and operation on each call.
            operation = new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>() {
                @Override
                public SCRATCHOperation<SCRATCHNoContent> createNewOperation() {
                    // Must match the direct branch's method, path, headers and encoding.
                    final ItchRequestParameter itchRequestParameter =  ItchRequestParameter.post("offer/{ospOfferId}/account/{tvAccount}/purchase")
                                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                                    .header("x-fonseAccept-Language", itchScope.getPropertyResolver().resolve(""))
                                    .header("Content-Type", itchScope.getPropertyResolver().resolve("application/json"))
                                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                                    .pathVariable("ospOfferId", ospOfferId, ItchPathVariable.Encoding.PATH_SEGMENT)
                                    .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .build(itchScope);

                    // Returns a fresh purchase operation with a null response mapper, like the
                    // direct branch.
                    return SCRATCHHttpOperation.<SCRATCHNoContent> builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                            .httpRequestParameter(itchRequestParameter)
                            .httpResponseMapper(null)
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, itchErrorHandlingStrategy);
        }

        // Uses the no-content start helper to match the SCRATCHNoContent operation type, unlike
        // the other two methods.
        return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(operation);
    }

    /**
     * Provides the mapper for offer details, preferring one bound in the scope.
     */
    private OnScreenPurchaseOfferInformationMapper getMapper_ca_evtara_fiberemote_core_osp_models_OnScreenPurchaseOfferInformationMapper() {
        // Uses the lookup without qualifier values.
        OnScreenPurchaseOfferInformationMapper value = itchScope.get(OnScreenPurchaseOfferInformationMapper.class);
        // With nothing bound, a new mapper is made on every call and not cached, so each built
        // operation gets its own.
        if (value == null) value = new OnScreenPurchaseOfferInformationMapper();
        return value;
    }

    /**
     * Provides the list mapper used for the offers response, by the same rule as the information
     * mapper above.
     */
    private OnScreenPurchaseOfferMapper.ListMapper getMapper_ca_evtara_fiberemote_core_osp_models_OnScreenPurchaseOfferMapper_ListMapper() {
        // Looks up the nested ListMapper type, not OnScreenPurchaseOfferMapper itself.
        OnScreenPurchaseOfferMapper.ListMapper value = itchScope.get(OnScreenPurchaseOfferMapper.ListMapper.class);
        // Falls back to a new list mapper on each call when the scope returns null.
        if (value == null) value = new OnScreenPurchaseOfferMapper.ListMapper();
        return value;
    }
}
