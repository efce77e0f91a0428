/*
 * Turns PVR requests for one TV account into asynchronous promises. It either builds HTTP
 * operations against the account's scheduled, series and recorded resources, or hands
 * recorded-item deletes and updates to a connector. The builders take their queues, request
 * factory and header provider from the HttpOperationFactory base, and most read the base URL's
 * current value when called. Schedule and update calls wrap a dedicated operation so its result
 * collapses to no content. The combined fetch starts three GET requests at once and feeds their
 * finish events into a combine-latest observable. A callback then merges their errors, or
 * assembles one Recordings snapshot with fresh ETags, and settles a shallow operation that backs
 * the returned promise.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsLog;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.authentication.RecordingsAndReceiverInfoForReceiver;
import ca.evtara.fiberemote.core.authentication.RecordingsAndReceiverInfoForReceiverImpl;
import ca.evtara.fiberemote.core.etagdata.ETagData;
import ca.evtara.fiberemote.core.etagdata.NoETagData;
import ca.evtara.fiberemote.core.etagdata.RecordingsETagData;
import ca.evtara.fiberemote.core.etagdata.SingleETagData;
import ca.evtara.fiberemote.core.etagdata.mapper.NoETagDataResponseMapper;
import ca.evtara.fiberemote.core.etagdata.mapper.NotModifiedHttpStatusCodeToSuccessOperationResultMapper;
import ca.evtara.fiberemote.core.etagdata.mapper.SingleETagDataResponseMapper;
import ca.evtara.fiberemote.core.http.LegacyHeaderProviderDecoratorForInterceptors;
import ca.evtara.fiberemote.core.http.UriBuilder;
import ca.evtara.fiberemote.core.json.map.internal.RecordedRecordingNodeMapperV2;
import ca.evtara.fiberemote.core.json.map.internal.ScheduledRecordingNodeMapperV2;
import ca.evtara.fiberemote.core.json.map.internal.SeriesRecordingsNodeMapperV2;
import ca.evtara.fiberemote.core.operation.HttpOperationFactory;
import ca.evtara.fiberemote.core.operation.scratch.SCRATCHNoContentHttpJsonResponseMapper;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.PvrOperationFactory;
import ca.evtara.fiberemote.core.pvr.Recordings;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrScheduledConflict;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrSeriesConflict;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.recorded.UpdatedRecordedRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.NewScheduledRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrSeriesRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.ScheduleRecordingOperationResult;
import ca.evtara.fiberemote.core.pvr.scheduled.UpdatedRecording;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.PvrType;
import ca.evtara.fiberemote.ticore.authentication.ReceiverInfo;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.http.SCRATCHAbstractHTTPRequestParameter;
import com.dralanor.scratch.core.http.SCRATCHHttpMethod;
import com.dralanor.scratch.core.http.SCRATCHHttpOperationCachePolicy;
import com.dralanor.scratch.core.operation.SCRATCHCancelledError;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHHttpOperation;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Every public method returns a promise. The three fetch helpers are private, return raw
 * operations, and are created and started only by the combined fetch.
 */
public class CompanionWsV3PvrOperationFactory extends HttpOperationFactory implements PvrOperationFactory {

    /**
     * Used only by the schedule operations, which receive it for both single and series
     * scheduling.
     */
    private final ProgramDetailService programDetailService;
    /**
     * Serves the deletion and update of already recorded programs; none of the HTTP builders in
     * this class use it.
     */
    private final RecordingV4MediaroomConnector recordingV4MediaroomConnector;
    /**
     * Passed to a new recorded-recording node mapper each time a recorded fetch is built.
     */
    private final CrashlyticsAdapter crashlyticsAdapter;

    public CompanionWsV3PvrOperationFactory(ProgramDetailService programDetailService,
                                            RecordingV4MediaroomConnector recordingV4MediaroomConnector,
                                            CrashlyticsAdapter crashlyticsAdapter) {
        // Only the program detail service is null-checked. The connector and adapter are stored as
        // given, so a null connector throws a NullPointerException only when a recorded delete or
        // update is requested.
        this.programDetailService = Validate.notNull(programDetailService);
        this.recordingV4MediaroomConnector = recordingV4MediaroomConnector;
        this.crashlyticsAdapter = crashlyticsAdapter;
    }

