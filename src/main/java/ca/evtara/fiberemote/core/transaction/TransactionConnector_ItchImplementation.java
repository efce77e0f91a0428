/*
 * Turns the two transaction calls into asynchronous HTTP operations: a POST that buys an asset for
 * a TV account and a GET that lists an account's rentals, each returned as a SCRATCHPromise. Both
 * methods look up queues, request factory, header provider and error mapping in the held scope
 * with empty qualifier values, build a request parameter, and hand everything to an HTTP operation
 * builder together with a JSON response mapper. When the scope holds an error handling strategy,
 * the operation comes from a factory passed to SCRATCHOperationErrorHandling; otherwise one
 * operation is built directly. Body and response mappers come from the scope when registered
 * there, else a new instance is made.
 */
package ca.evtara.fiberemote.core.transaction;

import ca.evtara.fiberemote.core.transaction.entity.RentedVodAsset;
import ca.evtara.fiberemote.core.transaction.entity.RentedVodAssetMapper;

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

public final class TransactionConnector_ItchImplementation implements TransactionConnector {
    /**
     * Single source of collaborators: every queue, factory, mapper and property lookup in this
     * class goes through this scope, so what is registered in it decides how requests are sent and
     * parsed.
     */
    private final ItchScope itchScope;
    /**
     * Kept unresolved; it passes through the scope's property resolver each time an operation is
     * built, so later builds use whatever the resolver returns at that moment.
     */
    private String baseUrl;

