/*
 * Turns recording and series-recording requests into HTTP calls against a remote recordings
 * service and returns each call's outcome as a SCRATCHPromise. Each public method builds one
 * request under a tv account path, wraps it in a SCRATCH HTTP operation, starts it and hands back
 * the promise. Queues, request factory, header provider, error mapping, the optional
 * error-handling strategy and every body or response mapper are looked up in the shared ItchScope
 * at call time, not held as fields. When the scope supplies an error-handling strategy, operations
 * come from a factory run by SCRATCHOperationErrorHandling; otherwise one operation with the same
 * request and settings is built directly. The two fetches send the caller's ETag and map the reply
 * into SingleETagData, while the seven mutating calls resolve to SCRATCHNoContent.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.etagdata.SingleETagData;
import ca.evtara.fiberemote.core.etagdata.mapper.ScheduledRecordingsV5MerlinNoETagDataResponseMapper;
import ca.evtara.fiberemote.core.etagdata.mapper.SeriesRecordingsV5MerlinNoETagDataResponseMapper;
import ca.evtara.fiberemote.core.movetoscratch.mapper.SCRATCHNoContentMapper;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrSeriesRecording;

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
import com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling.OperationFactory;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;

import java.util.List;

/**
 * Holds no per-request state: the only fields are the scope and the base URL from the constructor,
 * so concurrent calls share nothing but what the scope hands out.
 */
public final class RecordingV5MerlinConnector_ItchImplementation implements RecordingV5MerlinConnector
{
    /**
     * Single source for every collaborator used below; a null from its error-handling lookup
     * selects the direct branch in each method, and a null from a mapper lookup makes the private
     * getters create a new mapper instead.
     */
    private final ItchScope itchScope;

    /**
     * Kept in its unresolved form and passed through the scope's property resolver each time an
     * operation is built, so the URL used is whatever the resolver returns at that moment, not a
     * value fixed at construction.
     */
    private String baseUrl;