    /**
     * Builds the single-recording schedule operation with a header provider decorated with the TV
     * account id. Its ScheduleRecordingOperationResult is then mapped to the shared no-content
     * value, so callers see only success or failure.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> createScheduleRecordingOperation(final NewScheduledRecording newScheduledRecording,
                                                                             final String tvAccountId,
                                                                             final ReceiverInfo receiverInfo,
                                                                             final PvrScheduledRecording scheduledRecording) {
        // The base URL is read at this moment, so a later change to baseUrl does not affect an
        // operation that has already been built.
        final CompanionWsV3ScheduleRecordingOperation operation = new CompanionWsV3ScheduleRecordingOperation(baseUrl.getValue(),
                                                                                                              networkQueue,
                                                                                                              operationQueue,
                                                                                                              dispatchQueue,
                                                                                                              httpRequestFactory,
                                                                                                              new LegacyHeaderProviderDecoratorForInterceptors(headerProvider,
                                                                                                                                                               tvAccountId),
                                                                                                              programDetailService,
                                                                                                              newScheduledRecording,
                                                                                                              tokenResolver);
        // toSCRATCHNoContent drops the schedule result. The wrapper and the operationToPromise
        // conversion turn the operation into the promise type that the interface declares.
        return new LegacyScheduleRecordingWrappedOperation<>(
                operation,
                toSCRATCHNoContent())
                .convert(SCRATCHPromiseHelpers.operationToPromise());
    }

    /**
     * Builds its operation exactly as the single-recording schedule method does: from
     * newScheduledRecording, the program detail service, the decorated header provider and the
     * token resolver.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> createScheduleRecordingSeriesOperation(final NewScheduledRecording newScheduledRecording,
                                                                                   final String tvAccountId,
                                                                                   final ReceiverInfo receiverInfo,
                                                                                   final PvrScheduledRecording scheduledRecording) {
        final CompanionWsV3ScheduleRecordingOperation operation = new CompanionWsV3ScheduleRecordingOperation(baseUrl.getValue(),
                                                                                                              networkQueue,
                                                                                                              operationQueue,
                                                                                                              dispatchQueue,
                                                                                                              httpRequestFactory,
                                                                                                              new LegacyHeaderProviderDecoratorForInterceptors(headerProvider,
                                                                                                                                                               tvAccountId),
                                                                                                              programDetailService,
                                                                                                              newScheduledRecording,
                                                                                                              tokenResolver);
        // Same wrapping as the single-recording case: the schedule result is replaced by the
        // no-content singleton before conversion.
        return new LegacyScheduleRecordingWrappedOperation<>(
                operation,
                toSCRATCHNoContent())
                .convert(SCRATCHPromiseHelpers.operationToPromise());
    }

    /**
     * Updates a standalone scheduled recording. Unlike scheduling, this operation is built without
     * the program detail service.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> createUpdateStandaloneScheduledRecordingOperation(final UpdatedRecording updatedRecording,
                                                                                              final String tvAccountId) {
        // The header provider is decorated with the account id here as well, so the account
        // travels with the request without a header map of its own.
        final CompanionWsV3UpdateStandaloneScheduledRecordingOperation operation = new CompanionWsV3UpdateStandaloneScheduledRecordingOperation(baseUrl.getValue(),
                                                                                                                                               networkQueue,
                                                                                                                                               operationQueue,
                                                                                                                                               dispatchQueue,
                                                                                                                                               httpRequestFactory,
                                                                                                                                               new LegacyHeaderProviderDecoratorForInterceptors(headerProvider,
                                                                                                                                                                                                tvAccountId),
                                                                                                                                               updatedRecording,
                                                                                                                                               tokenResolver);
        return new LegacyScheduleRecordingWrappedOperation<>(
                operation,
                toSCRATCHNoContent())
                .convert(SCRATCHPromiseHelpers.operationToPromise());
    }

    /**
     * Updates a series recording. The operation receives both the updated fields and the
     * scheduledRecordingId that identifies which entry to change.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> createUpdateSeriesRecordingOperation(final UpdatedRecording updatedRecording,
                                                                                 final String scheduledRecordingId,
                                                                                 final String tvAccountId) {
        final CompanionWsV3UpdateSeriesRecordingOperation
                operation = new CompanionWsV3UpdateSeriesRecordingOperation(baseUrl.getValue(),
                                                                            networkQueue,
                                                                            operationQueue,
                                                                            dispatchQueue,
                                                                            httpRequestFactory,
                                                                            new LegacyHeaderProviderDecoratorForInterceptors(headerProvider,
                                                                                                                             tvAccountId),
                                                                            updatedRecording,
                                                                            scheduledRecordingId,
                                                                            tokenResolver);
        // Reuses the schedule-result wrapper, so this operation's result must fit the
        // ScheduleRecordingOperationResult input that toSCRATCHNoContent takes and discards.
        return new LegacyScheduleRecordingWrappedOperation<>(
                operation,
                toSCRATCHNoContent())
                .convert(SCRATCHPromiseHelpers.operationToPromise());
    }

    /**
     * Sends a DELETE for one scheduled recording and resolves with no content. Any response body
     * goes through the no-content JSON mapper.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> createCancelRecordingOperation(final String recordingId,
                                                                           final String tvAccountId) {
        // Built directly through the builder with the undecorated header provider. The account id
        // goes into a per-request header instead, set in getHeaders below.
        return SCRATCHHttpOperation
                .<SCRATCHNoContent>builder()
                .baseUrl(baseUrl.getValue())
                .networkQueue(networkQueue)
                .operationQueue(operationQueue)
                .dispatchQueue(dispatchQueue)
                .httpRequestFactory(httpRequestFactory)
                .httpHeaderProvider(headerProvider)
                .httpRequestParameter(new SCRATCHAbstractHTTPRequestParameter() {
                    @Override
                    public SCRATCHHttpMethod getHttpMethod() {
                        return SCRATCHHttpMethod.DELETE;
                    }

                    @Override
                    public String getRequestPath() {
                        // Example: account "A1" and recording "R9" give the path
                        // /tvAccounts/A1/scheduled/R9, which is resolved against the base URL.
                        return new UriBuilder().setBasePath("/tvAccounts")
                                .addPathSegment(tvAccountId)
                                .addPathSegment("scheduled")
                                .addPathSegment(recordingId)
                                .toString();
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        // A fresh map is built on each call, so no header state is shared between
                        // requests.
                        HashMap<String, String> headers = new HashMap<String, String>();

                        headers.put("x-fonse-device-id", "");
                        headers.put("x-fonse-api-key", "");
                        // The account id is the only value here that changes per request; the two
                        // headers above are constants.
                        headers.put("x-fonse-ctoken-for-tv-account", tvAccountId);
                        return headers;
                    }
                })
                .httpJsonResponseMapper(new SCRATCHNoContentHttpJsonResponseMapper())
                .build()
                .convert(SCRATCHPromiseHelpers.operationToPromise());
    }

    /**
     * Mirrors the scheduled cancel, but the DELETE targets an entry in the series collection of
     * the same account.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> createCancelRecordingSeriesOperation(final String recordingSeriesId,
                                                                                 final String tvAccountId) {
        return SCRATCHHttpOperation
                .<SCRATCHNoContent>builder()
                .baseUrl(baseUrl.getValue())
                .networkQueue(networkQueue)
                .operationQueue(operationQueue)
                .dispatchQueue(dispatchQueue)
                .httpRequestFactory(httpRequestFactory)
                .httpHeaderProvider(headerProvider)
                .httpRequestParameter(new SCRATCHAbstractHTTPRequestParameter() {
                    @Override
                    public SCRATCHHttpMethod getHttpMethod() {
                        return SCRATCHHttpMethod.DELETE;
                    }

                    @Override
                    public String getRequestPath() {
                        // Example: account "A1" and series "S3" give /tvAccounts/A1/series/S3.
                        return new UriBuilder().setBasePath("/tvAccounts")
                                .addPathSegment(tvAccountId)
                                .addPathSegment("series")
                                .addPathSegment(recordingSeriesId)
                                .toString();
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>();

                        headers.put("x-fonse-device-id", "");
                        headers.put("x-fonse-api-key", "");
                        // Uses the same three headers as the scheduled cancel, so both deletes
                        // identify the account the same way.
                        headers.put("x-fonse-ctoken-for-tv-account", tvAccountId);
                        return headers;
                    }
                })
                .httpJsonResponseMapper(new SCRATCHNoContentHttpJsonResponseMapper())
                .build()
                .convert(SCRATCHPromiseHelpers.operationToPromise());
    }

    /**
     * Builds, without starting, a conditional GET for the account's scheduled recordings. The
     * response mapper receives the previous ETag and the previous scheduled list along with the
     * JSON list mapper, so it holds prior data to go with whatever the server answers.
     */
    private SCRATCHOperation<SingleETagData<List<PvrScheduledRecording>>> createFetchScheduledRecordingsOperation(final String tvAccountId, final RecordingsETagData currentRecordingsETagData) {
        // Reads both the ETag and the current scheduled list at build time. If
        // currentRecordingsETagData.get() returns null, this throws a NullPointerException before
        // any request exists.
        final SingleETagDataResponseMapper<List<PvrScheduledRecording>> scheduledRecordingsResponseMapper = new SingleETagDataResponseMapper<>(
                new ScheduledRecordingNodeMapperV2(PvrType.MEDIAROOM, tvAccountId).asHttpRequestMapperList(),
                currentRecordingsETagData.getScheduledETag(),
                currentRecordingsETagData.get().getAllScheduledRecordings()
        );

        // FORCE_NETWORK is the cache policy. The NotModified status mapper is supplied as the
        // optional status-code-to-result mapper, which is the part that differs from the series
        // fetch.
        return SCRATCHHttpOperation.<SingleETagData<List<PvrScheduledRecording>>>builder()
                .baseUrl(this.baseUrl.getValue())
                .networkQueue(this.networkQueue)
                .operationQueue(this.operationQueue)
                .dispatchQueue(this.dispatchQueue)
                .httpRequestFactory(this.httpRequestFactory)
                .httpHeaderProvider(this.headerProvider)
                .httpRequestParameter(new SCRATCHAbstractHTTPRequestParameter() {
                    @Override
                    public String getRequestPath() {
                        // Example: account "A1" gives /tvAccounts/A1/scheduled, with no id
                        // segment, so the whole collection is requested.
                        return new UriBuilder().setBasePath("/tvAccounts")
                                .addPathSegment(tvAccountId)
                                .addPathSegment("scheduled")
                                .toString();
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<>();

                        // The ETag is read when the headers are built, not when the operation is
                        // created. It comes from the same RecordingsETagData instance the response
                        // mapper was given.
                        String eTag = currentRecordingsETagData.getScheduledETag();
                        // A missing ETag is only reported to analytics; the request still goes
                        // out.
                        if (eTag == null) {
                            FonseAnalyticsLog.event(FonseAnalyticsEventName.ETAG_SENDING_INVALID_VALUE);
                        }
                        // If-None-Match is the standard HTTP conditional-request header. A stored
                        // ETag "abc" sends If-None-Match: abc; a null ETag sends the empty string
                        // from defaultString in its place.
                        headers.put("If-None-Match", StringUtils.defaultString(eTag, ""));
                        headers.put("x-fonse-device-id", "");
                        headers.put("x-fonse-api-key", "");
                        headers.put("x-fonse-ctoken-for-tv-account", tvAccountId);
                        return headers;
                    }
                })
                .httpResponseMapper(scheduledRecordingsResponseMapper)
                .httpCachePolicy(SCRATCHHttpOperationCachePolicy.FORCE_NETWORK)
                .optionalHttpStatusCodeToOperationResultStatusMapper(new NotModifiedHttpStatusCodeToSuccessOperationResultMapper())
                .build();
    }

