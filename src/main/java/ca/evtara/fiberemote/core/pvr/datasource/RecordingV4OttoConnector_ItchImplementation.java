/*
 * Turns recording-service calls (listing, scheduling, updating, deleting and cancelling recordings
 * and series, plus reading and resolving conflicts) into HTTP operations configured from an
 * ItchScope. Each public method builds an ItchRequestParameter with a verb, an account-scoped
 * path, three headers, path variables and, for writes, a JSON body. It then hands that to a
 * SCRATCHHttpOperation builder along with queues, factories and mappers looked up in the scope. If
 * the scope supplies a SCRATCHErrorHandlingStrategy, the operation is instead produced on demand
 * inside SCRATCHOperationErrorHandling. All methods but the conflict fetch start the operation and
 * return its promise; the scope and base URL are the only shared state.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.etagdata.NoETagData;
import ca.evtara.fiberemote.core.etagdata.mapper.ScheduledRecordingsV4OttoNoETagDataResponseMapper;
import ca.evtara.fiberemote.core.etagdata.mapper.SeriesRecordingsV4OttoNoETagDataResponseMapper;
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
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;

import java.util.List;

/**
 * Every method of the RecordingV4OttoConnector contract follows the same two-branch recipe and
 * differs only in verb, path, path variables, body mapper and response mapper. A change to headers
 * or operation settings has to be made in both branches of every method to keep them alike.
 */
public  final class RecordingV4OttoConnector_ItchImplementation implements RecordingV4OttoConnector {
    /**
     * Source of every collaborator the operations need: the error-handling and error-mapping
     * strategies, the network, operation and dispatch queues, the request factory, the header
     * provider, the property resolver and any registered body or response mapper. It is also
     * passed to ItchRequestParameter.build, so request building depends on it as well.
     */
    private final ItchScope itchScope;
    /**
     * Only the constructor assigns this. Each operation build passes it through the scope's
     * property resolver, so the base URL that relative paths such as /{tvAccount}/recordings are
     * sent under is what the resolver returns at build time, not at construction.
     */
    private String baseUrl;

