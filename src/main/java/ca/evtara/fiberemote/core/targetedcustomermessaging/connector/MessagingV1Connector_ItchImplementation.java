/*
 * Turns the two messaging calls into HTTP operations against a configurable base URL and returns
 * promises that settle when those operations finish. Each call reads its queues, request factory,
 * header provider and error strategies from the injected scope. It then either builds one HTTP
 * operation directly or, when the scope holds an error-handling strategy, wraps a factory that
 * builds a fresh operation on demand. The fetch decodes the response body through a mapper, while
 * the delete has no body mapper and resolves with no content. Both calls target the same path,
 * filled from the display group and account identifiers.
 */
package ca.evtara.fiberemote.core.targetedcustomermessaging.connector;

import ca.evtara.fiberemote.core.targetedcustomermessaging.TargetedCustomerMessagingInfo;
import ca.evtara.fiberemote.core.targetedcustomermessaging.TargetedCustomerMessagingInfoMapper;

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

/**
 * Apart from the scope and the base URL, every collaborator is looked up at call time, so the
 * instance holds no per-request state and the same object can serve repeated calls.
 */
public final class MessagingV1Connector_ItchImplementation implements MessagingV1Connector {

    private final ItchScope itchScope;
    /**
     * Kept unresolved here; it goes through the scope's property resolver each time an operation
     * is built, so the URL used is whatever that resolver returns at build time rather than at
     * construction.
     */
    private String baseUrl;