    /**
     * Builds an unconditional GET for the series recordings. No ETag is read or sent, the
     * NoETagData wrapper carries only the parsed list, and no not-modified status mapper is
     * attached.
     */
    private SCRATCHOperation<NoETagData<List<PvrSeriesRecording>>> createFetchSeriesRecordingsOperation(final String tvAccountId) {
        // A new node mapper is created on every call; unlike the other two fetches, nothing from
        // the previous Recordings is passed in.
        final NoETagDataResponseMapper<List<PvrSeriesRecording>> seriesRecordingsResponseMapper = new NoETagDataResponseMapper<>(new SeriesRecordingsNodeMapperV2());


        return SCRATCHHttpOperation.<NoETagData<List<PvrSeriesRecording>>>builder()
                .baseUrl(this.baseUrl.getValue())
                .networkQueue(this.networkQueue)
                .operationQueue(this.operationQueue)
                .dispatchQueue(this.dispatchQueue)
                .httpRequestFactory(this.httpRequestFactory)
                .httpHeaderProvider(this.headerProvider)
                .httpRequestParameter(new SCRATCHAbstractHTTPRequestParameter() {
                    @Override
                    public String getRequestPath() {
                        // Example: account "A1" gives /tvAccounts/A1/series.
                        return new UriBuilder()
                                .setBasePath("/tvAccounts")
                                .addPathSegment(tvAccountId)
                                .addPathSegment("series")
                                .toString();
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        // Has no If-None-Match header, unlike the scheduled and recorded fetches,
                        // so every call asks for the full series list.
                        HashMap<String, String> headers = new HashMap<>();

                        headers.put("x-fonse-device-id", "");
                        headers.put("x-fonse-api-key", "");
                        headers.put("x-fonse-ctoken-for-tv-account", tvAccountId);
                        return headers;
                    }
                })
                .httpResponseMapper(seriesRecordingsResponseMapper)
                .httpCachePolicy(SCRATCHHttpOperationCachePolicy.FORCE_NETWORK)
                .build();
    }

