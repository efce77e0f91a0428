/*
 * Builds asynchronous HTTP operations for a download service: checking recording and VOD assets
 * out and back in, refreshing their check-out tokens and renewing a VOD license. Every public
 * method follows one shape. It first asks the ItchScope for an error-handling strategy. It then
 * builds an ItchRequestParameter from the method's HTTP verb, path template, three headers, path
 * variables and an optional JSON body, and hands it to a SCRATCHHttpOperation builder along with
 * queues, request factory, header provider, response mapper and error-mapping strategy taken from
 * the same scope. When a strategy exists, that build runs inside a factory given to
 * SCRATCHOperationErrorHandling; otherwise it runs once and the bare operation is returned.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata;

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

/**
 * Holds no state beyond the two fields set in the constructor; none of the endpoint methods writes
 * either field, so every call works only from its arguments and what the scope returns at that
 * moment.
 */
public final class DownloadV3Connector_ItchImplementation implements DownloadV3Connector {
    /**
     * Unresolved base URL. It is passed through the scope's property resolver each time an
     * operation is built rather than once here, so each operation uses whatever the resolver
     * returns at build time. It is assigned only in the constructor.
     */
    private String baseUrl;

    /**
     * Source of every collaborator these methods use: queues, request factory, header provider,
     * both error strategies, body and response mappers, and the property resolver used for header
     * values and the base URL.
     */
    private final ItchScope itchScope;
    
