/*
 * Builds the HTTP operation that renames a set-top box: a POST to /device whose JSON body comes
 * from the request body mapper. Its queues, request factory, header provider and error mapping
 * strategy are all looked up in the Itch scope with empty qualifiers. When the scope supplies an
 * error handling strategy, the result is wrapped in SCRATCHOperationErrorHandling, which receives
 * a factory instead of a finished operation; otherwise one operation is built and returned
 * directly. The base URL goes through the scope's property resolver each time an operation is
 * built.
 */
package ca.evtara.fiberemote.core.pairing.connector;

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
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;

public final class PairingV4Connector_ItchImplementation implements PairingV4Connector
{
    private final ItchScope itchScope;
    /**
     * Stored unresolved; it is passed through the property resolver on every build, not once in
     * the constructor.
     */
    private String baseUrl;

    public PairingV4Connector_ItchImplementation(ItchScope itchScope, String baseUrl)
    {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    @Override
    public SCRATCHOperation<SCRATCHNoContent> renameStb(final RenameStbRequestBody body, final String tvAccount)
    {
        // The same empty qualifier set is used for every scope lookup in this method, including
        // the lookups inside the factory.
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if (errorHandlingStrategy != null)
        {
            // Each createNewOperation call builds a brand-new request and operation from the
            // captured body and tvAccount, so no two operations from this factory share a request
            // object.
            return new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>()
            {
                @Override
                public SCRATCHOperation<SCRATCHNoContent> createNewOperation()
                {
                    // The TV account value travels as a header next to the JSON body that the
                    // mapper from getMapper produces.
                    ItchRequestParameter requestParameter = ItchRequestParameter.post("/device")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount)
                            .body(getMapper_ca_evtara_fiberemote_core_pairing_connector_RenameStbRequestBodyMapper().mapBody(body, "application/json", false, true))
                            .build(itchScope);
					// No response mapper is given and the result type is SCRATCHNoContent;
					// USE_PROTOCOL_CACHE_POLICY leaves caching to the HTTP protocol's rules.
					return SCRATCHHttpOperation.<SCRATCHNoContent>builder().baseUrl(itchScope.getPropertyResolver().resolve(baseUrl)).networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues)).operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues)).dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues)).httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues)).httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues)).httpRequestParameter(requestParameter).httpResponseMapper(null).optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues)).httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY).build();
                }
            }, errorHandlingStrategy);
        }

        // Reached only when the scope has no error handling strategy; it builds the same request
        // as the factory above, but just once.
        ItchRequestParameter requestParameter = ItchRequestParameter.post("/device")
                .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                .header("x-fonse-ctoken-for-tv-account", tvAccount)
                .body(getMapper_ca_evtara_fiberemote_core_pairing_connector_RenameStbRequestBodyMapper().mapBody(body, "application/json", false, true))
                .build(itchScope);
        return SCRATCHHttpOperation.<SCRATCHNoContent>builder().baseUrl(itchScope.getPropertyResolver().resolve(baseUrl)).networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues)).operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues)).dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues)).httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues)).httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues)).httpRequestParameter(requestParameter).httpResponseMapper(null).optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues)).httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY).build();
    }

    private RenameStbRequestBodyMapper getMapper_ca_evtara_fiberemote_core_pairing_connector_RenameStbRequestBodyMapper()
    {
        // A mapper registered in the scope takes precedence; otherwise a new default mapper is
        // created on every call and is not kept.
        RenameStbRequestBodyMapper mapper = itchScope.get(RenameStbRequestBodyMapper.class);
        if (mapper != null)
        {
            return mapper;
        }

        return new RenameStbRequestBodyMapper();
    }
}