    /**
     * Fetches the recorded, scheduled and series lists in parallel and merges them into one
     * Recordings value with updated ETags. The promise succeeds once all three succeed. It fails
     * as soon as any one of them reports errors or is cancelled, even while the others are still
     * running.
     */
    @Override
    public SCRATCHPromise<ETagData<Recordings>> createFetchCombinedRecordingsOperation(final String tvAccountId,
                                                                                       final ReceiverInfo receiverInfo,
                                                                                       final List<ReceiverInfo> allReceiverInfo,
                                                                                       final ETagData<Recordings> currentETagData) {
        // Owns the three inner operations and the result callback. ProcessAllFetchResults cancels
        // it once a result has been dispatched, and it is also passed to the promise conversion at
        // the end.
        final SCRATCHSubscriptionManager innerSubscriptionManager = new SCRATCHSubscriptionManager();
        // Callers must pass a RecordingsETagData. Any other ETagData type fails here with a
        // ClassCastException; a null passes the cast but throws in the helpers when they read its
        // ETags.
        final RecordingsETagData currentRecordingsETagData = (RecordingsETagData) currentETagData;
        // Each operation is registered with the manager before it starts, so one cancel on the
        // manager reaches all three requests.
        final SCRATCHOperation<SingleETagData<List<PvrRecordedRecording>>> recordedRecordingsOperation = innerSubscriptionManager
                .add(createFetchRecordedRecordingsOperation(tvAccountId, currentRecordingsETagData));
        final SCRATCHOperation<SingleETagData<List<PvrScheduledRecording>>> scheduledRecordingsOperation = innerSubscriptionManager
                .add(createFetchScheduledRecordingsOperation(tvAccountId, currentRecordingsETagData));
        final SCRATCHOperation<NoETagData<List<PvrSeriesRecording>>> seriesRecordingsOperation = innerSubscriptionManager
                .add(createFetchSeriesRecordingsOperation(tvAccountId));
        // The three requests are started back to back and run concurrently; none waits for
        // another.
        recordedRecordingsOperation.start();
        scheduledRecordingsOperation.start();
        seriesRecordingsOperation.start();

        // Each addObservable call returns a typed key. The key later reads that observable's slot
        // from the Object[] this builder's combiner emits.
        final SCRATCHObservableCombineLatest.Builder combineLatestBuilder = new SCRATCHObservableCombineLatest.Builder();
        // asStateData turns each finish event into state data, so the callback can tell a request
        // that has finished from one that is still pending.
        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<SCRATCHOperationResult<SingleETagData<List<PvrRecordedRecording>>>>> recordedRecordedKey =
                combineLatestBuilder
                        .addObservable(recordedRecordingsOperation
                                               .didFinishEvent()
                                               .compose(SCRATCHTransformers.asStateData()));
        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<SCRATCHOperationResult<SingleETagData<List<PvrScheduledRecording>>>>> scheduledRecordingsKey =
                combineLatestBuilder
                        .addObservable(scheduledRecordingsOperation
                                               .didFinishEvent()
                                               .compose(SCRATCHTransformers.asStateData()));
        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<SCRATCHOperationResult<NoETagData<List<PvrSeriesRecording>>>>> seriesRecordingsKey =
                combineLatestBuilder
                        .addObservable(seriesRecordingsOperation
                                               .didFinishEvent()
                                               .compose(SCRATCHTransformers.asStateData()));
        // Emits an array holding the latest state of all three sources whenever one of them
        // changes.
        final SCRATCHObservableImpl<Object[]> combineLatest = combineLatestBuilder.build();
        // Does no work of its own; it only relays the success or the errors that
        // ProcessAllFetchResults dispatches to it.
        final SCRATCHShallowOperation<ETagData<Recordings>> shallowOperation = new SCRATCHShallowOperation<>();

        // The shallow operation goes to the callback as its parent, and the inner manager goes to
        // the callback's base class. Cancelling that manager therefore also affects this
        // subscription's owner chain.
        combineLatest.subscribe(new ProcessAllFetchResults(shallowOperation, innerSubscriptionManager,
                                                           recordedRecordedKey, scheduledRecordingsKey, seriesRecordingsKey));

        // operationToPromise receives the inner manager here, unlike the other methods, which call
        // it with no argument.
        return shallowOperation
                .convert(SCRATCHPromiseHelpers.operationToPromise(innerSubscriptionManager));
    }