    public MessagingV1Connector_ItchImplementation(ItchScope itchScope, String baseUrl) {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    /**
     * Fills the path template with both identifiers, so ids "dg1" and "acc42" give
     * "/dg1/account/acc42" under the resolved base URL; the account id is also sent as a request
     * header. The response is decoded by the mapper from getTargetedCustomerMessagingInfoMapper.
     */
    @Override
    public SCRATCHPromise<TargetedCustomerMessagingInfo> fetchDisplayGroupNotification(String displayGroupId, String tvAccountId) {
        // Empty qualifiers mean every scope lookup below asks for the unqualified binding of each
        // type.
        ItchQualifierValues qualifierValues = ItchQualifierValues.empty();

        // Assigned in exactly one of the two branches below before it is started.
        SCRATCHOperation<TargetedCustomerMessagingInfo> operation = null;
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        // Only the absence of a strategy selects the direct path; the request that gets built is
        // the same in both branches.
        if (errorHandlingStrategy != null) {
            // The wrapper receives a factory instead of a ready operation, so it can obtain a new
            // HTTP operation whenever it needs one; each call to createNewOperation rebuilds the
            // request and resolves the base URL again.
            operation = new SCRATCHOperationErrorHandling<TargetedCustomerMessagingInfo>(new SCRATCHOperationErrorHandling.OperationFactory<TargetedCustomerMessagingInfo>() {
                @Override
                public SCRATCHOperation<TargetedCustomerMessagingInfo> createNewOperation() {
                    // Path variables use path-segment encoding, so each identifier is encoded for
                    // use as a single segment of the path.
                    ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("/{displayGroupId}/account/{tvAccount}").header("x-fonse-api-key", MessagingV1Connector_ItchImplementation.this.itchScope.getPropertyResolver().resolve("")).header("x-fonse-ctoken-for-tv-account", tvAccountId).pathVariable("displayGroupId", displayGroupId, ItchPathVariable.Encoding.PATH_SEGMENT).pathVariable("tvAccount", tvAccountId, ItchPathVariable.Encoding.PATH_SEGMENT).build(MessagingV1Connector_ItchImplementation.this.itchScope);
                    // The error-mapping strategy is passed as optional, so a missing binding in
                    // the scope is accepted here; caching is left to the protocol cache policy.
                    return SCRATCHHttpOperation.<TargetedCustomerMessagingInfo> builder().baseUrl(MessagingV1Connector_ItchImplementation.this.itchScope.getPropertyResolver().resolve(baseUrl)).networkQueue(MessagingV1Connector_ItchImplementation.this.itchScope.get(SCRATCHNetworkQueue.class, qualifierValues)).operationQueue(MessagingV1Connector_ItchImplementation.this.itchScope.get(SCRATCHOperationQueue.class, qualifierValues)).dispatchQueue(MessagingV1Connector_ItchImplementation.this.itchScope.get(SCRATCHDispatchQueue.class, qualifierValues)).httpRequestFactory(MessagingV1Connector_ItchImplementation.this.itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues)).httpHeaderProvider(MessagingV1Connector_ItchImplementation.this.itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues)).httpRequestParameter(httpRequestParameter).httpResponseMapper(getTargetedCustomerMessagingInfoMapper()).optionalErrorMappingStrategy(MessagingV1Connector_ItchImplementation.this.itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues)).httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY).build();
                }
            }, errorHandlingStrategy);
        } else {
            // Same request as the one in the factory above, built only once because no strategy
            // will ask for another operation.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("/{displayGroupId}/account/{tvAccount}").header("x-fonse-api-key", this.itchScope.getPropertyResolver().resolve("")).header("x-fonse-ctoken-for-tv-account", tvAccountId).pathVariable("displayGroupId", displayGroupId, ItchPathVariable.Encoding.PATH_SEGMENT).pathVariable("tvAccount", tvAccountId, ItchPathVariable.Encoding.PATH_SEGMENT).build(this.itchScope);
            operation = SCRATCHHttpOperation.<TargetedCustomerMessagingInfo> builder().baseUrl(this.itchScope.getPropertyResolver().resolve(baseUrl)).networkQueue(this.itchScope.get(SCRATCHNetworkQueue.class, qualifierValues)).operationQueue(this.itchScope.get(SCRATCHOperationQueue.class, qualifierValues)).dispatchQueue(this.itchScope.get(SCRATCHDispatchQueue.class, qualifierValues)).httpRequestFactory(this.itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues)).httpHeaderProvider(this.itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues)).httpRequestParameter(httpRequestParameter).httpResponseMapper(getTargetedCustomerMessagingInfoMapper()).optionalErrorMappingStrategy(this.itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues)).httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY).build();
        }
        // Starts the operation right away, so callers get a promise and never an operation they
        // must start themselves.
        return SCRATCHPromiseHelpers.startOperationAndGetPromise(operation);
    }

    /**
     * Sends an HTTP DELETE with the same path and headers as the fetch, for example
     * "/dg1/account/acc42", and expects no body to decode.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> deleteAccountNotification(String displayGroupId, String tvAccountId) {
        ItchQualifierValues qualifierValues = ItchQualifierValues.empty();

        SCRATCHOperation<SCRATCHNoContent> operation = null;
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if (errorHandlingStrategy != null) {
            // As in the fetch, the factory lets the error-handling wrapper rebuild the request and
            // operation each time it asks for one.
            operation = new SCRATCHOperationErrorHandling<SCRATCHNoContent>(new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>() {
                @Override
                public SCRATCHOperation<SCRATCHNoContent> createNewOperation() {
                    ItchRequestParameter httpRequestParameter = ItchRequestParameter.delete("/{displayGroupId}/account/{tvAccount}").header("x-fonse-api-key", MessagingV1Connector_ItchImplementation.this.itchScope.getPropertyResolver().resolve("")).header("x-fonse-ctoken-for-tv-account", tvAccountId).pathVariable("displayGroupId", displayGroupId, ItchPathVariable.Encoding.PATH_SEGMENT).pathVariable("tvAccount", tvAccountId, ItchPathVariable.Encoding.PATH_SEGMENT).build(MessagingV1Connector_ItchImplementation.this.itchScope);
                    // A null response mapper matches the no-content result: the promise carries no
                    // value that would need decoding.
                    return SCRATCHHttpOperation.<SCRATCHNoContent> builder().baseUrl(MessagingV1Connector_ItchImplementation.this.itchScope.getPropertyResolver().resolve(baseUrl)).networkQueue(MessagingV1Connector_ItchImplementation.this.itchScope.get(SCRATCHNetworkQueue.class, qualifierValues)).operationQueue(MessagingV1Connector_ItchImplementation.this.itchScope.get(SCRATCHOperationQueue.class, qualifierValues)).dispatchQueue(MessagingV1Connector_ItchImplementation.this.itchScope.get(SCRATCHDispatchQueue.class, qualifierValues)).httpRequestFactory(MessagingV1Connector_ItchImplementation.this.itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues)).httpHeaderProvider(MessagingV1Connector_ItchImplementation.this.itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues)).httpRequestParameter(httpRequestParameter).httpResponseMapper(null).optionalErrorMappingStrategy(MessagingV1Connector_ItchImplementation.this.itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues)).httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY).build();
                }
            }, errorHandlingStrategy);
        } else {
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.delete("/{displayGroupId}/account/{tvAccount}").header("x-fonse-api-key", this.itchScope.getPropertyResolver().resolve("")).header("x-fonse-ctoken-for-tv-account", tvAccountId).pathVariable("displayGroupId", displayGroupId, ItchPathVariable.Encoding.PATH_SEGMENT).pathVariable("tvAccount", tvAccountId, ItchPathVariable.Encoding.PATH_SEGMENT).build(this.itchScope);
            operation = SCRATCHHttpOperation.<SCRATCHNoContent> builder().baseUrl(this.itchScope.getPropertyResolver().resolve(baseUrl)).networkQueue(this.itchScope.get(SCRATCHNetworkQueue.class, qualifierValues)).operationQueue(this.itchScope.get(SCRATCHOperationQueue.class, qualifierValues)).dispatchQueue(this.itchScope.get(SCRATCHDispatchQueue.class, qualifierValues)).httpRequestFactory(this.itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues)).httpHeaderProvider(this.itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues)).httpRequestParameter(httpRequestParameter).httpResponseMapper(null).optionalErrorMappingStrategy(this.itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues)).httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY).build();
        }
        // The no-content helper is used because there is no mapped result type to deliver.
        return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(operation);
    }

    /**
     * Prefers the mapper bound in the scope, looked up without qualifiers, and otherwise falls
     * back to a default instance.
     */
    private TargetedCustomerMessagingInfoMapper getTargetedCustomerMessagingInfoMapper() {
        TargetedCustomerMessagingInfoMapper targetedCustomerMessagingInfoMapper = itchScope.get(TargetedCustomerMessagingInfoMapper.class);
        if (targetedCustomerMessagingInfoMapper == null) {
            // A new instance is made on each call that finds no binding; nothing is kept in a
            // field, so the fetch builds one mapper per operation it builds.
            targetedCustomerMessagingInfoMapper = new TargetedCustomerMessagingInfoMapper();
        }
        return targetedCustomerMessagingInfoMapper;
    }

}