    /**
     * Stores both arguments without checks. A null scope goes unnoticed here and surfaces as a
     * NullPointerException on the first connector call, at the strategy lookup that every method
     * performs before anything else.
     */
    public RecordingV4OttoConnector_ItchImplementation(ItchScope itchScope, String baseUrl) {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    /**
     * Lists scheduled recordings for an account with GET /{tvAccount}/recordings. The reply goes
     * through ScheduledRecordingsV4OttoNoETagDataResponseMapper, so the promise resolves with a
     * NoETagData wrapping a list of PvrRecordingV4Otto. tvAccount is declared final because the
     * anonymous factory below captures it and reads it each time it builds an operation.
     */
    @Override
    public SCRATCHPromise<NoETagData<List<PvrRecordingV4Otto>>> fetchScheduledRecordings(final String tvAccount) {
        // One empty qualifier set is reused for every scope lookup in the method, including the
        // lookups made later inside the factory, so each collaborator is fetched without qualifier
        // values.
        final ItchQualifierValues itchQualifierValues = ItchQualifierValues.empty();
        // This lookup decides the shape of the operation: a non-null strategy selects the wrapped,
        // rebuildable form, and null selects a single plain HTTP operation. The lookup runs on
        // every call, so the choice follows whatever the scope returns at that moment.
        final SCRATCHErrorHandlingStrategy scratchErrorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, itchQualifierValues);
        // Typed as the common SCRATCHOperation so that either branch can assign it, the
        // error-handling wrapper or the bare HTTP operation, while the start call at the end stays
        // the same.
        SCRATCHOperation<NoETagData<List<PvrRecordingV4Otto>>> fetchScheduledRecordingsOperation;
        if (scratchErrorHandlingStrategy != null) {
            // The wrapper receives a factory rather than a finished operation, plus the strategy
            // as its second argument. Nothing is built at this point: request construction is
            // deferred until the wrapper calls createNewOperation.
            fetchScheduledRecordingsOperation = new SCRATCHOperationErrorHandling<NoETagData<List<PvrRecordingV4Otto>>>(new SCRATCHOperationErrorHandling.OperationFactory<NoETagData<List<PvrRecordingV4Otto>>>() {
                // Each invocation rebuilds the request and the HTTP operation from scratch, so a
                // later operation never reuses an earlier one's request object, resolved base URL
                // or looked-up queues.
                @Override
                public SCRATCHOperation<NoETagData<List<PvrRecordingV4Otto>>> createNewOperation() {
                    // The same account value fills both the ctoken header and the {tvAccount}
                    // placeholder, so with tvAccount "A1" the path becomes /A1/recordings and the
                    // header carries A1. The device-id and api-key header values come from the
                    // property resolver, evaluated when this request is built.
                    ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("/{tvAccount}/recordings")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount)
                            .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .build(itchScope);
                    // The explicit type witness is needed because builder() is generic and, as the
                    // receiver of a call chain, gets no target type from the return statement.
                    // Java would otherwise infer Object and the built operation would not match
                    // the method's return type.
                    return SCRATCHHttpOperation.<NoETagData<List<PvrRecordingV4Otto>>>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_etagdata_mapper_ScheduledRecordingsV4OttoNoETagDataResponseMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, scratchErrorHandlingStrategy);
        } else {
            // Without a strategy the request is built once, immediately, from the same template,
            // headers and path variable as the factory version, so the two branches must stay in
            // step.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("/{tvAccount}/recordings")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                    .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .build(itchScope);
            // Carries the same settings as the factory's operation. Since no factory exists in
            // this branch, this one object is the only operation the call ever produces.
            fetchScheduledRecordingsOperation = SCRATCHHttpOperation.<NoETagData<List<PvrRecordingV4Otto>>>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_etagdata_mapper_ScheduledRecordingsV4OttoNoETagDataResponseMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
        // Hands the operation to SCRATCHPromiseHelpers, whose promise is what the caller receives;
        // the caller never sees the operation itself. This value-returning helper is used only by
        // the two list fetches, while the write methods use the NoContent variant.
        return SCRATCHPromiseHelpers.startOperationAndGetPromise(fetchScheduledRecordingsOperation);
    }
    /**
     * Lists series recordings with GET /{tvAccount}/series, mapped by
     * SeriesRecordingsV4OttoNoETagDataResponseMapper into a NoETagData holding PvrSeriesRecording
     * items. scheduleRecordingSeries sends POST to the same path, so only the verb separates
     * reading series from creating one.
     */
    @Override
    public SCRATCHPromise<NoETagData<List<PvrSeriesRecording>>> fetchSeriesRecordings(final String tvAccount) {
        final ItchQualifierValues itchQualifierValues = ItchQualifierValues.empty();
        // No method passes a strategy of its own; whatever strategy the scope returns applies to
        // series fetches exactly as it does to every other call.
        final SCRATCHErrorHandlingStrategy scratchErrorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, itchQualifierValues);
        SCRATCHOperation<NoETagData<List<PvrSeriesRecording>>> fetchSeriesRecordingsOperation;
        if (scratchErrorHandlingStrategy != null) {
            // The anonymous factory captures tvAccount together with this instance's itchScope and
            // baseUrl. Every operation it builds reflects the scope's state when that operation is
            // built, not when fetchSeriesRecordings was called.
            fetchSeriesRecordingsOperation = new SCRATCHOperationErrorHandling<NoETagData<List<PvrSeriesRecording>>>(new SCRATCHOperationErrorHandling.OperationFactory<NoETagData<List<PvrSeriesRecording>>>() {
                // Rebuilding per invocation keeps each produced operation independent of earlier
                // ones, so state held by a previous SCRATCHHttpOperation does not carry over.
                @Override
                public SCRATCHOperation<NoETagData<List<PvrSeriesRecording>>> createNewOperation() {
                    // With tvAccount "acct7" this yields /acct7/series relative to the resolved
                    // base URL, with acct7 also sent as the ctoken header value.
                    ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("/{tvAccount}/series")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount)
                            .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .build(itchScope);
                    // Only the response mapper differs from the scheduled-recordings fetch. It
                    // comes from the scope when one is registered there; otherwise a new default
                    // SeriesRecordingsV4OttoNoETagDataResponseMapper is created for this build.
                    return SCRATCHHttpOperation.<NoETagData<List<PvrSeriesRecording>>>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_etagdata_mapper_SeriesRecordingsV4OttoNoETagDataResponseMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, scratchErrorHandlingStrategy);
        } else {
            // Eager twin of the factory request. Any exception thrown while building it propagates
            // straight out of fetchSeriesRecordings, before any promise exists.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("/{tvAccount}/series")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                    .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .build(itchScope);
            // Apart from the response mapper, every builder setting matches
            // fetchScheduledRecordings, so both lists go through the same queues, request factory
            // and header provider.
            fetchSeriesRecordingsOperation = SCRATCHHttpOperation.<NoETagData<List<PvrSeriesRecording>>>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_etagdata_mapper_SeriesRecordingsV4OttoNoETagDataResponseMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
        // The promise's value type follows from the operation's generic type,
        // NoETagData<List<PvrSeriesRecording>>, which is exactly what the series response mapper
        // has to produce.
        return SCRATCHPromiseHelpers.startOperationAndGetPromise(fetchSeriesRecordingsOperation);
    }
    /**
     * Modifies an already recorded item with PUT /{tvAccount}/recorded/{recordingId} and a JSON
     * body built from UpdateRecordedRecordingRequestBody. No reply payload is mapped; the promise
     * carries SCRATCHNoContent and reports only success or failure.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> updateRecording(final String tvAccount, final String recordingId, final UpdateRecordedRecordingRequestBody body) {
        final ItchQualifierValues itchQualifierValues = ItchQualifierValues.empty();
        final SCRATCHErrorHandlingStrategy scratchErrorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, itchQualifierValues);
        SCRATCHOperation<SCRATCHNoContent> updateRecordingOperation;
        if (scratchErrorHandlingStrategy != null) {
            // Both type arguments are SCRATCHNoContent: the wrapper and its factory carry no
            // payload, matching the null response mapper given to the HTTP operation.
            updateRecordingOperation = new SCRATCHOperationErrorHandling<SCRATCHNoContent>(new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>() {
                @Override
                public SCRATCHOperation<SCRATCHNoContent> createNewOperation() {
                    // Two path variables are filled, so with tvAccount "A1" and recordingId "r9"
                    // the path is /A1/recorded/r9. The body is mapped inside the factory, so every
                    // operation the wrapper builds maps body again, always with media type
                    // application/json and the flags false and true passed unchanged to mapBody.
                    ItchRequestParameter httpRequestParameter = ItchRequestParameter.put("/{tvAccount}/recorded/{recordingId}")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount)
                            .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .pathVariable("recordingId", recordingId, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .body(getMapper_ca_evtara_fiberemote_core_pvr_datasource_UpdateRecordedRecordingRequestBodyMapper().mapBody(body, "application/json", false, true))
                            .build(itchScope);
                    // httpResponseMapper is null because no payload is read from the reply; the
                    // operation's type is SCRATCHNoContent to match.
                    return SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(null)
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, scratchErrorHandlingStrategy);
        } else {
            // Here mapBody runs exactly once, during this call and before the operation exists. An
            // exception from the mapper would propagate out of updateRecording before any promise
            // is created.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.put("/{tvAccount}/recorded/{recordingId}")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                    .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .pathVariable("recordingId", recordingId, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .body(getMapper_ca_evtara_fiberemote_core_pvr_datasource_UpdateRecordedRecordingRequestBodyMapper().mapBody(body, "application/json", false, true))
                    .build(itchScope);
            updateRecordingOperation = SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(null)
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
        // startNoContentOperationAndGetPromise pairs with the null response mapper; every write
        // method in the class ends this way.
        return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(updateRecordingOperation);
    }
    /**
     * Removes a recorded item with DELETE /{tvAccount}/recorded/{recordingId}, sending no body and
     * reading no reply. cancelRecording sends DELETE to /scheduled/{recordingId} instead, so the
     * two differ only in the collection segment of the path.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> deleteRecording(final String tvAccount, final String recordingId) {
        final ItchQualifierValues itchQualifierValues = ItchQualifierValues.empty();
        final SCRATCHErrorHandlingStrategy scratchErrorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, itchQualifierValues);
        SCRATCHOperation<SCRATCHNoContent> deleteRecordingOperation;
        // How a failed delete is handled is left to the wrapper and the strategy; this class
        // supplies only the factory and the strategy object.
        if (scratchErrorHandlingStrategy != null) {
            deleteRecordingOperation = new SCRATCHOperationErrorHandling<SCRATCHNoContent>(new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>() {
                @Override
                public SCRATCHOperation<SCRATCHNoContent> createNewOperation() {
                    // With tvAccount "A1" and recordingId "r9" the request is DELETE
                    // /A1/recorded/r9. Both values are filled with PATH_SEGMENT encoding when
                    // build(itchScope) completes the template.
                    ItchRequestParameter httpRequestParameter = ItchRequestParameter.delete("/{tvAccount}/recorded/{recordingId}")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount)
                            .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .pathVariable("recordingId", recordingId, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .build(itchScope);
                    // There is no body and no response mapper: the request parameter carries only
                    // verb, path and headers.
                    return SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(null)
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, scratchErrorHandlingStrategy);
        } else {
            // Built eagerly, so any exception from ItchRequestParameter.build propagates out of
            // deleteRecording directly rather than inside the operation.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.delete("/{tvAccount}/recorded/{recordingId}")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                    .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .pathVariable("recordingId", recordingId, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .build(itchScope);
            deleteRecordingOperation = SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(null)
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
        return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(deleteRecordingOperation);
    }
    /**
     * Creates a scheduled recording with POST /{tvAccount}/scheduled and a body mapped from
     * ScheduleRecordingRequestBody. updateScheduledRecording reuses the same body type and mapper,
     * but sends them with PUT to one specific recording.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> scheduleRecording(final String tvAccount, final ScheduleRecordingRequestBody body) {
        final ItchQualifierValues itchQualifierValues = ItchQualifierValues.empty();
        final SCRATCHErrorHandlingStrategy scratchErrorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, itchQualifierValues);
        SCRATCHOperation<SCRATCHNoContent> scheduleRecordingOperation;
        // Both branches give the mapper the same caller-owned body object without copying it. In
        // the wrapped branch, if that object is mutable and changes after the call but before a
        // build, the later state is what gets sent.
        if (scratchErrorHandlingStrategy != null) {
            scheduleRecordingOperation = new SCRATCHOperationErrorHandling<SCRATCHNoContent>(new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>() {
                @Override
                public SCRATCHOperation<SCRATCHNoContent> createNewOperation() {
                    // Only tvAccount is a path variable; the recording to create is described
                    // entirely by the mapped body. With tvAccount "A1" the request is POST
                    // /A1/scheduled.
                    ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/{tvAccount}/scheduled")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount)
                            .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .body(getMapper_ca_evtara_fiberemote_core_pvr_datasource_ScheduleRecordingRequestBodyMapper().mapBody(body, "application/json", false, true))
                            .build(itchScope);
                    // With a null response mapper nothing from the reply body reaches the caller;
                    // only whether the promise succeeds or fails can be observed.
                    return SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(null)
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, scratchErrorHandlingStrategy);
        } else {
            // The mapper is obtained through
            // getMapper_ca_evtara_fiberemote_core_pvr_datasource_ScheduleRecordingRequestBodyMapper,
            // so a scope without a registered mapper gets a new default instance for this single
            // build.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/{tvAccount}/scheduled")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                    .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .body(getMapper_ca_evtara_fiberemote_core_pvr_datasource_ScheduleRecordingRequestBodyMapper().mapBody(body, "application/json", false, true))
                    .build(itchScope);
            scheduleRecordingOperation = SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(null)
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
        return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(scheduleRecordingOperation);
    }
    /**
     * Creates a series recording by POSTing the mapped ScheduleRecordingSeriesRequestBody to
     * /{tvAccount}/series. That is the same path fetchSeriesRecordings reads with GET, and the
     * parent of the /series/{recordingSeriesId} paths used by cancelRecordingSeries,
     * updateRecordingSeries and resolveSeriesConflictOperation.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> scheduleRecordingSeries(final String tvAccount, final ScheduleRecordingSeriesRequestBody body) {
        final ItchQualifierValues itchQualifierValues = ItchQualifierValues.empty();
        final SCRATCHErrorHandlingStrategy scratchErrorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, itchQualifierValues);
        SCRATCHOperation<SCRATCHNoContent> scheduleRecordingSeriesOperation;
        if (scratchErrorHandlingStrategy != null) {
            scheduleRecordingSeriesOperation = new SCRATCHOperationErrorHandling<SCRATCHNoContent>(new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>() {
                // The body is mapped afresh on each invocation here, so a mapper registered in the
                // scope between two builds would shape the second request but not the first.
                @Override
                public SCRATCHOperation<SCRATCHNoContent> createNewOperation() {
                    // The series body has its own mapper,
                    // ScheduleRecordingSeriesRequestBodyMapper, taken from the scope or newly
                    // created. With tvAccount "A1" the request is POST /A1/series.
                    ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/{tvAccount}/series")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount)
                            .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .body(getMapper_ca_evtara_fiberemote_core_pvr_datasource_ScheduleRecordingSeriesRequestBodyMapper().mapBody(body, "application/json", false, true))
                            .build(itchScope);
                    return SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(null)
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, scratchErrorHandlingStrategy);
        } else {
            // Built during the call, so in this branch body is mapped exactly once per
            // scheduleRecordingSeries call. In the wrapped branch it is mapped once per built
            // operation.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/{tvAccount}/series")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                    .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .body(getMapper_ca_evtara_fiberemote_core_pvr_datasource_ScheduleRecordingSeriesRequestBodyMapper().mapBody(body, "application/json", false, true))
                    .build(itchScope);
            scheduleRecordingSeriesOperation = SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(null)
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
        return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(scheduleRecordingSeriesOperation);
    }
    /**
     * Cancels a scheduled recording with DELETE /{tvAccount}/scheduled/{recordingId}, with no body
     * and no mapped reply. The same /scheduled/{recordingId} path takes PUT in
     * updateScheduledRecording and gains a /conflicts suffix in the two scheduled-conflict
     * methods.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> cancelRecording(final String tvAccount, final String recordingId) {
        final ItchQualifierValues itchQualifierValues = ItchQualifierValues.empty();
        final SCRATCHErrorHandlingStrategy scratchErrorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, itchQualifierValues);
        SCRATCHOperation<SCRATCHNoContent> cancelRecordingOperation;
        if (scratchErrorHandlingStrategy != null) {
            cancelRecordingOperation = new SCRATCHOperationErrorHandling<SCRATCHNoContent>(new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>() {
                // Like the other factories, this one reads the captured tvAccount and recordingId
                // on every build; because they are final, every build sees the values passed to
                // cancelRecording.
                @Override
                public SCRATCHOperation<SCRATCHNoContent> createNewOperation() {
                    // With tvAccount "A1" and recordingId "r9" the request is DELETE
                    // /A1/scheduled/r9.
                    ItchRequestParameter httpRequestParameter = ItchRequestParameter.delete("/{tvAccount}/scheduled/{recordingId}")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount)
                            .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .pathVariable("recordingId", recordingId, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .build(itchScope);
                    return SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(null)
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, scratchErrorHandlingStrategy);
        } else {
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.delete("/{tvAccount}/scheduled/{recordingId}")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                    .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .pathVariable("recordingId", recordingId, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .build(itchScope);
            cancelRecordingOperation = SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(null)
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
        return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(cancelRecordingOperation);
    }
    /**
     * Cancels a series with DELETE /{tvAccount}/series/{recordingSeriesId}. The parameter is named
     * recordingId, yet its value is what fills the {recordingSeriesId} placeholder, so whatever is
     * passed here lands in the series segment of the path.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> cancelRecordingSeries(final String tvAccount, final String recordingId) {
        final ItchQualifierValues itchQualifierValues = ItchQualifierValues.empty();
        final SCRATCHErrorHandlingStrategy scratchErrorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, itchQualifierValues);
        SCRATCHOperation<SCRATCHNoContent> cancelRecordingSeriesOperation;
        if (scratchErrorHandlingStrategy != null) {
            cancelRecordingSeriesOperation = new SCRATCHOperationErrorHandling<SCRATCHNoContent>(new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>() {
                @Override
                public SCRATCHOperation<SCRATCHNoContent> createNewOperation() {
                    // The pathVariable key is recordingSeriesId to match the template, while its
                    // value is the recordingId argument. With tvAccount "A1" and recordingId "s4"
                    // the request is DELETE /A1/series/s4.
                    ItchRequestParameter httpRequestParameter = ItchRequestParameter.delete("/{tvAccount}/series/{recordingSeriesId}")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount)
                            .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .pathVariable("recordingSeriesId", recordingId, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .build(itchScope);
                    return SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(null)
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, scratchErrorHandlingStrategy);
        } else {
            // The key and value pairing must match the factory version above; renaming the key
            // alone would no longer match the {recordingSeriesId} placeholder in the template
            // string.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.delete("/{tvAccount}/series/{recordingSeriesId}")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                    .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .pathVariable("recordingSeriesId", recordingId, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .build(itchScope);
            cancelRecordingSeriesOperation = SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(null)
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
        return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(cancelRecordingSeriesOperation);
    }
    /**
     * Replaces a series' settings with PUT /{tvAccount}/series/{recordingSeriesId} and a body
     * mapped from UpdateRecordingSeriesRequestBody. Here the parameter name matches the
     * placeholder; the body argument is named updatedRecordingSeries, and that object is what the
     * mapper receives.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> updateRecordingSeries(final String tvAccount, final String recordingSeriesId, final UpdateRecordingSeriesRequestBody updatedRecordingSeries) {
        final ItchQualifierValues itchQualifierValues = ItchQualifierValues.empty();
        final SCRATCHErrorHandlingStrategy scratchErrorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, itchQualifierValues);
        SCRATCHOperation<SCRATCHNoContent> updateRecordingSeriesOperation;
        if (scratchErrorHandlingStrategy != null) {
            updateRecordingSeriesOperation = new SCRATCHOperationErrorHandling<SCRATCHNoContent>(new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>() {
                @Override
                public SCRATCHOperation<SCRATCHNoContent> createNewOperation() {
                    // With tvAccount "A1" and recordingSeriesId "s4" the request is PUT
                    // /A1/series/s4, carrying JSON from UpdateRecordingSeriesRequestBodyMapper.
                    ItchRequestParameter httpRequestParameter = ItchRequestParameter.put("/{tvAccount}/series/{recordingSeriesId}")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount)
                            .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .pathVariable("recordingSeriesId", recordingSeriesId, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .body(getMapper_ca_evtara_fiberemote_core_pvr_datasource_UpdateRecordingSeriesRequestBodyMapper().mapBody(updatedRecordingSeries, "application/json", false, true))
                            .build(itchScope);
                    return SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(null)
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, scratchErrorHandlingStrategy);
        } else {
            // The body mapper differs from the one scheduleRecordingSeries uses, so creating and
            // updating a series can serialise their payloads differently.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.put("/{tvAccount}/series/{recordingSeriesId}")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                    .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .pathVariable("recordingSeriesId", recordingSeriesId, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .body(getMapper_ca_evtara_fiberemote_core_pvr_datasource_UpdateRecordingSeriesRequestBodyMapper().mapBody(updatedRecordingSeries, "application/json", false, true))
                    .build(itchScope);
            updateRecordingSeriesOperation = SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(null)
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
        return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(updateRecordingSeriesOperation);
    }
    /**
     * Updates a pending recording with PUT /{tvAccount}/scheduled/{recordingId}, reusing
     * ScheduleRecordingRequestBody and its mapper from scheduleRecording. The verb and the extra
     * recordingId segment are what separate an update from a creation.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> updateScheduledRecording(final String tvAccount, final String recordingId, final ScheduleRecordingRequestBody body) {
        final ItchQualifierValues itchQualifierValues = ItchQualifierValues.empty();
        final SCRATCHErrorHandlingStrategy scratchErrorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, itchQualifierValues);
        SCRATCHOperation<SCRATCHNoContent> updateScheduledRecordingOperation;
        if (scratchErrorHandlingStrategy != null) {
            updateScheduledRecordingOperation = new SCRATCHOperationErrorHandling<SCRATCHNoContent>(new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>() {
                @Override
                public SCRATCHOperation<SCRATCHNoContent> createNewOperation() {
                    // With tvAccount "A1" and recordingId "r9" the request is PUT
                    // /A1/scheduled/r9, with a body shaped exactly like a new scheduling request.
                    ItchRequestParameter httpRequestParameter = ItchRequestParameter.put("/{tvAccount}/scheduled/{recordingId}")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount)
                            .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .pathVariable("recordingId", recordingId, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .body(getMapper_ca_evtara_fiberemote_core_pvr_datasource_ScheduleRecordingRequestBodyMapper().mapBody(body, "application/json", false, true))
                            .build(itchScope);
                    return SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(null)
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, scratchErrorHandlingStrategy);
        } else {
            // Because the mapper is shared with scheduleRecording, a change to
            // ScheduleRecordingRequestBodyMapper alters both requests at once.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.put("/{tvAccount}/scheduled/{recordingId}")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                    .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .pathVariable("recordingId", recordingId, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .body(getMapper_ca_evtara_fiberemote_core_pvr_datasource_ScheduleRecordingRequestBodyMapper().mapBody(body, "application/json", false, true))
                    .build(itchScope);
            updateScheduledRecordingOperation = SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(null)
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
        return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(updateScheduledRecordingOperation);
    }
    /**
     * Reads the conflicts of one scheduled recording with GET
     * /{tvAccount}/scheduled/{recordingId}/conflicts. Unlike every other method it returns the
     * SCRATCHOperation itself instead of a promise, and no promise helper is applied, so the
     * caller decides how it is run and observed. Its first parameter, tvAccountId, is used exactly
     * where the other methods use tvAccount.
     */
    @Override
    public SCRATCHOperation<CompanionWsV4OttoScheduledRecordingConflict> fetchScheduledRecordingConflicts(final String tvAccountId, final String recordingId) {
        final ItchQualifierValues itchQualifierValues = ItchQualifierValues.empty();
        final SCRATCHErrorHandlingStrategy scratchErrorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, itchQualifierValues);
        // Declared as the generic operation type because the caller receives it directly, while
        // its concrete class depends on which branch runs.
        SCRATCHOperation<CompanionWsV4OttoScheduledRecordingConflict> fetchScheduledRecordingConflictsOperation;
        if (scratchErrorHandlingStrategy != null) {
            // The type argument is the single mapped conflict object, not a list and not
            // SCRATCHNoContent.
            fetchScheduledRecordingConflictsOperation = new SCRATCHOperationErrorHandling<CompanionWsV4OttoScheduledRecordingConflict>(new SCRATCHOperationErrorHandling.OperationFactory<CompanionWsV4OttoScheduledRecordingConflict>() {
                @Override
                public SCRATCHOperation<CompanionWsV4OttoScheduledRecordingConflict> createNewOperation() {
                    // tvAccountId fills both the {tvAccount} placeholder and the ctoken header.
                    // With tvAccountId "A1" and recordingId "r9" the path is
                    // /A1/scheduled/r9/conflicts.
                    ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("/{tvAccount}/scheduled/{recordingId}/conflicts")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccountId)
                            .pathVariable("tvAccount", tvAccountId, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .pathVariable("recordingId", recordingId, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .build(itchScope);
                    // CompanionWsV4OttoScheduledRecordingConflictMapper turns the reply into the
                    // value the operation delivers. It is the only response mapper in the class
                    // besides the two list mappers.
                    return SCRATCHHttpOperation.<CompanionWsV4OttoScheduledRecordingConflict>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_pvr_datasource_CompanionWsV4OttoScheduledRecordingConflictMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, scratchErrorHandlingStrategy);
        } else {
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("/{tvAccount}/scheduled/{recordingId}/conflicts")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccountId)
                    .pathVariable("tvAccount", tvAccountId, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .pathVariable("recordingId", recordingId, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .build(itchScope);
            // Built here, but no promise helper is applied to it, in contrast with every other
            // method of the class.
            fetchScheduledRecordingConflictsOperation = SCRATCHHttpOperation.<CompanionWsV4OttoScheduledRecordingConflict>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_pvr_datasource_CompanionWsV4OttoScheduledRecordingConflictMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
        // Returned as is. In the wrapped branch the caller gets the SCRATCHOperationErrorHandling
        // wrapper rather than an HTTP operation, so callers must not assume a concrete type.
        return fetchScheduledRecordingConflictsOperation;
    }
    /**
     * Submits a resolution for a scheduled recording's conflicts, using PUT on the same /conflicts
     * path that fetchScheduledRecordingConflicts reads, with a body mapped from
     * RecordingV4OttoResolveScheduleConflictBody. Despite the Operation suffix in its name, it
     * returns a promise like the other write methods.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> resolveScheduledConflictOperation(final String tvAccountId, final String recordingId, final RecordingV4OttoResolveScheduleConflictBody resolution) {
        final ItchQualifierValues itchQualifierValues = ItchQualifierValues.empty();
        final SCRATCHErrorHandlingStrategy scratchErrorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, itchQualifierValues);
        SCRATCHOperation<SCRATCHNoContent> resolveScheduledConflictOperationOperation;
        if (scratchErrorHandlingStrategy != null) {
            resolveScheduledConflictOperationOperation = new SCRATCHOperationErrorHandling<SCRATCHNoContent>(new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>() {
                @Override
                public SCRATCHOperation<SCRATCHNoContent> createNewOperation() {
                    // With tvAccountId "A1" and recordingId "r9" the request is PUT
                    // /A1/scheduled/r9/conflicts, carrying the resolution mapped by
                    // RecordingV4OttoResolveScheduleConflictBodyMapper.
                    ItchRequestParameter httpRequestParameter = ItchRequestParameter.put("/{tvAccount}/scheduled/{recordingId}/conflicts")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccountId)
                            .pathVariable("tvAccount", tvAccountId, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .pathVariable("recordingId", recordingId, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .body(getMapper_ca_evtara_fiberemote_core_pvr_datasource_RecordingV4OttoResolveScheduleConflictBodyMapper().mapBody(resolution, "application/json", false, true))
                            .build(itchScope);
                    return SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(null)
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, scratchErrorHandlingStrategy);
        } else {
            // The resolution object is mapped once in this branch, at call time; any exception
            // thrown while mapping propagates out of the method.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.put("/{tvAccount}/scheduled/{recordingId}/conflicts")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccountId)
                    .pathVariable("tvAccount", tvAccountId, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .pathVariable("recordingId", recordingId, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .body(getMapper_ca_evtara_fiberemote_core_pvr_datasource_RecordingV4OttoResolveScheduleConflictBodyMapper().mapBody(resolution, "application/json", false, true))
                    .build(itchScope);
            resolveScheduledConflictOperationOperation = SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(null)
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
        return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(resolveScheduledConflictOperationOperation);
    }
    /**
     * Series counterpart of the scheduled conflict resolution: PUT
     * /{tvAccount}/series/{recordingSeriesId}/conflicts with a
     * RecordingV4OttoResolveSeriesConflictBody. No method here fetches series conflicts; only this
     * write exists for them.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> resolveSeriesConflictOperation(final String tvAccountId, final String recordingSeriesId, final RecordingV4OttoResolveSeriesConflictBody resolution) {
        final ItchQualifierValues itchQualifierValues = ItchQualifierValues.empty();
        final SCRATCHErrorHandlingStrategy scratchErrorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, itchQualifierValues);
        SCRATCHOperation<SCRATCHNoContent> resolveSeriesConflictOperationOperation;
        if (scratchErrorHandlingStrategy != null) {
            resolveSeriesConflictOperationOperation = new SCRATCHOperationErrorHandling<SCRATCHNoContent>(new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>() {
                @Override
                public SCRATCHOperation<SCRATCHNoContent> createNewOperation() {
                    // With tvAccountId "A1" and recordingSeriesId "s4" the request is PUT
                    // /A1/series/s4/conflicts.
                    ItchRequestParameter httpRequestParameter = ItchRequestParameter.put("/{tvAccount}/series/{recordingSeriesId}/conflicts")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccountId)
                            .pathVariable("tvAccount", tvAccountId, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .pathVariable("recordingSeriesId", recordingSeriesId, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .body(getMapper_ca_evtara_fiberemote_core_pvr_datasource_RecordingV4OttoResolveSeriesConflictBodyMapper().mapBody(resolution, "application/json", false, true))
                            .build(itchScope);
                    return SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(null)
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, scratchErrorHandlingStrategy);
        } else {
            // Same template, headers and body as the factory version; the series id is the only
            // path variable besides the account.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.put("/{tvAccount}/series/{recordingSeriesId}/conflicts")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccountId)
                    .pathVariable("tvAccount", tvAccountId, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .pathVariable("recordingSeriesId", recordingSeriesId, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .body(getMapper_ca_evtara_fiberemote_core_pvr_datasource_RecordingV4OttoResolveSeriesConflictBodyMapper().mapBody(resolution, "application/json", false, true))
                    .build(itchScope);
            resolveSeriesConflictOperationOperation = SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(null)
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
        return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(resolveSeriesConflictOperationOperation);
    }

    /**
     * Every getMapper method follows one rule: use the mapper registered in the scope under its
     * class if present, otherwise create a default instance. The lookup uses the single-argument
     * get, without the qualifier values the operation lookups pass. Defaults are not cached, so
     * each call made without a registered mapper creates a new instance.
     */
    private RecordingV4OttoResolveSeriesConflictBodyMapper getMapper_ca_evtara_fiberemote_core_pvr_datasource_RecordingV4OttoResolveSeriesConflictBodyMapper() {
        RecordingV4OttoResolveSeriesConflictBodyMapper mapper = itchScope.get(RecordingV4OttoResolveSeriesConflictBodyMapper.class);
        return mapper != null ? mapper : new RecordingV4OttoResolveSeriesConflictBodyMapper();
    }

    /**
     * Used by updateRecording in both branches. In the wrapped branch it is called once per built
     * operation, so the scope is consulted anew each time.
     */
    private UpdateRecordedRecordingRequestBodyMapper getMapper_ca_evtara_fiberemote_core_pvr_datasource_UpdateRecordedRecordingRequestBodyMapper() {
        UpdateRecordedRecordingRequestBodyMapper mapper = itchScope.get(UpdateRecordedRecordingRequestBodyMapper.class);
        return mapper != null ? mapper : new UpdateRecordedRecordingRequestBodyMapper();
    }

    /**
     * Supplies the response mapper for fetchSeriesRecordings. A mapper registered in the scope
     * takes precedence over the default, so reply parsing can be swapped without changing this
     * class.
     */
    private SeriesRecordingsV4OttoNoETagDataResponseMapper getMapper_ca_evtara_fiberemote_core_etagdata_mapper_SeriesRecordingsV4OttoNoETagDataResponseMapper() {
        SeriesRecordingsV4OttoNoETagDataResponseMapper mapper = itchScope.get(SeriesRecordingsV4OttoNoETagDataResponseMapper.class);
        return mapper != null ? mapper : new SeriesRecordingsV4OttoNoETagDataResponseMapper();
    }

    /**
     * Response mapper for fetchScheduledRecordings, looked up at each operation build.
     */
    private ScheduledRecordingsV4OttoNoETagDataResponseMapper getMapper_ca_evtara_fiberemote_core_etagdata_mapper_ScheduledRecordingsV4OttoNoETagDataResponseMapper() {
        ScheduledRecordingsV4OttoNoETagDataResponseMapper mapper = itchScope.get(ScheduledRecordingsV4OttoNoETagDataResponseMapper.class);
        return mapper != null ? mapper : new ScheduledRecordingsV4OttoNoETagDataResponseMapper();
    }

    /**
     * Body mapper used only by updateRecordingSeries.
     */
    private UpdateRecordingSeriesRequestBodyMapper getMapper_ca_evtara_fiberemote_core_pvr_datasource_UpdateRecordingSeriesRequestBodyMapper() {
        UpdateRecordingSeriesRequestBodyMapper mapper = itchScope.get(UpdateRecordingSeriesRequestBodyMapper.class);
        return mapper != null ? mapper : new UpdateRecordingSeriesRequestBodyMapper();
    }

    /**
     * Shared by scheduleRecording and updateScheduledRecording, so a mapper registered in the
     * scope changes the body of both calls together.
     */
    private ScheduleRecordingRequestBodyMapper getMapper_ca_evtara_fiberemote_core_pvr_datasource_ScheduleRecordingRequestBodyMapper() {
        ScheduleRecordingRequestBodyMapper mapper = itchScope.get(ScheduleRecordingRequestBodyMapper.class);
        return mapper != null ? mapper : new ScheduleRecordingRequestBodyMapper();
    }

    /**
     * Body mapper for resolveScheduledConflictOperation; the series resolution uses a separate
     * mapper type.
     */
    private RecordingV4OttoResolveScheduleConflictBodyMapper getMapper_ca_evtara_fiberemote_core_pvr_datasource_RecordingV4OttoResolveScheduleConflictBodyMapper() {
        RecordingV4OttoResolveScheduleConflictBodyMapper mapper = itchScope.get(RecordingV4OttoResolveScheduleConflictBodyMapper.class);
        return mapper != null ? mapper : new RecordingV4OttoResolveScheduleConflictBodyMapper();
    }

    /**
     * Body mapper for scheduleRecordingSeries; updateRecordingSeries relies on
     * UpdateRecordingSeriesRequestBodyMapper instead.
     */
    private ScheduleRecordingSeriesRequestBodyMapper getMapper_ca_evtara_fiberemote_core_pvr_datasource_ScheduleRecordingSeriesRequestBodyMapper() {
        ScheduleRecordingSeriesRequestBodyMapper mapper = itchScope.get(ScheduleRecordingSeriesRequestBodyMapper.class);
        return mapper != null ? mapper : new ScheduleRecordingSeriesRequestBodyMapper();
    }

    /**
     * The only response mapper whose result is not wrapped in NoETagData; it backs
     * fetchScheduledRecordingConflicts.
     */
    private CompanionWsV4OttoScheduledRecordingConflictMapper getMapper_ca_evtara_fiberemote_core_pvr_datasource_CompanionWsV4OttoScheduledRecordingConflictMapper() {
        CompanionWsV4OttoScheduledRecordingConflictMapper mapper = itchScope.get(CompanionWsV4OttoScheduledRecordingConflictMapper.class);
        // The fallback calls the no-argument constructor, so each mapper class used by these
        // getters needs one visible from this package for the class to compile.
        return mapper != null ? mapper : new CompanionWsV4OttoScheduledRecordingConflictMapper();
    }
}