    /**
     * Stores both arguments without checks; a null scope shows up only later, as a
     * NullPointerException on the first itchScope.get or getPropertyResolver call in any request
     * method.
     */
    public RecordingV5MerlinConnector_ItchImplementation(ItchScope itchScope, String baseUrl)
    {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    /**
     * Fetches the scheduled recordings of one tv account as a GET, sending the caller's ETag so
     * the server can compare it with its current version; the reply is mapped into a
     * SingleETagData of the response body type.
     */
    @Override
    public SCRATCHPromise<SingleETagData<GetRecordingsResponseBodyMerlinV5>> fetchScheduledRecordings(String tvAccount, String eTag)
    {
        // The same empty qualifier set is passed to every scope lookup in this method, so each
        // lookup asks for the unqualified binding of its type.
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();

        // Assigned in exactly one of the two branches below and started only after the if/else, so
        // both branches must leave a fully built operation here.
        SCRATCHOperation<SingleETagData<GetRecordingsResponseBodyMerlinV5>> operation;

        // Looked up once per call, before any request is built; whether the scope returns a
        // strategy or null decides which of the two construction paths below runs.
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if (errorHandlingStrategy != null)
        {
            // The wrapper receives a factory instead of a ready operation, so building is deferred
            // to the wrapper; each createNewOperation call builds a new request parameter and a
            // new HTTP operation from fresh scope lookups.
            operation = new SCRATCHOperationErrorHandling<SingleETagData<GetRecordingsResponseBodyMerlinV5>>(new OperationFactory<SingleETagData<GetRecordingsResponseBodyMerlinV5>>()
            {
                // Reads tvAccount and eTag from the enclosing method, which is allowed because
                // they are effectively final parameters; changing them later in the method would
                // stop this from compiling.
                @Override
                public SCRATCHOperation<SingleETagData<GetRecordingsResponseBodyMerlinV5>> createNewOperation()
                {
                    // For tvAccount "A1" the path becomes /A1/recordings; the device-id and
                    // api-key headers come from the property resolver, the account-token header
                    // carries tvAccount itself, and If-None-Match carries eTag so that, per HTTP,
                    // an unchanged list can be answered with 304 Not Modified.
                    final ItchRequestParameter requestParameter = ItchRequestParameter.get("/{tvAccount}/recordings")
                        .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                        .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                        .header("x-fonse-ctoken-for-tv-account", tvAccount)
                        .header("If-None-Match", eTag)
                        .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                        .build(itchScope);

                    // FORCE_NETWORK makes the operation go to the server rather than a local HTTP
                    // cache, leaving change detection to the ETag exchange; the response mapper
                    // from the scope, or a new one, turns the reply into SingleETagData.
                    return SCRATCHHttpOperation.<SingleETagData<GetRecordingsResponseBodyMerlinV5>> builder()
                        .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                        .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                        .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                        .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                        .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                        .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                        .httpRequestParameter(requestParameter)
                        .httpResponseMapper(getScheduledRecordingsV5MerlinNoETagDataResponseMapper())
                        .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                        .httpCachePolicy(SCRATCHHttpOperationCachePolicy.FORCE_NETWORK)
                        .build();
                }
            }, errorHandlingStrategy);
        }
        else
        {
            // Without an error-handling strategy the request is built eagerly, once, with the same
            // method, path, headers and path variable as the factory above, so the two paths send
            // identical requests.
            final ItchRequestParameter requestParameter = ItchRequestParameter.get("/{tvAccount}/recordings")
                .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                .header("x-fonse-ctoken-for-tv-account", tvAccount)
                .header("If-None-Match", eTag)
                .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                .build(itchScope);

            // Same settings as the factory version; the operation is only constructed here, and
            // nothing reaches the network until it is started at the end of the method.
            operation = SCRATCHHttpOperation.<SingleETagData<GetRecordingsResponseBodyMerlinV5>> builder()
                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                .httpRequestParameter(requestParameter)
                .httpResponseMapper(getScheduledRecordingsV5MerlinNoETagDataResponseMapper())
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                .httpCachePolicy(SCRATCHHttpOperationCachePolicy.FORCE_NETWORK)
                .build();
        }

        // Starts whichever operation the branch produced and returns its promise immediately; the
        // caller gets the mapped result or the mapped error later through the promise, not from
        // this call.
        return SCRATCHPromiseHelpers.<SingleETagData<GetRecordingsResponseBodyMerlinV5>> startOperationAndGetPromise(operation);
    }

    /**
     * Fetches the series recordings of one tv account; shaped like the scheduled-recordings fetch,
     * but the path ends in /series and the reply is mapped into a SingleETagData holding a list of
     * PvrSeriesRecording.
     */
    @Override
    public SCRATCHPromise<SingleETagData<List<PvrSeriesRecording>>> fetchSeriesRecordings(String tvAccount, String eTag)
    {
        // Empty qualifiers again, so this method sees the same unqualified bindings as every other
        // method here.
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();

        SCRATCHOperation<SingleETagData<List<PvrSeriesRecording>>> operation;

        // The strategy is fetched anew on every call, so a scope that starts or stops supplying
        // one changes the branch taken on the next call.
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if (errorHandlingStrategy != null)
        {
            // Deferred construction as in the scheduled-recordings fetch: every operation the
            // wrapper asks for is rebuilt from scratch, including the base URL resolution and all
            // queue lookups.
            operation = new SCRATCHOperationErrorHandling<SingleETagData<List<PvrSeriesRecording>>>(new OperationFactory<SingleETagData<List<PvrSeriesRecording>>>()
            {
                @Override
                public SCRATCHOperation<SingleETagData<List<PvrSeriesRecording>>> createNewOperation()
                {
                    // A GET on /{tvAccount}/series; the POST on the same path below is
                    // scheduleRecordingSeries, so only the HTTP method separates reading the
                    // series list from creating a series.
                    final ItchRequestParameter requestParameter = ItchRequestParameter.get("/{tvAccount}/series")
                        .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                        .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                        .header("x-fonse-ctoken-for-tv-account", tvAccount)
                        .header("If-None-Match", eTag)
                        .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                        .build(itchScope);

                    // Uses the series response mapper, looked up in the scope each time an
                    // operation is built; without a bean a new mapper instance is created for that
                    // build.
                    return SCRATCHHttpOperation.<SingleETagData<List<PvrSeriesRecording>>> builder()
                        .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                        .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                        .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                        .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                        .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                        .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                        .httpRequestParameter(requestParameter)
                        .httpResponseMapper(getSeriesRecordingsV5MerlinNoETagDataResponseMapper())
                        .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                        .httpCachePolicy(SCRATCHHttpOperationCachePolicy.FORCE_NETWORK)
                        .build();
                }
            }, errorHandlingStrategy);
        }
        else
        {
            // Eager copy of the series request for the branch with no error-handling strategy; it
            // must stay in step with the factory version so both paths send the same request.
            final ItchRequestParameter requestParameter = ItchRequestParameter.get("/{tvAccount}/series")
                .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                .header("x-fonse-ctoken-for-tv-account", tvAccount)
                .header("If-None-Match", eTag)
                .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                .build(itchScope);

            // Built with FORCE_NETWORK like the other fetch, so a cached series list is never
            // served in place of the server's answer to the ETag check.
            operation = SCRATCHHttpOperation.<SingleETagData<List<PvrSeriesRecording>>> builder()
                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                .httpRequestParameter(requestParameter)
                .httpResponseMapper(getSeriesRecordingsV5MerlinNoETagDataResponseMapper())
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                .httpCachePolicy(SCRATCHHttpOperationCachePolicy.FORCE_NETWORK)
                .build();
        }

        // The promise type carries the ETag wrapper, so callers get both the list and whatever
        // ETag data the mapper extracted.
        return SCRATCHPromiseHelpers.<SingleETagData<List<PvrSeriesRecording>>> startOperationAndGetPromise(operation);
    }

    /**
     * Replaces one recording with a PUT on /{tvAccount}/recordings/{recordingId}; unlike the
     * fetches it sends no If-None-Match header and expects no response body.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> updateRecording(String tvAccount, String recordingId, UpdateRecordingV5MerlinRequestBody body)
    {
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();

        SCRATCHOperation<SCRATCHNoContent> operation;

        // When the scope holds a strategy, the body mapping below also runs inside the factory,
        // once per operation the wrapper creates.
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if (errorHandlingStrategy != null)
        {
            // The anonymous factory captures tvAccount, recordingId and body; changes made to the
            // body object after this call are seen by any operation the factory builds afterwards,
            // since the body is mapped at build time.
            operation = new SCRATCHOperationErrorHandling<SCRATCHNoContent>(new OperationFactory<SCRATCHNoContent>()
            {
                @Override
                public SCRATCHOperation<SCRATCHNoContent> createNewOperation()
                {
                    // For tvAccount "A1" and recordingId "R7" the path becomes /A1/recordings/R7,
                    // each value filled with path-segment encoding; the body is mapped as
                    // application/json by the update mapper from the scope or a new one.
                    final ItchRequestParameter requestParameter = ItchRequestParameter.put("/{tvAccount}/recordings/{recordingId}")
                        .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                        .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                        .header("x-fonse-ctoken-for-tv-account", tvAccount)
                        .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                        .pathVariable("recordingId", recordingId, ItchPathVariable.Encoding.PATH_SEGMENT)
                        .body(getUpdateRecordingV5MerlinRequestBodyMapper().mapBody(body, "application/json", false, true))
                        .build(itchScope);

                    // A null response mapper and USE_PROTOCOL_CACHE_POLICY mark this as a call
                    // whose reply body is not read; the cache policy is left to the HTTP protocol
                    // rules instead of being forced.
                    return SCRATCHHttpOperation.<SCRATCHNoContent> builder()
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
            // Direct-branch request; the body mapper runs here, once, before the operation exists,
            // so a mapping failure surfaces from this method call rather than from the promise.
            final ItchRequestParameter requestParameter = ItchRequestParameter.put("/{tvAccount}/recordings/{recordingId}")
                .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                .header("x-fonse-ctoken-for-tv-account", tvAccount)
                .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                .pathVariable("recordingId", recordingId, ItchPathVariable.Encoding.PATH_SEGMENT)
                .body(getUpdateRecordingV5MerlinRequestBodyMapper().mapBody(body, "application/json", false, true))
                .build(itchScope);

            // Same builder settings as the factory version, including the null response mapper
            // that the no-content start below relies on.
            operation = SCRATCHHttpOperation.<SCRATCHNoContent> builder()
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

        // Uses the no-content start helper, which pairs with the null response mapper; the promise
        // carries SCRATCHNoContent on success instead of a parsed body.
        return SCRATCHPromiseHelpers.<SCRATCHNoContent> startNoContentOperationAndGetPromise(operation);
    }

    /**
     * Removes one recording with a DELETE on the same path that updateRecording PUTs to; it is the
     * only mutating call here that sends no request body.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> deleteRecording(String tvAccount, String recordingId)
    {
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();

        SCRATCHOperation<SCRATCHNoContent> operation;

        // Strategy lookup and branch choice follow the same pattern as every other method, so
        // behaviour on a missing strategy is consistent across the connector.
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if (errorHandlingStrategy != null)
        {
            // Captures only tvAccount and recordingId, since there is no body to map; each
            // operation the wrapper requests gets a newly built DELETE.
            operation = new SCRATCHOperationErrorHandling<SCRATCHNoContent>(new OperationFactory<SCRATCHNoContent>()
            {
                @Override
                public SCRATCHOperation<SCRATCHNoContent> createNewOperation()
                {
                    // For tvAccount "A1" and recordingId "R7" this targets /A1/recordings/R7; the
                    // headers match the update call except that no body is attached.
                    final ItchRequestParameter requestParameter = ItchRequestParameter.delete("/{tvAccount}/recordings/{recordingId}")
                        .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                        .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                        .header("x-fonse-ctoken-for-tv-account", tvAccount)
                        .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                        .pathVariable("recordingId", recordingId, ItchPathVariable.Encoding.PATH_SEGMENT)
                        .build(itchScope);

                    // No response mapper, protocol cache policy; the outcome is carried only as
                    // success or error through the promise.
                    return SCRATCHHttpOperation.<SCRATCHNoContent> builder()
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
            // Eager DELETE request for the branch without a strategy, matching the factory's path,
            // headers and path variables.
            final ItchRequestParameter requestParameter = ItchRequestParameter.delete("/{tvAccount}/recordings/{recordingId}")
                .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                .header("x-fonse-ctoken-for-tv-account", tvAccount)
                .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                .pathVariable("recordingId", recordingId, ItchPathVariable.Encoding.PATH_SEGMENT)
                .build(itchScope);

            // Built but not started; the start happens once, after the branch, so exactly one
            // operation is started per call.
            operation = SCRATCHHttpOperation.<SCRATCHNoContent> builder()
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

        // Resolves with SCRATCHNoContent on success; the caller learns of failure only through the
        // promise, as errors are mapped by the scope's error mapping strategy.
        return SCRATCHPromiseHelpers.<SCRATCHNoContent> startNoContentOperationAndGetPromise(operation);
    }

    /**
     * Creates a single recording with a POST on /{tvAccount}/recordings; no recording id appears
     * in the path, so what to record is conveyed entirely by the mapped body.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> scheduleRecording(String tvAccount, ScheduleRecordingV5MerlinRequestBody body)
    {
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();

        SCRATCHOperation<SCRATCHNoContent> operation;

        // If the scope returns null here, the request and body are built immediately instead of on
        // demand.
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if (errorHandlingStrategy != null)
        {
            // The factory maps the schedule body every time it builds an operation, so the
            // serialized JSON always reflects the body object at build time.
            operation = new SCRATCHOperationErrorHandling<SCRATCHNoContent>(new OperationFactory<SCRATCHNoContent>()
            {
                @Override
                public SCRATCHOperation<SCRATCHNoContent> createNewOperation()
                {
                    // Same path as the scheduled-recordings fetch but with POST; for tvAccount
                    // "A1" the request goes to /A1/recordings with the schedule body as
                    // application/json.
                    final ItchRequestParameter requestParameter = ItchRequestParameter.post("/{tvAccount}/recordings")
                        .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                        .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                        .header("x-fonse-ctoken-for-tv-account", tvAccount)
                        .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                        .body(getScheduleRecordingV5MerlinRequestBodyMapper().mapBody(body, "application/json", false, true))
                        .build(itchScope);

                    // Uses the protocol cache policy rather than FORCE_NETWORK and passes no
                    // response mapper, as for every other mutating call here.
                    return SCRATCHHttpOperation.<SCRATCHNoContent> builder()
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
            // Eager build for the branch without a strategy; the schedule body mapper is looked up
            // in the scope here, falling back to a new instance if none is bound.
            final ItchRequestParameter requestParameter = ItchRequestParameter.post("/{tvAccount}/recordings")
                .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                .header("x-fonse-ctoken-for-tv-account", tvAccount)
                .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                .body(getScheduleRecordingV5MerlinRequestBodyMapper().mapBody(body, "application/json", false, true))
                .build(itchScope);

            // Identical builder chain to the factory version, so both branches reach the same base
            // URL and queues.
            operation = SCRATCHHttpOperation.<SCRATCHNoContent> builder()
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

        // Only success or failure is reported; any identifier the server might return is not
        // mapped, because the response mapper is null.
        return SCRATCHPromiseHelpers.<SCRATCHNoContent> startNoContentOperationAndGetPromise(operation);
    }

    /**
     * Creates a series recording with a POST on /{tvAccount}/series; as with single recordings,
     * the series to record is described only by the mapped body.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> scheduleRecordingSeries(String tvAccount, ScheduleSeriesRecordingV5MerlinRequestBody body)
    {
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();

        SCRATCHOperation<SCRATCHNoContent> operation;

        // A strategy found in the scope switches this call to deferred, per-operation building.
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if (errorHandlingStrategy != null)
        {
            // Captures tvAccount and body; the series body mapper is resolved inside each build,
            // not once per call.
            operation = new SCRATCHOperationErrorHandling<SCRATCHNoContent>(new OperationFactory<SCRATCHNoContent>()
            {
                @Override
                public SCRATCHOperation<SCRATCHNoContent> createNewOperation()
                {
                    // For tvAccount "A1" the request goes to /A1/series, sharing its path with the
                    // series fetch and differing only in method and body.
                    final ItchRequestParameter requestParameter = ItchRequestParameter.post("/{tvAccount}/series")
                        .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                        .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                        .header("x-fonse-ctoken-for-tv-account", tvAccount)
                        .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                        .body(getScheduleSeriesRecordingV5MerlinRequestBodyMapper().mapBody(body, "application/json", false, true))
                        .build(itchScope);

                    // Builder settings match the other mutations: no response mapper and the
                    // protocol cache policy.
                    return SCRATCHHttpOperation.<SCRATCHNoContent> builder()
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
            // Eager variant of the series POST; mapping errors from the body mapper are raised
            // here, during this method call.
            final ItchRequestParameter requestParameter = ItchRequestParameter.post("/{tvAccount}/series")
                .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                .header("x-fonse-ctoken-for-tv-account", tvAccount)
                .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                .body(getScheduleSeriesRecordingV5MerlinRequestBodyMapper().mapBody(body, "application/json", false, true))
                .build(itchScope);

            // Same operation settings as the factory branch, started once after the if/else.
            operation = SCRATCHHttpOperation.<SCRATCHNoContent> builder()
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

        // Returns a no-content promise; the created series is not returned to the caller.
        return SCRATCHPromiseHelpers.<SCRATCHNoContent> startNoContentOperationAndGetPromise(operation);
    }

    /**
     * Cancels a series with a POST on /{tvAccount}/series/{recordingSeriesId}/cancel; the
     * recordingId argument fills the {recordingSeriesId} placeholder, and noContentBody is mapped
     * as the request body.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> cancelRecordingSeries(String tvAccount, String recordingId, SCRATCHNoContent noContentBody)
    {
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();

        SCRATCHOperation<SCRATCHNoContent> operation;

        // Branch choice follows the scope's strategy lookup, as in the other methods.
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if (errorHandlingStrategy != null)
        {
            // Captures tvAccount, recordingId and noContentBody; the no-content mapper is resolved
            // per build.
            operation = new SCRATCHOperationErrorHandling<SCRATCHNoContent>(new OperationFactory<SCRATCHNoContent>()
            {
                @Override
                public SCRATCHOperation<SCRATCHNoContent> createNewOperation()
                {
                    // For tvAccount "A1" and recordingId "S3" the path becomes
                    // /A1/series/S3/cancel; the placeholder name differs from the argument name,
                    // so renaming either side must keep the pairing in pathVariable.
                    final ItchRequestParameter requestParameter = ItchRequestParameter.post("/{tvAccount}/series/{recordingSeriesId}/cancel")
                        .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                        .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                        .header("x-fonse-ctoken-for-tv-account", tvAccount)
                        .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                        .pathVariable("recordingSeriesId", recordingId, ItchPathVariable.Encoding.PATH_SEGMENT)
                        .body(getSCRATCHNoContentMapper().mapBody(noContentBody, "application/json", false, true))
                        .build(itchScope);

                    // No response mapper and the protocol cache policy; the cancel reply is
                    // reduced to success or error.
                    return SCRATCHHttpOperation.<SCRATCHNoContent> builder()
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
            // Eager cancel request; it uses the same recordingId-to-{recordingSeriesId} pairing as
            // the factory version.
            final ItchRequestParameter requestParameter = ItchRequestParameter.post("/{tvAccount}/series/{recordingSeriesId}/cancel")
                .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                .header("x-fonse-ctoken-for-tv-account", tvAccount)
                .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                .pathVariable("recordingSeriesId", recordingId, ItchPathVariable.Encoding.PATH_SEGMENT)
                .body(getSCRATCHNoContentMapper().mapBody(noContentBody, "application/json", false, true))
                .build(itchScope);

            // Same builder chain; nothing is sent until the start call below.
            operation = SCRATCHHttpOperation.<SCRATCHNoContent> builder()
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

        // Success resolves with SCRATCHNoContent, failure through the mapped error.
        return SCRATCHPromiseHelpers.<SCRATCHNoContent> startNoContentOperationAndGetPromise(operation);
    }

    /**
     * Replaces a series' settings with a PUT on /{tvAccount}/series/{recordingSeriesId}, the same
     * path that deleteAllRecordedRecordingsForSeries sends its DELETE to.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> updateRecordingSeries(String tvAccount, String recordingSeriesId, UpdateRecordingSeriesV5MerlinRequestBody updatedRecordingSeries)
    {
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();

        SCRATCHOperation<SCRATCHNoContent> operation;

        // Lookup of the optional strategy; null means the request and operation are built right
        // away.
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if (errorHandlingStrategy != null)
        {
            // Captures updatedRecordingSeries, which is mapped to JSON anew on each build.
            operation = new SCRATCHOperationErrorHandling<SCRATCHNoContent>(new OperationFactory<SCRATCHNoContent>()
            {
                @Override
                public SCRATCHOperation<SCRATCHNoContent> createNewOperation()
                {
                    // For tvAccount "A1" and recordingSeriesId "S3" the request is a PUT to
                    // /A1/series/S3 carrying the series update body as application/json.
                    final ItchRequestParameter requestParameter = ItchRequestParameter.put("/{tvAccount}/series/{recordingSeriesId}")
                        .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                        .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                        .header("x-fonse-ctoken-for-tv-account", tvAccount)
                        .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                        .pathVariable("recordingSeriesId", recordingSeriesId, ItchPathVariable.Encoding.PATH_SEGMENT)
                        .body(getUpdateRecordingSeriesV5MerlinRequestBodyMapper().mapBody(updatedRecordingSeries, "application/json", false, true))
                        .build(itchScope);

                    // Same no-content settings as the other mutations: null response mapper and
                    // protocol cache policy.
                    return SCRATCHHttpOperation.<SCRATCHNoContent> builder()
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
            // Eager PUT for the branch without a strategy, matching the factory version's path
            // variables and body.
            final ItchRequestParameter requestParameter = ItchRequestParameter.put("/{tvAccount}/series/{recordingSeriesId}")
                .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                .header("x-fonse-ctoken-for-tv-account", tvAccount)
                .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                .pathVariable("recordingSeriesId", recordingSeriesId, ItchPathVariable.Encoding.PATH_SEGMENT)
                .body(getUpdateRecordingSeriesV5MerlinRequestBodyMapper().mapBody(updatedRecordingSeries, "application/json", false, true))
                .build(itchScope);

            // Operation built with the scope's queues and factories, started once below.
            operation = SCRATCHHttpOperation.<SCRATCHNoContent> builder()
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

        // The promise reports only completion; the updated series is not read back.
        return SCRATCHPromiseHelpers.<SCRATCHNoContent> startNoContentOperationAndGetPromise(operation);
    }

    /**
     * Sends a DELETE on /{tvAccount}/series/{recordingSeriesId} and, unlike deleteRecording,
     * attaches a body mapped from noContentBody.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> deleteAllRecordedRecordingsForSeries(String tvAccount, String recordingSeriesId, SCRATCHNoContent noContentBody)
    {
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();

        SCRATCHOperation<SCRATCHNoContent> operation;

        // Branching on the strategy works as everywhere else in this connector.
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if (errorHandlingStrategy != null)
        {
            // Captures recordingSeriesId and noContentBody for each operation the wrapper asks
            // for.
            operation = new SCRATCHOperationErrorHandling<SCRATCHNoContent>(new OperationFactory<SCRATCHNoContent>()
            {
                @Override
                public SCRATCHOperation<SCRATCHNoContent> createNewOperation()
                {
                    // For tvAccount "A1" and recordingSeriesId "S3" the DELETE goes to
                    // /A1/series/S3 with the mapped no-content body as application/json.
                    final ItchRequestParameter requestParameter = ItchRequestParameter.delete("/{tvAccount}/series/{recordingSeriesId}")
                        .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                        .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                        .header("x-fonse-ctoken-for-tv-account", tvAccount)
                        .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                        .pathVariable("recordingSeriesId", recordingSeriesId, ItchPathVariable.Encoding.PATH_SEGMENT)
                        .body(getSCRATCHNoContentMapper().mapBody(noContentBody, "application/json", false, true))
                        .build(itchScope);

                    // No response mapper and protocol cache policy, consistent with the other
                    // mutating calls.
                    return SCRATCHHttpOperation.<SCRATCHNoContent> builder()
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
            // Eager DELETE for the branch without a strategy, with the same body mapping as the
            // factory version.
            final ItchRequestParameter requestParameter = ItchRequestParameter.delete("/{tvAccount}/series/{recordingSeriesId}")
                .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                .header("x-fonse-ctoken-for-tv-account", tvAccount)
                .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                .pathVariable("recordingSeriesId", recordingSeriesId, ItchPathVariable.Encoding.PATH_SEGMENT)
                .body(getSCRATCHNoContentMapper().mapBody(noContentBody, "application/json", false, true))
                .build(itchScope);

            // Same builder settings, so both branches send the same request to the same base URL.
            operation = SCRATCHHttpOperation.<SCRATCHNoContent> builder()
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

        // Completion only: no count or list of deleted recordings is mapped from the reply.
        return SCRATCHPromiseHelpers.<SCRATCHNoContent> startNoContentOperationAndGetPromise(operation);
    }

    /**
     * Returns the UpdateRecordingSeriesV5MerlinRequestBodyMapper bean
     */
    private UpdateRecordingSeriesV5MerlinRequestBodyMapper getUpdateRecordingSeriesV5MerlinRequestBodyMapper()
    {
        // Looked up by class alone, without the empty qualifier set the request methods pass to
        // their other lookups.
        final UpdateRecordingSeriesV5MerlinRequestBodyMapper result = itchScope.get(UpdateRecordingSeriesV5MerlinRequestBodyMapper.class);
        // With no bean bound, a new mapper is created on every call, so nothing is cached between
        // calls or builds.
        return result != null ? result : new UpdateRecordingSeriesV5MerlinRequestBodyMapper();
    }

    /**
     * Returns the SCRATCHNoContentMapper bean
     */
    private SCRATCHNoContentMapper getSCRATCHNoContentMapper()
    {
        // Used by both cancelRecordingSeries and deleteAllRecordedRecordingsForSeries to map their
        // no-content bodies.
        final SCRATCHNoContentMapper result = itchScope.get(SCRATCHNoContentMapper.class);
        // Falls back to a new instance whenever the scope has no bean, so callers never receive
        // null.
        return result != null ? result : new SCRATCHNoContentMapper();
    }

    /**
     * Returns the SeriesRecordingsV5MerlinNoETagDataResponseMapper bean
     */
    private SeriesRecordingsV5MerlinNoETagDataResponseMapper getSeriesRecordingsV5MerlinNoETagDataResponseMapper()
    {
        // Supplies the response mapper for the series fetch; called inside every operation build,
        // so each build does its own lookup.
        final SeriesRecordingsV5MerlinNoETagDataResponseMapper result = itchScope.get(SeriesRecordingsV5MerlinNoETagDataResponseMapper.class);
        // A new mapper is made per call when the scope binds none.
        return result != null ? result : new SeriesRecordingsV5MerlinNoETagDataResponseMapper();
    }

    /**
     * Returns the UpdateRecordingV5MerlinRequestBodyMapper bean
     */
    private UpdateRecordingV5MerlinRequestBodyMapper getUpdateRecordingV5MerlinRequestBodyMapper()
    {
        // Serves updateRecording only; the mapper maps the body as application/json.
        final UpdateRecordingV5MerlinRequestBodyMapper result = itchScope.get(UpdateRecordingV5MerlinRequestBodyMapper.class);
        // Never returns null: a scope binding wins, otherwise a new instance is used for this one
        // mapping.
        return result != null ? result : new UpdateRecordingV5MerlinRequestBodyMapper();
    }

    /**
     * Returns the ScheduleRecordingV5MerlinRequestBodyMapper bean
     */
    private ScheduleRecordingV5MerlinRequestBodyMapper getScheduleRecordingV5MerlinRequestBodyMapper()
    {
        // Serves scheduleRecording only; like the other getters it is consulted at each request
        // build, not once per connector.
        final ScheduleRecordingV5MerlinRequestBodyMapper result = itchScope.get(ScheduleRecordingV5MerlinRequestBodyMapper.class);
        // The fallback instance is used for one mapping and then dropped; it is not stored back
        // into the scope.
        return result != null ? result : new ScheduleRecordingV5MerlinRequestBodyMapper();
    }

    /**
     * Returns the ScheduleSeriesRecordingV5MerlinRequestBodyMapper bean
     */
    private ScheduleSeriesRecordingV5MerlinRequestBodyMapper getScheduleSeriesRecordingV5MerlinRequestBodyMapper()
    {
        // Serves scheduleRecordingSeries only; a scope binding here changes how the series body is
        // mapped to JSON.
        final ScheduleSeriesRecordingV5MerlinRequestBodyMapper result = itchScope.get(ScheduleSeriesRecordingV5MerlinRequestBodyMapper.class);
        // Creates a fresh mapper whenever the scope binds none, matching the other getters.
        return result != null ? result : new ScheduleSeriesRecordingV5MerlinRequestBodyMapper();
    }

    /**
     * Returns the ScheduledRecordingsV5MerlinNoETagDataResponseMapper bean
     */
    private ScheduledRecordingsV5MerlinNoETagDataResponseMapper getScheduledRecordingsV5MerlinNoETagDataResponseMapper()
    {
        // Supplies the response mapper for the scheduled-recordings fetch, which wraps the reply
        // in SingleETagData.
        final ScheduledRecordingsV5MerlinNoETagDataResponseMapper result = itchScope.get(ScheduledRecordingsV5MerlinNoETagDataResponseMapper.class);
        // Falls back to a new instance per call, so the fetch always has a mapper even without a
        // scope binding.
        return result != null ? result : new ScheduledRecordingsV5MerlinNoETagDataResponseMapper();
    }
}