    /**
     * Has the same shape as the scheduled fetch, but targets the recorded collection. The node
     * mapper receives the adapter field, and the response mapper receives the previous recorded
     * list and its ETag.
     */
    private SCRATCHOperation<SingleETagData<List<PvrRecordedRecording>>> createFetchRecordedRecordingsOperation(final String tvAccountId, final RecordingsETagData currentRecordingsETagData) {

        // As with the scheduled fetch, a null result from currentRecordingsETagData.get() throws a
        // NullPointerException here, at build time.
        final SingleETagDataResponseMapper<List<PvrRecordedRecording>> recordedRecordingsResponseMapper = new SingleETagDataResponseMapper<>(
                new RecordedRecordingNodeMapperV2(crashlyticsAdapter).asHttpRequestMapperList(),
                currentRecordingsETagData.getRecordedETag(),
                currentRecordingsETagData.get().getAllRecordedRecordings()
        );

        return SCRATCHHttpOperation.<SingleETagData<List<PvrRecordedRecording>>>builder()
                .baseUrl(this.baseUrl.getValue())
                .networkQueue(this.networkQueue)
                .operationQueue(this.operationQueue)
                .dispatchQueue(this.dispatchQueue)
                .httpRequestFactory(this.httpRequestFactory)
                .httpHeaderProvider(this.headerProvider)
                .httpRequestParameter(new SCRATCHAbstractHTTPRequestParameter() {
                    @Override
                    public String getRequestPath() {
                        // Example: account "A1" gives /tvAccounts/A1/recorded.
                        return new UriBuilder()
                                .setBasePath("/tvAccounts")
                                .addPathSegment(tvAccountId)
                                .addPathSegment("recorded")
                                .toString();
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<>();

                        // Reads the recorded ETag, which is kept apart from the scheduled one, so
                        // each collection is revalidated on its own.
                        String eTag = currentRecordingsETagData.getRecordedETag();
                        if (eTag == null) {
                            FonseAnalyticsLog.event(FonseAnalyticsEventName.ETAG_SENDING_INVALID_VALUE);
                        }
                        // Null handling is the same as in the scheduled fetch: the miss is logged,
                        // and the empty string is sent in place of an ETag.
                        headers.put("If-None-Match", StringUtils.defaultString(eTag, ""));
                        headers.put("x-fonse-device-id", "");
                        headers.put("x-fonse-api-key", "");
                        headers.put("x-fonse-ctoken-for-tv-account", tvAccountId);
                        return headers;
                    }
                })
                .httpResponseMapper(recordedRecordingsResponseMapper)
                .httpCachePolicy(SCRATCHHttpOperationCachePolicy.FORCE_NETWORK)
                .optionalHttpStatusCodeToOperationResultStatusMapper(new NotModifiedHttpStatusCodeToSuccessOperationResultMapper())
                .build();
    }