    /**
     * @param itchScope The scope associated with the service.
     * @param baseUrl The base URL of the requests, resolved through the scope's property resolver.
     */
    public DownloadV3Connector_ItchImplementation(ItchScope itchScope, String baseUrl) {
        // Neither argument is checked; a null scope fails only when an endpoint method first calls
        // into it, and a null base URL is handed as is to the property resolver at build time.
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    /**
     * Overload picked when the body is a RecordingAssetCheckoutRequestBody: POSTs it as JSON to
     * /devices/{udid}/npvrDownloads and maps the reply into a RecordingAssetCheckOut. For deviceId
     * "dev1" the path becomes /devices/dev1/npvrDownloads, resolved against the base URL.
     */
    @Override
    public SCRATCHOperation<RecordingAssetCheckOut> checkOut(String tvAccount, String deviceId, final RecordingAssetCheckoutRequestBody body) {
        // Empty qualifiers make every scope lookup in this method unqualified; the same object is
        // used by the outer method and by the factory below.
        final ItchQualifierValues qualifiers = ItchQualifierValues.empty();

        // A null result here is the only thing that chooses between the two branches: wrapped and
        // rebuildable through a factory, or a single plain operation.
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifiers);

        if (errorHandlingStrategy != null) {
            // The anonymous factory captures tvAccount, deviceId, body and qualifiers, so all of
            // them must stay effectively final; reassigning tvAccount or deviceId anywhere in this
            // method would stop the inner class from compiling.
            return new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<RecordingAssetCheckOut>() {

                @Override
                public SCRATCHOperation<RecordingAssetCheckOut> createNewOperation() {
                    // Built inside createNewOperation, so each operation the wrapper asks for gets
                    // a new request whose header values are resolved at that moment. The first two
                    // headers take their values from the scope's property resolver, the third
                    // carries tvAccount unchanged, and deviceId fills {udid} using path-segment
                    // encoding.
                    ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/devices/{udid}/npvrDownloads")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount)
                            .pathVariable("udid", deviceId, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .body(getRecordingAssetCheckoutRequestBodyMapper().mapBody(body, "application/json", false, true))
                            .build(itchScope);

                    // Every collaborator is looked up from the scope here rather than captured
                    // from the outer method, so each new operation reflects what the scope holds
                    // when it is built. The response mapper is paired with the
                    // RecordingAssetCheckOut type argument, and the protocol cache policy is
                    // requested.
                    return SCRATCHHttpOperation.<RecordingAssetCheckOut>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(getRecordingAssetCheckOutMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, errorHandlingStrategy);
        } else {
                // Unwrapped branch: the same request as in the factory, built once. The two
                // branches repeat each other, so any change to path, headers or body has to be
                // made in both.
                ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/devices/{udid}/npvrDownloads")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                    .pathVariable("udid", deviceId, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .body(getRecordingAssetCheckoutRequestBodyMapper().mapBody(body, "application/json", false, true))
                    .build(itchScope);

                // Held in a builder variable only so build() is called as a separate step below;
                // the configuration matches the chained form in the wrapped branch.
                SCRATCHHttpOperation.Builder.Setter_OptionalValue<RecordingAssetCheckOut> scratchHttpOperationBuilder = SCRATCHHttpOperation.<RecordingAssetCheckOut>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(getRecordingAssetCheckOutMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY);

                return scratchHttpOperationBuilder.build();
            }
        }


    /**
     * Overload picked when the body is a VodAssetCheckoutRequestBody: POSTs it as JSON to
     * /devices/{udid}/vodAssetsDownloads and maps the reply into a VodAssetCheckOut. It has the
     * same shape as the recording check-out, with different path, body mapper and response mapper.
     */
    @Override
    public SCRATCHOperation<VodAssetCheckOut> checkOut(String tvAccount, String deviceId, final VodAssetCheckoutRequestBody body) {
        final ItchQualifierValues qualifiers = ItchQualifierValues.empty();

        // Same branch switch as the recording check-out: wrap only when the scope supplies a
        // strategy.
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifiers);

        if (errorHandlingStrategy != null) {
            return new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<VodAssetCheckOut>() {

                @Override
                public SCRATCHOperation<VodAssetCheckOut> createNewOperation() {
                    // The body goes through the VOD check-out body mapper, not the recording one;
                    // apart from that, the two POST paths differ only in npvrDownloads versus
                    // vodAssetsDownloads.
                    ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/devices/{udid}/vodAssetsDownloads")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount)
                            .pathVariable("udid", deviceId, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .body(getVodAssetCheckoutRequestBodyMapper().mapBody(body, "application/json", false, true))
                            .build(itchScope);

                    // The VOD response mapper here matches the VodAssetCheckOut type argument; the
                    // same mapper serves the VOD refresh and renew endpoints.
                    return SCRATCHHttpOperation.<VodAssetCheckOut>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(getVodAssetCheckOutMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, errorHandlingStrategy);
        } else {
            // Unwrapped branch: the same request as the factory builds, created once; keep it in
            // step with the wrapped branch.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/devices/{udid}/vodAssetsDownloads")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                    .pathVariable("udid", deviceId, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .body(getVodAssetCheckoutRequestBodyMapper().mapBody(body, "application/json", false, true))
                    .build(itchScope);

            SCRATCHHttpOperation.Builder.Setter_OptionalValue<VodAssetCheckOut> scratchHttpOperationBuilder = SCRATCHHttpOperation.<VodAssetCheckOut>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(getVodAssetCheckOutMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY);

            return scratchHttpOperationBuilder.build();
        }
    }

    /**
     * Sends DELETE with no body to /devices/{udid}/npvrDownloads/{downloadId}. For deviceId "dev1"
     * and downloadId "d42" the path becomes /devices/dev1/npvrDownloads/d42. The result type is
     * SCRATCHNoContent.
     */
    @Override
    public SCRATCHOperation<SCRATCHNoContent> checkInRecordingAsset(String tvAccount, String deviceId, final String downloadId) {
        final ItchQualifierValues qualifiers = ItchQualifierValues.empty();

        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifiers);

        // Wrapped path: the factory below produces each DELETE operation on demand.
        if (errorHandlingStrategy != null) {
            return new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>() {

                @Override
                public SCRATCHOperation<SCRATCHNoContent> createNewOperation() {
                    // downloadId fills the second placeholder with the same path-segment encoding
                    // as deviceId; the names given to pathVariable are the ones written in braces
                    // in the template.
                    ItchRequestParameter httpRequestParameter = ItchRequestParameter.delete("/devices/{udid}/npvrDownloads/{downloadId}")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount)
                            .pathVariable("udid", deviceId, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .pathVariable("downloadId", downloadId, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .build(itchScope);

                    // Passes null as the response mapper, in line with the SCRATCHNoContent
                    // result; every other setting matches the check-out operations.
                    return SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(null)
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, errorHandlingStrategy);
        } else {
                // Unwrapped branch returns the built operation directly, without a builder
                // variable; the request and settings are the same as in the factory.
                ItchRequestParameter httpRequestParameter = ItchRequestParameter.delete("/devices/{udid}/npvrDownloads/{downloadId}")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                    .pathVariable("udid", deviceId, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .pathVariable("downloadId", downloadId, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .build(itchScope);

               return SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(null)
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
    }

    /**
     * VOD counterpart of checkInRecordingAsset: DELETE to
     * /devices/{udid}/vodAssetsDownloads/{downloadId}, with no body and no response mapper.
     */
    @Override
    public SCRATCHOperation<SCRATCHNoContent> checkInVodAsset(String tvAccount, String deviceId, final String downloadId) {
        final ItchQualifierValues qualifiers = ItchQualifierValues.empty();

        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifiers);

        // Same strategy switch as the other endpoints.
        if (errorHandlingStrategy != null) {
            return new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>() {

                @Override
                public SCRATCHOperation<SCRATCHNoContent> createNewOperation() {
                    // The path differs from the recording check-in only in its collection segment;
                    // both placeholders are filled from the arguments.
                    ItchRequestParameter httpRequestParameter = ItchRequestParameter.delete("/devices/{udid}/vodAssetsDownloads/{downloadId}")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount)
                            .pathVariable("udid", deviceId, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .pathVariable("downloadId", downloadId, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .build(itchScope);

                    return SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(null)
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, errorHandlingStrategy);
        } else {
            // Unwrapped branch: the same DELETE, built once; keep it in step with the factory
            // above.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.delete("/devices/{udid}/vodAssetsDownloads/{downloadId}")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                    .pathVariable("udid", deviceId, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .pathVariable("downloadId", downloadId, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .build(itchScope);

            return SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(null)
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
    }

    /**
     * GET on the same npvrDownloads/{downloadId} path that checkInRecordingAsset deletes. The
     * reply uses the same mapper as the recording check-out, so the result is again a
     * RecordingAssetCheckOut.
     */
    @Override
    public SCRATCHOperation<RecordingAssetCheckOut> refreshRecordingAssetCheckOutToken(String tvAccount, String deviceId, final String downloadId) {
        final ItchQualifierValues qualifiers = ItchQualifierValues.empty();

        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifiers);

        // Wrapped when a strategy is present, as elsewhere.
        if (errorHandlingStrategy != null) {
            return new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<RecordingAssetCheckOut>() {

                @Override
                public SCRATCHOperation<RecordingAssetCheckOut> createNewOperation() {
                    // No body on this GET; only the three headers and the two path variables vary
                    // with the call.
                    ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("/devices/{udid}/npvrDownloads/{downloadId}")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount)
                            .pathVariable("udid", deviceId, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .pathVariable("downloadId", downloadId, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .build(itchScope);

                    return SCRATCHHttpOperation.<RecordingAssetCheckOut>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(getRecordingAssetCheckOutMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, errorHandlingStrategy);
        } else {
            // Unwrapped branch: the same GET request, built once.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("/devices/{udid}/npvrDownloads/{downloadId}")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                    .pathVariable("udid", deviceId, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .pathVariable("downloadId", downloadId, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .build(itchScope);

            SCRATCHHttpOperation.Builder.Setter_OptionalValue<RecordingAssetCheckOut> scratchHttpOperationBuilder = SCRATCHHttpOperation.<RecordingAssetCheckOut>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(getRecordingAssetCheckOutMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY);

            return scratchHttpOperationBuilder.build();
        }
    }


    /**
     * GET on /devices/{udid}/vodAssetsDownloads/{downloadId}; the reply is mapped by the VOD
     * response mapper into a VodAssetCheckOut, the same type returned by the VOD check-out.
     */
    @Override
    public SCRATCHOperation<VodAssetCheckOut> refreshVodAssetCheckOutToken(String tvAccount, String deviceId, final String downloadId) {
        final ItchQualifierValues qualifiers = ItchQualifierValues.empty();

        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifiers);

        if (errorHandlingStrategy != null) {
            return new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<VodAssetCheckOut>() {

                @Override
                public SCRATCHOperation<VodAssetCheckOut> createNewOperation() {
                    // Same headers and path variables as the VOD check-in; only the HTTP verb
                    // differs.
                    ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("/devices/{udid}/vodAssetsDownloads/{downloadId}")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount)
                            .pathVariable("udid", deviceId, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .pathVariable("downloadId", downloadId, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .build(itchScope);

                    return SCRATCHHttpOperation.<VodAssetCheckOut>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(getVodAssetCheckOutMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, errorHandlingStrategy);
        } else {
            // Unwrapped branch: the same GET, built once; keep it in step with the factory.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("/devices/{udid}/vodAssetsDownloads/{downloadId}")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                    .pathVariable("udid", deviceId, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .pathVariable("downloadId", downloadId, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .build(itchScope);

            SCRATCHHttpOperation.Builder.Setter_OptionalValue<VodAssetCheckOut> scratchHttpOperationBuilder = SCRATCHHttpOperation.<VodAssetCheckOut>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(getVodAssetCheckOutMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY);

            return scratchHttpOperationBuilder.build();
        }
    }

    /**
     * PUT to the per-download VOD path also used by refresh and check-in, carrying a
     * VodAssetRenewLicenseRequestBody mapped to JSON. The reply goes through the VOD response
     * mapper, so the result is a VodAssetCheckOut.
     */
    @Override
    public SCRATCHOperation<VodAssetCheckOut> renewVodAssetLicense(String tvAccount, String deviceId, final String downloadId, final VodAssetRenewLicenseRequestBody body) {
        final ItchQualifierValues qualifiers = ItchQualifierValues.empty();

        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifiers);

        // Same strategy switch; the body is captured by the factory, so it must stay effectively
        // final.
        if (errorHandlingStrategy != null) {
            return new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<VodAssetCheckOut>() {

                @Override
                public SCRATCHOperation<VodAssetCheckOut> createNewOperation() {
                    // The only endpoint here that sends both path variables and a body; the body
                    // mapper gets the same content type and flags as the check-out bodies.
                    ItchRequestParameter httpRequestParameter = ItchRequestParameter.put("/devices/{udid}/vodAssetsDownloads/{downloadId}")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount)
                            .pathVariable("udid", deviceId, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .pathVariable("downloadId", downloadId, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .body(getVodAssetRenewLicenseRequestBodyMapper().mapBody(body, "application/json", false, true))
                            .build(itchScope);

                    return SCRATCHHttpOperation.<VodAssetCheckOut>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(getVodAssetCheckOutMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, errorHandlingStrategy);
        } else {
            // Unwrapped branch builds the request in two steps: path, headers and path variables
            // first, then the body below. The finished request matches the one the factory builds.
            ItchRequestParameter.Builder builder = ItchRequestParameter.put("/devices/{udid}/vodAssetsDownloads/{downloadId}")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                    .pathVariable("udid", deviceId, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .pathVariable("downloadId", downloadId, ItchPathVariable.Encoding.PATH_SEGMENT);

            // build(itchScope) runs only after the body has been added to the builder; calling it
            // earlier would produce a request with no body.
            ItchRequestParameter httpRequestParameter = builder.body(getVodAssetRenewLicenseRequestBodyMapper().mapBody(body, "application/json", false, true)).build(itchScope);

            SCRATCHHttpOperation.Builder.Setter_OptionalValue<VodAssetCheckOut> scratchHttpOperationBuilder = SCRATCHHttpOperation.<VodAssetCheckOut>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(getVodAssetCheckOutMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY);

            return scratchHttpOperationBuilder.build();
        }
    }


    // outgoing
    private VodAssetRenewLicenseRequestBodyMapper getVodAssetRenewLicenseRequestBodyMapper() {
        // Looks the mapper up by class alone, without the qualifier argument the endpoint methods
        // pass. A mapper registered in the scope is used; otherwise a new one is created on each
        // call and not stored, so every request body mapping without a registered mapper gets a
        // new instance.
        VodAssetRenewLicenseRequestBodyMapper objectMapper = itchScope.get(VodAssetRenewLicenseRequestBodyMapper.class);
        if (objectMapper == null) {
            objectMapper = new VodAssetRenewLicenseRequestBodyMapper();
        }
        return objectMapper;
    }

    /**
     * Same lookup-or-create rule, for the recording check-out request body used by the
     * RecordingAssetCheckoutRequestBody overload.
     */
    private RecordingAssetCheckoutRequestBodyMapper getRecordingAssetCheckoutRequestBodyMapper() {
        RecordingAssetCheckoutRequestBodyMapper objectMapper = itchScope.get(RecordingAssetCheckoutRequestBodyMapper.class);
        if (objectMapper == null) {
            objectMapper = new RecordingAssetCheckoutRequestBodyMapper();
        }
        return objectMapper;
    }

    // incoming
    private VodAssetCheckOutMapper getVodAssetCheckOutMapper() {
        // Same rule for the VOD response mapper shared by VOD check-out, refresh and renew. In the
        // wrapped branch it is fetched again each time the factory builds an operation.
        VodAssetCheckOutMapper objectMapper = itchScope.get(VodAssetCheckOutMapper.class);
        if (objectMapper == null) {
            objectMapper = new VodAssetCheckOutMapper();
        }
        return objectMapper;
    }

    /**
     * Lookup-or-create for the response mapper shared by the recording check-out and the recording
     * token refresh.
     */
    private RecordingAssetCheckOutMapper getRecordingAssetCheckOutMapper() {
        RecordingAssetCheckOutMapper objectMapper = itchScope.get(RecordingAssetCheckOutMapper.class);
        if (objectMapper == null) {
            objectMapper = new RecordingAssetCheckOutMapper();
        }
        return objectMapper;
    }

    // outgoing
    private VodAssetCheckoutRequestBodyMapper getVodAssetCheckoutRequestBodyMapper() {
        // Lookup-or-create for the VOD check-out request body, used only by the
        // VodAssetCheckoutRequestBody overload.
        VodAssetCheckoutRequestBodyMapper objectMapper = itchScope.get(VodAssetCheckoutRequestBodyMapper.class);
        if (objectMapper == null) {
            objectMapper = new VodAssetCheckoutRequestBodyMapper();
        }
        return objectMapper;
    }

}
