/*
 * Builds the HTTP operations behind DeviceRegistrationsConnector from services looked up in an
 * ItchScope. Each public method assembles a request description (method, path template, headers
 * and path variables) and passes it to a SCRATCHHttpOperation builder, together with the queues,
 * request factory, header provider and error mapping taken from the scope. If the scope holds a
 * SCRATCHErrorHandlingStrategy, the method does not return the operation directly. It returns a
 * SCRATCHOperationErrorHandling that owns a factory able to build a fresh operation on demand.
 * Both branches of each method build the same request, so any change to one must be repeated in
 * the other.
 */
package ca.evtara.fiberemote.core.device.registered;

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

public final class DeviceRegistrationsConnector_ItchImplementation implements DeviceRegistrationsConnector
{
    /**
     * Source of every collaborator, of the property resolver and of an optional response mapper;
     * it is read each time an operation is built, not once at construction.
     */
    private final ItchScope itchScope;
    /**
     * Kept unresolved here; it goes through the scope's property resolver each time an operation
     * is built.
     */
    private String baseUrl;
    
    public DeviceRegistrationsConnector_ItchImplementation(ItchScope itchScope,
                                                           String baseUrl)
    {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }
    
    @Override
    public SCRATCHOperation<RegisteredDevicesInfo> deviceRegistrations(final String tvAccountCtoken)
    {
        // Every scope lookup in this method uses this same empty set of qualifier values.
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        
        // A null result means the scope has no strategy, and the plain operation below is returned
        // instead.
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if (errorHandlingStrategy != null)
        {
            // Each call to createNewOperation builds a new request and a new operation from the
            // current scope state. SCRATCHOperationErrorHandling decides, with the strategy, when
            // and how often it is called.
            SCRATCHOperationErrorHandling.OperationFactory<RegisteredDevicesInfo> operationFactory =
                new SCRATCHOperationErrorHandling.OperationFactory<RegisteredDevicesInfo>()
                {
                    @Override
                    public SCRATCHOperation<RegisteredDevicesInfo> createNewOperation()
                    {
                        // The account token fills the {tvAccount} path segment and is also sent as
                        // a header. For example, token "abc" expands the template to
                        // "/abc/deviceRegistrations", which is appended to the resolved base URL.
                        // PATH_SEGMENT encoding keeps the token within that single segment.
                        ItchRequestParameter itchRequestParameter = ItchRequestParameter.get("/{tvAccount}/deviceRegistrations")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccountCtoken)
                            .pathVariable("tvAccount", tvAccountCtoken, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .build(itchScope);
                        // The response body is turned into RegisteredDevicesInfo by the mapper
                        // from getRegisteredDevicesInfoMapper. Caching follows the protocol's
                        // cache rules.
                        return SCRATCHHttpOperation.<RegisteredDevicesInfo>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                            .httpRequestParameter(itchRequestParameter)
                            .httpResponseMapper(getRegisteredDevicesInfoMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                    }
                };
            // The caller gets the wrapper, not a built operation, so the wrapper and the strategy
            // control when the factory is called.
            return new SCRATCHOperationErrorHandling<RegisteredDevicesInfo>(operationFactory, errorHandlingStrategy);
        }
        else
        {
            // Same request as the factory branch above: a GET on the account's deviceRegistrations
            // path, with the token in both the path and the header.
            ItchRequestParameter itchRequestParameter = ItchRequestParameter.get("/{tvAccount}/deviceRegistrations")
                .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                .header("x-fonse-ctoken-for-tv-account", tvAccountCtoken)
                .pathVariable("tvAccount", tvAccountCtoken, ItchPathVariable.Encoding.PATH_SEGMENT)
                .build(itchScope);
            
            // Built once and returned directly, with no error-handling wrapper around it.
            return SCRATCHHttpOperation.<RegisteredDevicesInfo>builder()
                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                .httpRequestParameter(itchRequestParameter)
                .httpResponseMapper(getRegisteredDevicesInfoMapper())
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                .build();
        }
    }

    /**
     * Follows the same two-branch shape as deviceRegistrations, but uses a DELETE request on a
     * single device's path and needs no body mapping.
     */
    @Override
    public SCRATCHOperation<SCRATCHNoContent> deleteDevice(final String tvAccountCtoken, final String udid)
    {
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        // As in deviceRegistrations, the strategy lookup alone decides whether the operation is
        // wrapped.
        if (errorHandlingStrategy != null)
        {
            SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent> operationFactory =
                new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>()
                {
                    @Override
                    public SCRATCHOperation<SCRATCHNoContent> createNewOperation()
                    {
                        // Two path variables are filled, each encoded as one segment. For example,
                        // token "abc" and udid "d1" give "/abc/deviceRegistrations/d1".
                        ItchRequestParameter itchRequestParameter = ItchRequestParameter.delete("/{tvAccount}/deviceRegistrations/{udid}")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccountCtoken)
                            .pathVariable("tvAccount", tvAccountCtoken, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .pathVariable("udid", udid, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .build(itchScope);
                        // No response mapper is passed; the operation's result type is
                        // SCRATCHNoContent.
                        return SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                            .httpRequestParameter(itchRequestParameter)
                            .httpResponseMapper(null)
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                    }
                };
            return new SCRATCHOperationErrorHandling<SCRATCHNoContent>(operationFactory, errorHandlingStrategy);
        }
        else
        {
            // Must stay identical to the request built in the factory branch above.
            ItchRequestParameter itchRequestParameter = ItchRequestParameter.delete("/{tvAccount}/deviceRegistrations/{udid}")
                .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                .header("x-fonse-ctoken-for-tv-account", tvAccountCtoken)
                .pathVariable("tvAccount", tvAccountCtoken, ItchPathVariable.Encoding.PATH_SEGMENT)
                .pathVariable("udid", udid, ItchPathVariable.Encoding.PATH_SEGMENT)
                .build(itchScope);
            
            // Returned directly, just like the plain branch of deviceRegistrations.
            return SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                .httpRequestParameter(itchRequestParameter)
                .httpResponseMapper(null)
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                .build();
        }
    }

    /**
     * Prefers a RegisteredDevicesInfoMapper registered in the scope. This lookup passes no
     * qualifier values, unlike the others.
     */
    private RegisteredDevicesInfoMapper getRegisteredDevicesInfoMapper()
    {
        RegisteredDevicesInfoMapper responseMapper = itchScope.get(RegisteredDevicesInfoMapper.class);
        // When the scope has no mapper, a new default instance is created on each call.
        return responseMapper == null ? new RegisteredDevicesInfoMapper() : responseMapper;
    }
}