    /**
     * Deleting a recorded program bypasses the HTTP builders. The connector takes the account id
     * first and the recording id second, which is the reverse of this method's parameter order.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> createDeleteRecordedProgramOperation(final String recordingId,
                                                                                 final String tvAccountId) {
        return recordingV4MediaroomConnector.deleteRecording(tvAccountId, recordingId);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createUpdateStandaloneRecordedRecordingOperation(UpdatedRecordedRecording updatedRecording, String tvAccountId, BaseSinglePvrItem singlePvrItem) {
        // The id comes from the update object itself, so the update must already carry the
        // recording it applies to.
        String recordingId = updatedRecording.getRecordingId();
        // Converts the update into the connector's request-body model before sending it, keyed by
        // the account id and the recording id.
        UpdateRecordedRecordingRequestBody requestBody = UpdatedRecordedRecording.toScratchModel(updatedRecording);
        return recordingV4MediaroomConnector.updateRecording(tvAccountId, recordingId, requestBody);
    }

    /**
     * Resolves a scheduled conflict through a dedicated operation. It receives the baseUrl holder
     * itself rather than baseUrl.getValue(), unlike the schedule and fetch builders.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> createResolveScheduledConflictOperation(final String tvAccountId,
                                                                                    final PvrScheduledConflict scheduledConflict,
                                                                                    final ReceiverInfo receiverInfo) {
        // The header provider is decorated with the account id, and the account id is also passed
        // to the operation directly.
        return new CompanionWsV3ResolveScheduledConflictOperation(
                baseUrl, networkQueue, operationQueue, dispatchQueue,
                httpRequestFactory, new LegacyHeaderProviderDecoratorForInterceptors(headerProvider, tvAccountId),
                tvAccountId, scheduledConflict, tokenResolver).convert(SCRATCHPromiseHelpers.operationToPromise());
    }

    /**
     * Resolves a series conflict the same way as the scheduled one, with the series conflict
     * passed in its place.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> createResolveSeriesConflictOperation(final String tvAccountId,
                                                                                 final PvrSeriesConflict seriesConflict,
                                                                                 final ReceiverInfo receiverInfo) {
        return new CompanionWsV3ResolveSeriesConflictOperation(
                baseUrl, networkQueue, operationQueue, dispatchQueue,
                httpRequestFactory, new LegacyHeaderProviderDecoratorForInterceptors(headerProvider, tvAccountId),
                tvAccountId, seriesConflict, tokenResolver).convert(SCRATCHPromiseHelpers.operationToPromise());
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createDeleteAllSeriesRecordedRecordingsOperation(final String tvAccountId,
                                                                                             final String recordingSeriesId) {
        // Rejects every time, with error code 0 and the message "Not supported". No request is
        // built, so callers always receive a failed promise from this method.
        return SCRATCHPromise.rejected(new SCRATCHError(0, "Not supported"));
    }

    /**
     * Shared by every schedule and update wrapper. The lambda ignores its input, so any schedule
     * result, including null, maps to the same no-content instance.
     */
    private static SCRATCHFunction<ScheduleRecordingOperationResult, SCRATCHNoContent> toSCRATCHNoContent() {
        return result -> SCRATCHNoContent.sharedInstance();
    }