    public TransactionConnector_ItchImplementation(ItchScope itchScope, String baseUrl) {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    /**
     * Buys an asset: tvAccount fills the path segment and also the x-fonse-ctoken-for-tv-account
     * header, and body is written as JSON by the parameters mapper. With tvAccount "abc" the
     * request is a POST to /v2/tvAccounts/abc/tvods under the resolved base URL. The response
     * mapper's toObject rejects a body lacking assetId or grantToken.
     */
    @Override
    public SCRATCHPromise<TransactionResponse> purchaseAsset(final String tvAccount, final TransactionPurchaseAssetParameters body) {
        // The same empty qualifier values are passed to every scope lookup in this method,
        // including those made later inside the factory.
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        // A null result selects the direct branch, where no error handling wrapper is added.
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        SCRATCHOperation operation;
        if (errorHandlingStrategy != null) {
            // The wrapper receives a factory rather than a built operation; each
            // createNewOperation call below builds a new request parameter and a new HTTP
            // operation.
            operation = new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<TransactionResponse>() {
                @Override
                public SCRATCHOperation<TransactionResponse> createNewOperation() {
                    // Built inside the factory so every new operation serializes body afresh and
                    // reads the header values from the property resolver again.
                    ItchRequestParameter currentRequestParameter = ItchRequestParameter.post("/v2/tvAccounts/{tvAccount}/tvods")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount)
                            .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .body(getMapper_ca_evtara_fiberemote_core_transaction_TransactionPurchaseAssetParametersMapper().mapBody(body, "application/json", false, true))
                            .build(itchScope);
                    // Collaborators are fetched from the scope on each build, and the protocol
                    // cache policy is applied to the request.
                    return SCRATCHHttpOperation.<TransactionResponse>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                            .httpRequestParameter(currentRequestParameter)
                            .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_transaction_TransactionResponseMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, errorHandlingStrategy);
        } else {
            // Same request as in the factory branch, but built only once because nothing here asks
            // for another operation.
            ItchRequestParameter currentRequestParameter = ItchRequestParameter.post("/v2/tvAccounts/{tvAccount}/tvods")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                    .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .body(getMapper_ca_evtara_fiberemote_core_transaction_TransactionPurchaseAssetParametersMapper().mapBody(body, "application/json", false, true))
                    .build(itchScope);
            operation = SCRATCHHttpOperation.<TransactionResponse>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(currentRequestParameter)
                    .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_transaction_TransactionResponseMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
        // Starts whichever operation was chosen and returns its promise; operation is declared
        // with the raw SCRATCHOperation type so it can hold either the wrapper or the plain HTTP
        // operation.
        return SCRATCHPromiseHelpers.startOperationAndGetPromise(operation);
    }

    /**
     * Lists rentals: the path template starts with {storeSuffix}, so with storeSuffix "s1" and
     * tvAccountId "123" the GET path is s1/v2/tvAccounts/123/tvods, and tvAccountId also fills the
     * x-fonse-ctoken-for-tv-account header. There is no body. The response is parsed into a list
     * by RentedVodAssetMapper.ListMapper.
     */
    @Override
    public SCRATCHPromise<List<RentedVodAsset>> getRentals(final String storeSuffix, final String tvAccountId) {
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        SCRATCHOperation operation;
        // Same split as purchaseAsset: a strategy in the scope wraps a factory, a null one leads
        // to a single direct operation.
        if (errorHandlingStrategy != null) {
            operation = new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<List<RentedVodAsset>>() {
                @Override
                public SCRATCHOperation<List<RentedVodAsset>> createNewOperation() {
                    // Both values are encoded as path segments, and storeSuffix lands before the
                    // /v2 prefix rather than after it.
                    ItchRequestParameter currentRequestParameter = ItchRequestParameter.get("{storeSuffix}/v2/tvAccounts/{tvAccount}/tvods")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccountId)
                            .pathVariable("storeSuffix", storeSuffix, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .pathVariable("tvAccount", tvAccountId, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .build(itchScope);
                    return SCRATCHHttpOperation.<List<RentedVodAsset>>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                            .httpRequestParameter(currentRequestParameter)
                            .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_transaction_entity_RentedVodAssetMapper_ListMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, errorHandlingStrategy);
        } else {
            // Built once, identical to the request the factory builds.
            ItchRequestParameter currentRequestParameter = ItchRequestParameter.get("{storeSuffix}/v2/tvAccounts/{tvAccount}/tvods")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccountId)
                    .pathVariable("storeSuffix", storeSuffix, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .pathVariable("tvAccount", tvAccountId, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .build(itchScope);
            operation = SCRATCHHttpOperation.<List<RentedVodAsset>>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(currentRequestParameter)
                    .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_transaction_entity_RentedVodAssetMapper_ListMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
        // Starts the operation and hands back its promise of the rental list.
        return SCRATCHPromiseHelpers.startOperationAndGetPromise(operation);
    }

    /**
     * Prefers a ListMapper registered in the scope and falls back to a new one; without a
     * registration every call creates a separate instance.
     */
    private RentedVodAssetMapper.ListMapper getMapper_ca_evtara_fiberemote_core_transaction_entity_RentedVodAssetMapper_ListMapper() {
        RentedVodAssetMapper.ListMapper mapper = itchScope.get(RentedVodAssetMapper.ListMapper.class);
        if (mapper != null) {
            return mapper;
        } else {
            return new RentedVodAssetMapper.ListMapper();
        }
    }

    /**
     * Same lookup-then-create rule for the response mapper, called once per operation build.
     */
    private TransactionResponseMapper getMapper_ca_evtara_fiberemote_core_transaction_TransactionResponseMapper() {
        TransactionResponseMapper mapper = itchScope.get(TransactionResponseMapper.class);
        if (mapper != null) {
            return mapper;
        } else {
            return new TransactionResponseMapper();
        }
    }

    /**
     * Same rule for the body mapper, whose mapBody call writes the purchase parameters as
     * application/json.
     */
    private TransactionPurchaseAssetParametersMapper getMapper_ca_evtara_fiberemote_core_transaction_TransactionPurchaseAssetParametersMapper() {
        TransactionPurchaseAssetParametersMapper mapper = itchScope.get(TransactionPurchaseAssetParametersMapper.class);
        if (mapper != null) {
            return mapper;
        } else {
            return new TransactionPurchaseAssetParametersMapper();
        }
    }

}