    /**
     * Handles each combined emission. The shallow operation is given to the base class, which
     * hands it back as the second argument of onEvent, so the callback keeps no field of its own
     * for it.
     */
    private static class ProcessAllFetchResults extends SCRATCHObservableCallbackWithWeakParent<Object[], SCRATCHShallowOperation<ETagData<Recordings>>> {
        /**
         * Held in an AtomicReference so that getAndSet(null) releases the manager to exactly one
         * cancel call. Any later emission reads null instead.
         */
        private final AtomicReference<SCRATCHSubscriptionManager> innerSubscriptionManager;
        /**
         * The three keys read each source's latest state from the emitted array. The order of the
         * fields matches the order in which the observables were added to the builder.
         */
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<SCRATCHOperationResult<SingleETagData<List<PvrRecordedRecording>>>>> recordedRecordedKey;
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<SCRATCHOperationResult<SingleETagData<List<PvrScheduledRecording>>>>> scheduledRecordingsKey;
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<SCRATCHOperationResult<NoETagData<List<PvrSeriesRecording>>>>> seriesRecordingsKey;

        /**
         * The suppression keeps the concrete SCRATCHShallowOperation type, which onEvent needs for
         * its dispatchErrors and dispatchSuccess calls.
         */
        private ProcessAllFetchResults(@SuppressWarnings("TypeMayBeWeakened") final SCRATCHShallowOperation<ETagData<Recordings>> shallowOperation,
                                       final SCRATCHSubscriptionManager innerSubscriptionManager,
                                       final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<SCRATCHOperationResult<SingleETagData<List<PvrRecordedRecording>>>>> recordedRecordedKey,
                                       final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<SCRATCHOperationResult<SingleETagData<List<PvrScheduledRecording>>>>> scheduledRecordingsKey,
                                       final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<SCRATCHOperationResult<NoETagData<List<PvrSeriesRecording>>>>> seriesRecordingsKey) {
            // The same manager goes to the base class and is kept here, so the callback can cancel
            // the very manager it is registered with.
            super(innerSubscriptionManager, shallowOperation);
            this.innerSubscriptionManager = new AtomicReference<>(innerSubscriptionManager);
            this.recordedRecordedKey = recordedRecordedKey;
            this.scheduledRecordingsKey = scheduledRecordingsKey;
            this.seriesRecordingsKey = seriesRecordingsKey;
        }

        /**
         * Runs on every combined emission, and errors take precedence over completeness. If any
         * source failed or was cancelled, all collected errors are dispatched at once, even while
         * other requests are still pending. Only when no source failed and none is pending is the
         * snapshot built. Example: recorded succeeded and scheduled succeeded, but series is
         * pending, so nothing happens; when series succeeds, the next emission builds the result.
         */
        @Override
        protected void onEvent(final Object[] valuesArray,
                               final SCRATCHShallowOperation<ETagData<Recordings>> shallowOperation) {
            final SCRATCHStateData<SCRATCHOperationResult<SingleETagData<List<PvrRecordedRecording>>>> recordedRecordingsData = recordedRecordedKey
                    .getFromArray(valuesArray);
            final SCRATCHStateData<SCRATCHOperationResult<SingleETagData<List<PvrScheduledRecording>>>> scheduledRecordingsData = scheduledRecordingsKey
                    .getFromArray(valuesArray);
            final SCRATCHStateData<SCRATCHOperationResult<NoETagData<List<PvrSeriesRecording>>>> seriesRecordingsData = seriesRecordingsKey
                    .getFromArray(valuesArray);
            // Errors are gathered from all three sources before any decision is made. One failure
            // among three is enough to fail the whole fetch.
            final List<SCRATCHOperationError> innerOperationErrors = mergeInnerOperationErrors(recordedRecordingsData, scheduledRecordingsData, seriesRecordingsData);

            if (!innerOperationErrors.isEmpty()) {
                // Every gathered error is dispatched together. A cancelled request contributes a
                // cancelled error alongside the real failures of the others.
                shallowOperation.dispatchErrors(innerOperationErrors);
                // Cancels the requests that are still running and everything else registered
                // through the manager. The reference is cleared first, so this cancel runs once.
                SCRATCHCancelableUtil.safeCancel(this.innerSubscriptionManager.getAndSet(null));
            } else if (!SCRATCHStateDataUtils.anyStateDataIsPending(recordedRecordingsData,
                                                                    scheduledRecordingsData,
                                                                    seriesRecordingsData)) {
                // The snapshot starts empty, and every list is set through a replace call, so
                // nothing from the caller's previous Recordings survives unless the response
                // mapper handed it back.
                final Recordings.Builder recordingsBuilder = Recordings.Builder.createEmpty();
                // At this point every state holds a finished result with no errors and no
                // cancellation, so the success value is read directly without further checks.
                final SingleETagData<List<PvrRecordedRecording>> recordedRecordingsSingleETagData = recordedRecordingsData
                        .getData().getSuccessValue();
                final SingleETagData<List<PvrScheduledRecording>> scheduledRecordingsSingleEtagData = scheduledRecordingsData
                        .getData().getSuccessValue();
                final NoETagData<List<PvrSeriesRecording>> seriesRecordingsNoEtagData = seriesRecordingsData
                        .getData().getSuccessValue();
                // Builds a single per-receiver entry that pairs the shared AlwaysOnline receiver
                // with the recorded list. The scheduled and series lists are not split per
                // receiver.
                List<RecordingsAndReceiverInfoForReceiver> recordingsPerReceiver = new ArrayList<>();
                ReceiverInfo info = ReceiverInfo.AlwaysOnline.sharedInstance();
                recordingsPerReceiver.add(RecordingsAndReceiverInfoForReceiverImpl.builder()
                        .receiver(info)
                        .recordedRecordings(recordedRecordingsSingleETagData.get())
                        .build());

                // The recorded list is used twice: here for the whole account, and above in the
                // per-receiver entry.
                recordingsBuilder.replaceRecordedRecordings(recordedRecordingsSingleETagData.get());
                recordingsBuilder.replaceScheduledRecordings(scheduledRecordingsSingleEtagData.get());
                recordingsBuilder.replaceSeriesRecordings(seriesRecordingsNoEtagData.get());
                recordingsBuilder.replaceAllReceiversRecordings(recordingsPerReceiver);

                // Stores the recorded ETag first and the scheduled ETag second, followed by a
                // constant empty string and the built Recordings. The next combined fetch reads
                // the first two back through getRecordedETag and getScheduledETag.
                ETagData<Recordings> eTagData = new RecordingsETagData(recordedRecordingsSingleETagData.getETag(), scheduledRecordingsSingleEtagData.getETag(), "", recordingsBuilder.build());
                // Success is dispatched before the cleanup below, so the promise settles even
                // though the manager is cancelled right after.
                shallowOperation.dispatchSuccess(eTagData);
                // The inner requests have all finished at this point. Clearing and cancelling the
                // manager stops further emissions from reaching this callback.
                SCRATCHCancelableUtil.safeCancel(this.innerSubscriptionManager.getAndSet(null));
            }
        }

        /**
         * Concatenates the errors in a fixed order (recorded, then scheduled, then series), so the
         * dispatched list keeps that order.
         */
        private List<SCRATCHOperationError> mergeInnerOperationErrors(final SCRATCHStateData<SCRATCHOperationResult<SingleETagData<List<PvrRecordedRecording>>>> recordedRecordingsData,
                                                                      final SCRATCHStateData<SCRATCHOperationResult<SingleETagData<List<PvrScheduledRecording>>>> scheduledRecordingsData,
                                                                      final SCRATCHStateData<SCRATCHOperationResult<NoETagData<List<PvrSeriesRecording>>>> seriesRecordingsData) {
            final List<SCRATCHOperationError> errors = new ArrayList<>();

            errors.addAll(getOperationErrors(recordedRecordingsData.getData()));
            errors.addAll(getOperationErrors(scheduledRecordingsData.getData()));
            errors.addAll(getOperationErrors(seriesRecordingsData.getData()));
            return errors;
        }

        /**
         * Maps one result to its errors. A null result yields none, and reported errors are
         * returned as they are. A cancelled result without errors becomes a single cancelled
         * error, and a plain success yields none. hasErrors is checked before isCancelled, so a
         * cancelled result that also carries errors reports those errors instead of the
         * cancellation.
         */
        private List<SCRATCHOperationError> getOperationErrors(final SCRATCHOperationResult<?> operationResult) {
            final List<SCRATCHOperationError> operationErrors;

            if (operationResult == null) {
                // A null result means there is nothing to report yet, so a pending source never
                // counts as a failure.
                operationErrors = Collections.emptyList();
            } else if (operationResult.hasErrors()) {
                operationErrors = operationResult.getErrors();
            } else if (operationResult.isCancelled()) {
                // Wrapping the shared cancelled error in a list sends a cancellation down the same
                // path as real errors, so one cancelled inner fetch fails the combined fetch.
                operationErrors = TiCollectionsUtils.listOf(new SCRATCHOperationError[]{SCRATCHCancelledError.sharedInstance()});
            } else {
                operationErrors = Collections.emptyList();
            }
            // Returns an immutable empty list or the result's own list, so callers only read from
            // it; mergeInnerOperationErrors copies the entries into its own ArrayList.
            return operationErrors;
        }
    }
}
