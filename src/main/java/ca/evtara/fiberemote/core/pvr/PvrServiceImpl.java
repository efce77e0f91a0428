/*
 * Keeps a decorated, shared feed of the account's recordings and sends recording commands to an
 * operation factory chosen by the session's PVR type. Raw recordings from the background-refresh
 * observable pass through a chain of decorators and are forwarded into serializable hot
 * observables. The per-kind lists and search indexes derive from those observables, and
 * synchronous cache lookups read the feed's latest value. The session callbacks set the
 * availability flag, the PVR type subject and the TV account id, and every command reads them. A
 * command waits for the first PVR type, runs the factory operation, then refreshes or marks local
 * changes on success, or maps the failure to a RecordingError result, sometimes showing a toast or
 * dialog.
 */
package ca.evtara.fiberemote.core.pvr;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.RecordingHelper;
import ca.evtara.fiberemote.core.RecordingState;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsLog;
import ca.evtara.fiberemote.core.authentication.RecordingsAndReceiverInfoForReceiver;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.SessionConfigurationAware;
import ca.evtara.fiberemote.core.clean.domain.playback.RightsRegulatedDecoratorBuilder;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.event.movetoscratch.SCRATCHSerializableHotObservable;
import ca.evtara.fiberemote.core.filters.FilterListFromLastValueStateDataComparator;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHObservableForwarder;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrScheduledConflict;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrSeriesConflict;
import ca.evtara.fiberemote.core.pvr.datasource.CompanionWsV4DthPvrOperationFactory;
import ca.evtara.fiberemote.core.pvr.datasource.PvrScheduledRecordingListService;
import ca.evtara.fiberemote.core.pvr.datasource.SkipReason;
import ca.evtara.fiberemote.core.pvr.decorators.DecorateRecordingsChannelsNumbers;
import ca.evtara.fiberemote.core.pvr.decorators.DecorateRecordingsLocalChangesTransformer;
import ca.evtara.fiberemote.core.pvr.decorators.DecorateRecordingsMoveScheduledToRecordedTransformer;
import ca.evtara.fiberemote.core.pvr.decorators.DecorateRecordingsParentalControlTransformer;
import ca.evtara.fiberemote.core.pvr.decorators.FONM16061DisableDownloadRightOnUhdBasedOnAssociatedChannel;
import ca.evtara.fiberemote.core.pvr.mapper.RecordedProgramSearchIndexByPvrSeriesDefinitionMapper;
import ca.evtara.fiberemote.core.pvr.mapper.RecordedProgramSearchIndexByStringMapper;
import ca.evtara.fiberemote.core.pvr.mapper.RecordedProgramsSearchIndexByChannelIdMapper;
import ca.evtara.fiberemote.core.pvr.mapper.RecordedProgramsSearchIndexByPvrSeriesIdMapper;
import ca.evtara.fiberemote.core.pvr.parentalcontrol.RecordingsParentalControlDecorator;
import ca.evtara.fiberemote.core.pvr.parentalcontrol.RecordingsParentalControlDecoratorImpl;
import ca.evtara.fiberemote.core.pvr.receivers.ReceiversService;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.recorded.UpdatedRecordedRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.NewScheduledRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrSeriesRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.RecordingError;
import ca.evtara.fiberemote.core.pvr.scheduled.RecordingError.ContextFor404Error;
import ca.evtara.fiberemote.core.pvr.scheduled.UpdatedRecording;
import ca.evtara.fiberemote.core.scheduler.RefreshUserDataInBackgroundObservable;
import ca.evtara.fiberemote.core.search.indexer.SearchIndex;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;
import ca.evtara.fiberemote.core.util.StringSanitizer;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.PvrType;
import ca.evtara.fiberemote.ticore.authentication.ReceiverInfo;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.movetoscratch.SCRATCHStronglyTypedCombinedLatestObservableWorkaround;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.tuples.SCRATCHPair;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import static ca.evtara.fiberemote.core.pvr.ScheduleRecordingResult.createConflict;
import static ca.evtara.fiberemote.core.pvr.ScheduleRecordingResult.createError;
import static ca.evtara.fiberemote.core.pvr.ScheduleRecordingResult.createSuccess;
import static ca.evtara.fiberemote.core.pvr.scheduled.RecordingError.mapRecordingError;

/**
 * Acts as the PVR service, as the scheduled-recording list source and as a session listener. The
 * session-configuration callbacks must run before commands can do anything but return the
 * service-unavailable error, because isPvrServiceAvailable starts false. The decorated-recordings
 * feed and every observable derived from it are built once in the constructor and never
 * reassigned.
 */
public class PvrServiceImpl implements PvrService, PvrScheduledRecordingListService, SessionConfigurationAware
{
    /**
     * The logger is passed into BatchRemoveRecordedRecordingResultsHandler and
     * getBatchRemoveRecordedRecordingsPromise, so batch deletions log under this class's name.
     */
    private final Logger                                                                                                     logger                               = LoggerFactory.withName(getClass()).build();
    /**
     * Every command turns this subject into a promise of its first value through fromFirst before
     * choosing a factory. prepareForSessionConfigurationChange pushes PvrType.NONE, and
     * newSessionConfigurationAvailable pushes the master TV account's type, each only when the
     * value changes.
     */
    private final SCRATCHBehaviorSubject<PvrType>                                                                            pvrType                              = SCRATCHObservables.behaviorSubject();
    /**
     * Owns the receiver, deleted-id and dialog subscriptions, the serializable observables and
     * their forwarding links. cancel() ends all of them at once.
     */
    private final SCRATCHSubscriptionManager                                                                                 subscriptionManager                  = new SCRATCHSubscriptionManager();
    /**
     * tvAccountId used by the current PvrOperation
     */
    private       String                                                                                                     currentTvAccountId                   = "";
    /**
     * Replaced by each value of the receiverObservable subscription made in the constructor. It is
     * read when an operation is built, so a schedule or conflict resolution uses the receiver
     * current at that moment.
     */
    private       ReceiverInfo                                                                                               receiver                             = ReceiverInfo.None.sharedInstance();
    /**
     * Assigned once by setupRecordingsDecoration. Every cache lookup and derived observable reads
     * it, which is why several methods wrap it in Validate.notNull.
     */
    private       SCRATCHObservable<SCRATCHStateData<Recordings>>                                                            serializableObservableDecoratedRecordings;
    private       SCRATCHSerializableHotObservable<SCRATCHStateData<List<RecordingsAndReceiverInfoForReceiver>>>             serializableAllReceiverRecording;
    private       SCRATCHSerializableHotObservable<SCRATCHStateData<List<PvrRecordedRecording>>>                             serializableOnRecordedRecordingsUpdated;
    private       SCRATCHSerializableHotObservable<SCRATCHStateData<List<PvrScheduledRecording>>>                            serializableOnScheduledRecordingsUpdated;
    private       SCRATCHSerializableHotObservable<SCRATCHStateData<List<PvrSeriesRecording>>>                               serializableOnSeriesRecordingsUpdated;
    /**
     * Starts false. It is set from the RECORDINGS feature flag when a session configuration
     * arrives and cleared before a change. Every public command checks it first and resolves or
     * rejects with createPvrServiceUnavailableError when it is false.
     */
    private       boolean                                                                                                    isPvrServiceAvailable;
    /**
     * Only writeReplace reads this, during Java serialization.
     */
    private final SerializableStandIn<PvrService>                                                                            standIn;
    private final PvrOperationFactoryProvider<PvrOperationFactory>                                                           pvrOperationFactoryProvider;

    /**
     * Each shared feed built in setupRecordingsDecoration observes on this queue, so subscribers
     * get emissions there rather than on the thread of the refresh.
     */
    private final SCRATCHDispatchQueue dispatchQueue;

    /**
     * Supplies "now" for the locally-recording test in the delete fallback and for the recording
     * states of EPG items. It is also handed, wrapped in a just observable, to the decorator that
     * moves scheduled items to recorded.
     */
    private final SCRATCHDateProvider dateProvider;

    private final StringSanitizer stringSanitizer;

    /**
     * Source of the undecorated recordings. The handlers use three of its calls:
     * invalidateDataAndRefresh waits for fresh data, invalidateETagData only marks cached data
     * stale, and checkForUpdateInBackground asks for an update.
     */
    private final RefreshUserDataInBackgroundObservable<PvrServiceSessionInfo, Recordings> refreshRecordingsInBackgroundObservable;

    /**
     * The command handlers add or remove ids here after server success, and the first decorator in
     * setupRecordingsDecoration reads these changes back into the feed.
     */
    private final RecordingsLocalChanges.Observable recordingsLocalChanges;

    private final RecordingsParentalControlDecorator recordingsParentalControlDecorator;

    private final MetaUserInterfaceService metaUserInterfaceService;
    private final Toaster                  toaster;

    /**
     * Fallback used when updating a recorded recording fails. It retries the same change as a
     * standalone scheduled-recording update. It is an inner class, not a static one, because it
     * reads pvrOperationFactoryProvider and currentTvAccountId from the service at failure time,
     * and it ignores the original error.
     */
    private class UpdateScheduledRecordingAfterUpdateRecordedFailure implements SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<ScheduleRecordingResult>>
    {
        private final UpdatedRecordedRecording recording;
        private final UpdateRecordedRecordingSuccessHandler successHandler;
        private final PvrType pvrType;

        private UpdateScheduledRecordingAfterUpdateRecordedFailure(UpdatedRecordedRecording recording, UpdateRecordedRecordingSuccessHandler successHandler, PvrType pvrType) {
            this.recording = recording;
            this.successHandler = successHandler;
            this.pvrType = pvrType;
        }

        @Override
        public SCRATCHPromise<ScheduleRecordingResult> apply(SCRATCHOperationError error) {
            // The scheduled-update operation takes an UpdatedRecording, so the recorded-recording
            // request is converted before the retry.
            UpdatedRecording updatedRecording = UpdatedRecording.copyFrom(recording);

            // Uses the PVR type captured when the original command ran, but the TV account id
            // current at the moment of the retry.
            return pvrOperationFactoryProvider.getFactoryForPvrType(pvrType)
                                              .createUpdateStandaloneScheduledRecordingOperation(updatedRecording, currentTvAccountId)
                                              .thenReturn(successHandler,
                                                      errorUpdating -> {
                                                          // The no-receiver error is kept as is, every other error is rewrapped.
                                                          SCRATCHOperationError restErrorUpdating = CompanionWsV4DthPvrOperationFactory.NoReceiverSelectedError
                                                                  .sharedInstance().equals(errorUpdating)
                                                                  ? errorUpdating
                                                                  : new ca.evtara.fiberemote.core.Error(errorUpdating.getCode(),
                                                                          errorUpdating.getMessage(),
                                                                          errorUpdating.getDomain());
                                                          // The error is resolved as an error result, not
                                                          // rejected. Callers therefore still get a
                                                          // ScheduleRecordingResult when both the recorded
                                                          // update and the scheduled retry fail.
                                                          return SCRATCHPromise.resolved(createError(mapRecordingError(restErrorUpdating, ContextFor404Error.DEFAULT)));
                                                      });

        }

    }

    /**
     * Success step shared by the recorded-update path and its scheduled fallback. It waits for a
     * full refresh so the caller's result follows the reloaded data; a refresh failure becomes a
     * mapped error result.
     */
    private static class UpdateRecordedRecordingSuccessHandler implements SCRATCHFunction<SCRATCHNoContent, SCRATCHPromise<ScheduleRecordingResult>> {
        private final RefreshUserDataInBackgroundObservable<PvrServiceSessionInfo, Recordings> refreshRecordingsInBackgroundObservable;

        public UpdateRecordedRecordingSuccessHandler(RefreshUserDataInBackgroundObservable<PvrServiceSessionInfo, Recordings> refreshRecordingsInBackgroundObservable) {
            this.refreshRecordingsInBackgroundObservable = refreshRecordingsInBackgroundObservable;
        }

        @Override
        public SCRATCHPromise<ScheduleRecordingResult> apply(SCRATCHNoContent input) {
            // The refresh operation is converted to a promise so its outcome can be chained into a
            // result. A successful refresh yields createSuccess(false) whatever data came back.
            return refreshRecordingsInBackgroundObservable
                    .invalidateDataAndRefresh()
                    .convert(SCRATCHPromiseHelpers.operationToPromise())
                    .thenReturn(
                            success -> SCRATCHPromise.<ScheduleRecordingResult>resolved(createSuccess(false)),
                            error -> SCRATCHPromise.<ScheduleRecordingResult>resolved(createError(mapRecordingError(error, ContextFor404Error.DEFAULT))));

        }
    }

    /**
     * Runs after a schedule or update succeeds on the server. It reloads the recordings, finds the
     * affected item by the key given at construction, and from that item decides between plain
     * success and a conflict result.
     */
    private static class ScheduleRecordingSuccessHandler implements SCRATCHFunction<SCRATCHNoContent, SCRATCHPromise<ScheduleRecordingResult>> {
        private final RecordingsLocalChanges.Observable recordingsLocalChanges;
        private final RefreshUserDataInBackgroundObservable<PvrServiceSessionInfo, Recordings> refreshRecordingsInBackgroundObservable;

        private final RecordingsCache.PvrChannelKey recordingKey;

        private ScheduleRecordingSuccessHandler(RecordingsLocalChanges.Observable recordingsLocalChanges,
                                                RefreshUserDataInBackgroundObservable<PvrServiceSessionInfo, Recordings> refreshRecordingsInBackgroundObservable,
                                                RecordingsCache.PvrChannelKey recordingKey)
        {
            this.recordingsLocalChanges = recordingsLocalChanges;
            this.refreshRecordingsInBackgroundObservable = refreshRecordingsInBackgroundObservable;
            this.recordingKey = recordingKey;
        }

        @Override
        public SCRATCHPromise<ScheduleRecordingResult> apply(SCRATCHNoContent input) {
            // The fields are copied to locals, and the lambdas below use only these locals and the
            // static mapToResult.
            final RecordingsCache.PvrChannelKey recordingKey = this.recordingKey;
            final RecordingsLocalChanges.Observable recordingsLocalChanges = this.recordingsLocalChanges;
            return refreshRecordingsInBackgroundObservable
                    .invalidateDataAndRefresh()
                    .convert(SCRATCHPromiseHelpers.operationToPromise())
                    .thenReturn(
                            success -> SCRATCHPromise.resolved(mapToResult(success, recordingKey, recordingsLocalChanges)),
                            error ->SCRATCHPromise.resolved(createError(error)));
        }

        /**
         * Three outcomes. If refreshedRecordings is null or has no item for the key, the result is
         * createSuccess(true) and local changes are untouched. If the item is found and not in
         * conflict, its id is added and the result is createSuccess(false). If it is found and in
         * conflict, its id is added and createConflict(item) is returned.
         */
        private static ScheduleRecordingResult mapToResult(Recordings refreshedRecordings,
                                                           RecordingsCache.PvrChannelKey recordingKey,
                                                           RecordingsLocalChanges.Observable recordingsLocalChanges)
        {
            BaseSinglePvrItem singlePvrItem = null;

            // A null refresh payload is treated the same as an item missing from the refreshed
            // data.
            if (refreshedRecordings != null) {
                singlePvrItem = refreshedRecordings.getRecordedOrScheduledRecording(recordingKey);
            }

            if (singlePvrItem != null) {
                // Add to recording local changes the id of the newly created recording.
                recordingsLocalChanges.addRecording(singlePvrItem.getRecordingId());

                // If the recording created on the server could not be completed because of conflicts, report the server error backed into a conflict object.
                if (singlePvrItem.isInConflict()) {
                    return createConflict(singlePvrItem);
                }
            } else {
                // This early return skips the local-changes update, since there is no recording id
                // to add.
                return createSuccess(true);
            }

            return createSuccess(false);
        }
    }

    /**
     * After a conflict is resolved on the server, waits for a full refresh and resolves with the
     * shared SCRATCHNoContent. Only success is mapped here, so a refresh failure passes through as
     * a rejection.
     */
    private static class ResolveConflictSuccessHandler implements SCRATCHFunction<SCRATCHNoContent,SCRATCHPromise<SCRATCHNoContent>> {
        private final RefreshUserDataInBackgroundObservable<PvrServiceSessionInfo, Recordings> refreshRecordingsInBackgroundObservable;

        public ResolveConflictSuccessHandler(RefreshUserDataInBackgroundObservable<PvrServiceSessionInfo,Recordings> refreshRecordingsInBackgroundObservable)
        {
            this.refreshRecordingsInBackgroundObservable = refreshRecordingsInBackgroundObservable;
        }

        @Override
        public SCRATCHPromise<SCRATCHNoContent> apply(SCRATCHNoContent input) {
            // onSuccessReturn leaves errors untouched; the callers decide how a refresh failure is
            // mapped.
            return refreshRecordingsInBackgroundObservable
                    .invalidateDataAndRefresh()
                    .convert(SCRATCHPromiseHelpers.operationToPromise())
                    .onSuccessReturn(success -> SCRATCHPromise.<SCRATCHNoContent>resolved(SCRATCHNoContent.sharedInstance()));
        }
    }

    /**
     * Success step of the bulk series delete. It does not wait for a refresh. It only marks the
     * cached data stale and marks every deleted id as removed in local changes, then resolves
     * createSuccess(false) at once.
     */
    private static class RemoveSeriesRecordedRecordingsSuccessHandler implements SCRATCHFunction<SCRATCHNoContent, SCRATCHPromise<ScheduleRecordingResult>> {
        private final RecordingsLocalChanges.Observable recordingsLocalChanges;
        private final RefreshUserDataInBackgroundObservable<PvrServiceSessionInfo, Recordings> refreshRecordingsInBackgroundObservable;

        private final List<PvrRecordedRecording> recordedRecordings;

        public RemoveSeriesRecordedRecordingsSuccessHandler(RecordingsLocalChanges.Observable recordingsLocalChanges,
                                                            RefreshUserDataInBackgroundObservable<PvrServiceSessionInfo, Recordings> refreshRecordingsInBackgroundObservable,
                                                            List<PvrRecordedRecording> recordedRecordings)
        {
            this.recordingsLocalChanges = recordingsLocalChanges;
            this.refreshRecordingsInBackgroundObservable = refreshRecordingsInBackgroundObservable;

            this.recordedRecordings = recordedRecordings;
        }

        @Override
        public SCRATCHPromise<ScheduleRecordingResult> apply(SCRATCHNoContent input) {
            // Invalidation comes first, so the next background check is not answered from the
            // stale cache entry.
            refreshRecordingsInBackgroundObservable.invalidateETagData();
            // An empty list removes nothing but still resolves as success.
            for (PvrRecordedRecording recordedRecording : recordedRecordings) {
                recordingsLocalChanges.removeRecording(recordedRecording.getRecordingId());
            }
            return SCRATCHPromise.<ScheduleRecordingResult>resolved(createSuccess(false));
        }
    }

    /**
     * Single-item version of the series handler above: stale-mark the data, mark one id removed,
     * resolve createSuccess(false) without waiting for the server list. It is also passed to the
     * failure fallback, so a cancel that succeeds after a failed delete ends the same way.
     */
    private static class RemoveRecordedRecordingSuccessHandler implements SCRATCHFunction<SCRATCHNoContent, SCRATCHPromise<ScheduleRecordingResult>> {
        private final RecordingsLocalChanges.Observable recordingsLocalChanges;
        private final RefreshUserDataInBackgroundObservable<PvrServiceSessionInfo, Recordings> refreshRecordingsInBackgroundObservable;

        private final String recordingId;

        public RemoveRecordedRecordingSuccessHandler(RecordingsLocalChanges.Observable recordingsLocalChanges,
                                                     RefreshUserDataInBackgroundObservable<PvrServiceSessionInfo, Recordings> refreshRecordingsInBackgroundObservable,
                                                     String recordingId)
        {
            this.recordingsLocalChanges = recordingsLocalChanges;
            this.refreshRecordingsInBackgroundObservable = refreshRecordingsInBackgroundObservable;

            this.recordingId = recordingId;
        }

        @Override
        public SCRATCHPromise<ScheduleRecordingResult> apply(SCRATCHNoContent input) {
            refreshRecordingsInBackgroundObservable.invalidateETagData();
            recordingsLocalChanges.removeRecording(recordingId);
            return SCRATCHPromise.<ScheduleRecordingResult>resolved(createSuccess(false));
        }
    }

    /**
     * Fallback used when deleting a recorded program fails. If the recording is still in the
     * decorated cache, it is cancelled as a recording or as a series instead. If it is not cached,
     * the list is only refreshed and the command reports success once that refresh succeeds.
     */
    private class RemoveScheduledRecordingAfterRemoveRecordedRecordingFailure implements SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<ScheduleRecordingResult>> {
        private final String recordingId;
        private final boolean isSeries;
        private final PvrType pvrType;

        private final RemoveRecordedRecordingSuccessHandler successHandler;

        public RemoveScheduledRecordingAfterRemoveRecordedRecordingFailure(String recordingId, boolean isSeries, PvrType pvrType,
                                                                           RemoveRecordedRecordingSuccessHandler successHandler)
        {
            this.recordingId = recordingId;
            this.isSeries = isSeries;
            this.pvrType = pvrType;
            this.successHandler = successHandler;
        }

        @Override
        public SCRATCHPromise<ScheduleRecordingResult> apply(SCRATCHOperationError originalError) {
            // Reads the cache at failure time, so a recording dropped from the feed by a refresh
            // in the meantime takes the else branch.
            PvrRecordedRecording recordedRecording = captureDecoratedRecordings().getRecordedRecording(recordingId);
            if (recordedRecording != null) {
                // Cancel the whole series only when it is cached and the recording is still locally recording.
                boolean cancelSeries = getCachedSeriesRecording(SCRATCHCollectionUtils.firstOrNull(recordedRecording.getChannelIds()),
                                                                recordedRecording.getPvrSeriesId()) != null &&
                                       isSeries && recordedRecording.isLocallyRecording(
                        dateProvider.now());
                // Same PVR type as the failed delete, so the cancel goes to the same kind of
                // backend.
                PvrOperationFactory factory = pvrOperationFactoryProvider.getFactoryForPvrType(pvrType);
                SCRATCHPromise<SCRATCHNoContent> cancelPromise = cancelSeries
                        ? factory.createCancelRecordingSeriesOperation(recordingId, currentTvAccountId)
                        : factory.createCancelRecordingOperation(recordingId, currentTvAccountId);
                // If the cancel also fails, the caller sees the original delete error, mapped with
                // the default 404 context, not the cancel error.
                return cancelPromise
                                // Return success handler when successful.
                                .thenReturn(successHandler,
                                                error -> SCRATCHPromise.resolved(
                                                        createError(RecordingError.mapRecordingError(originalError,
                                                                ContextFor404Error.DEFAULT))));
            } else {
                // Reached when the id is not in the cache. Nothing is cancelled; the result
                // follows only the outcome of the refresh.
                return refreshRecordingsInBackgroundObservable
                        .invalidateDataAndRefresh()
                        .convert(SCRATCHPromiseHelpers.operationToPromise())
                        .thenReturn(
                                success -> SCRATCHPromise.<ScheduleRecordingResult>resolved(createSuccess(false)),
                                error -> SCRATCHPromise.<ScheduleRecordingResult>resolved(createError(mapRecordingError(error, ContextFor404Error.DEFAULT))));
            }
        }
    }

    /**
     * Success step for cancelling a scheduled recording or series. It stale-marks the data and
     * marks the id removed in local changes. It then resolves once a background update check
     * finishes instead of waiting for a full reload.
     */
    private static class CancelRecordingSuccessHandler implements SCRATCHFunction<SCRATCHNoContent, SCRATCHPromise<ScheduleRecordingResult>>
    {
        private final RecordingsLocalChanges.Observable recordingsLocalChanges;
        private final RefreshUserDataInBackgroundObservable<PvrServiceSessionInfo, Recordings> refreshRecordingsInBackgroundObservable;

        private final String recordingId;

        private CancelRecordingSuccessHandler(RecordingsLocalChanges.Observable recordingsLocalChanges,
                                              RefreshUserDataInBackgroundObservable<PvrServiceSessionInfo, Recordings> refreshRecordingsInBackgroundObservable,
                                              String recordingId)
        {
            this.recordingsLocalChanges = recordingsLocalChanges;
            this.refreshRecordingsInBackgroundObservable = refreshRecordingsInBackgroundObservable;

            this.recordingId = recordingId;
        }

        @Override
        public SCRATCHPromise<ScheduleRecordingResult> apply(SCRATCHNoContent input)
        {
            // Invalidating before the check makes checkForUpdateInBackground fetch anew rather
            // than treat the cached data as current.
            refreshRecordingsInBackgroundObservable.invalidateETagData();
            recordingsLocalChanges.removeRecording(recordingId);
            return refreshRecordingsInBackgroundObservable
                    .checkForUpdateInBackground()
                    .convert(SCRATCHPromiseHelpers.operationToPromise())
                    .thenReturn(success -> SCRATCHPromise.<ScheduleRecordingResult>resolved(createSuccess(false)),
                            error -> SCRATCHPromise.<ScheduleRecordingResult>resolved(createError(mapRecordingError(error, ContextFor404Error.DEFAULT))));
        }
    }

    /**
     * Picks the recorded list out of a successful Recordings value. A null payload becomes an
     * empty list, so the comparator filter downstream always receives a list.
     */
    private static class ExtractRecordedRecordingsFunction extends SCRATCHStateDataMapper<Recordings, List<PvrRecordedRecording>> {
        @Override
        protected List<PvrRecordedRecording> applyForSuccess(Recordings input) {
            return input != null ? input.getAllRecordedRecordings() : Collections.<PvrRecordedRecording>emptyList();
        }
    }

    /**
     * Same as the recorded extractor, for scheduled recordings; a null payload yields an empty
     * list.
     */
    private static class ExtractScheduledRecordingsFunction extends SCRATCHStateDataMapper<Recordings, List<PvrScheduledRecording>> {
        @Override
        protected List<PvrScheduledRecording> applyForSuccess(Recordings input) {

            return input != null ? input.getAllScheduledRecordings() : Collections.<PvrScheduledRecording>emptyList();
        }
    }

    /**
     * Same pattern for series recordings, with an empty list on a null payload.
     */
    private static class ExtractSeriesRecordingsFunction extends SCRATCHStateDataMapper<Recordings, List<PvrSeriesRecording>> {
        @Override
        protected List<PvrSeriesRecording> applyForSuccess(Recordings input) {
            return input != null ? input.getAllSeriesRecordings() : Collections.<PvrSeriesRecording>emptyList();
        }
    }

    /**
     * Same pattern for the per-receiver recordings list that allReceiversRecordings exposes.
     */
    private static class ExtractAllReceiversFunction extends SCRATCHStateDataMapper<Recordings, List<RecordingsAndReceiverInfoForReceiver>> {
        @Override
        protected List<RecordingsAndReceiverInfoForReceiver> applyForSuccess(Recordings input) {

            return input != null ? input.getAllReceiversRecordings() : Collections.<RecordingsAndReceiverInfoForReceiver>emptyList();
        }
    }

    /**
     * Keeps the promise rejected but swaps a raw operation error for a RecordingError built with
     * the default 404 context.
     */
    private static class OperationErrorToRecordingErrorMapper implements SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<SCRATCHNoContent>> {
        @Override
        public SCRATCHPromise<SCRATCHNoContent> apply(SCRATCHOperationError input) {
            return SCRATCHPromise.rejected(mapRecordingError(input, ContextFor404Error.DEFAULT));
        }
    }

    /**
     * Folds the per-recording results of a batch delete into one result. For example, results
     * success, error, success set both flags: the ETag data is invalidated and an error result
     * with code 0 is returned. All successes give createSuccess(true). An empty input sets neither
     * flag, invalidates nothing and also gives createSuccess(true).
     */
    private static class BatchRemoveRecordedRecordingResultsHandler implements
            SCRATCHFunction<List<SCRATCHPair<ScheduleRecordingResult, PvrRecordedRecording>>, SCRATCHPromise<ScheduleRecordingResult>> {
        private final RefreshUserDataInBackgroundObservable<PvrServiceSessionInfo, Recordings> refreshRecordingsInBackgroundObservable;
        private final Logger logger;

        public BatchRemoveRecordedRecordingResultsHandler(
                RefreshUserDataInBackgroundObservable<PvrServiceSessionInfo, Recordings> refreshRecordingsInBackgroundObservable, Logger logger) {
            this.refreshRecordingsInBackgroundObservable = refreshRecordingsInBackgroundObservable;
            this.logger = logger;
        }

        @Override
        public SCRATCHPromise<ScheduleRecordingResult> apply(List<SCRATCHPair<ScheduleRecordingResult, PvrRecordedRecording>> input) {
            boolean atLeastOneRecordingDeleted = false;
            boolean atLeastOneRecordingCannotBeDeleted = false;
            for (SCRATCHPair<ScheduleRecordingResult, PvrRecordedRecording> onePair : input) {
                // value0 holds the delete result and value1 the recording it belongs to, as paired
                // in getBatchRemoveRecordedRecordingsPromise.
                if (onePair.value0.isSuccess()) {
                    atLeastOneRecordingDeleted = true;
                } else {
                    logger.d("Can't delete recording : %s", onePair.value1);
                    atLeastOneRecordingCannotBeDeleted = true;
                }
            }
            if (atLeastOneRecordingDeleted) {
                // Invalidation happens even when some items failed, so the deletions that did
                // succeed are not answered from the stale cache.
                refreshRecordingsInBackgroundObservable.invalidateETagData();
            }
            if (atLeastOneRecordingCannotBeDeleted) {
                // One failure makes the whole batch an error, even when most items were deleted.
                return SCRATCHPromise.<ScheduleRecordingResult>resolved(
                        createError(RecordingError.mapRecordingError(
                                new SCRATCHError(0, "One of the recordings can't be deleted"),
                                RecordingError.ContextFor404Error.DEFAULT)));
            }
            return SCRATCHPromise.<ScheduleRecordingResult>resolved(createSuccess(true));
        }
    }

    /**
     * Looks up a recorded recording by ScheduleKey. The key takes its parts in the order channel,
     * start, program, not the constructor's order. The input must not be null; the observable
     * methods map pending or failed states to EMPTY_RECORDINGS before this runs.
     */
    private static class CachedRecordedRecordingMapper implements SCRATCHFunction<Recordings, SCRATCHOptional<PvrRecordedRecording>> {
        private final String channelId;
        private final String programId;
        private final KompatInstant startDate;

        public CachedRecordedRecordingMapper(String channelId, String programId, KompatInstant startDate) {
            this.channelId = channelId;
            this.programId = programId;
            this.startDate = startDate;
        }

        @Override
        public SCRATCHOptional<PvrRecordedRecording> apply(Recordings input) {
            return SCRATCHOptional.ofNullable(input.getRecordedRecording(new RecordingsCache.ScheduleKey(channelId, startDate, programId)));

        }

    }

    /**
     * Scheduled-recording counterpart of the recorded mapper above, using the same ScheduleKey
     * parts and order.
     */
    private static class CacheScheduledRecordingMapper implements SCRATCHFunction<Recordings, SCRATCHOptional<PvrScheduledRecording>> {
        private final String channelId;
        private final String programId;
        private final KompatInstant startDate;

        public CacheScheduledRecordingMapper(String channelId, String programId, KompatInstant startDate) {
            this.channelId = channelId;
            this.programId = programId;
            this.startDate = startDate;
        }

        @Override
        public SCRATCHOptional<PvrScheduledRecording> apply(Recordings input) {
            return SCRATCHOptional.ofNullable(input.getScheduledRecording(new RecordingsCache.ScheduleKey(channelId, startDate, programId)));

        }

    }

    /**
     * Series lookup by channel and series id. When the series id is absent it returns empty
     * without consulting the recordings.
     */
    private static class CachedSeriesRecordingMapper implements SCRATCHFunction<Recordings, SCRATCHOptional<PvrSeriesRecording>> {
        private final String channelId;
        private final SCRATCHOptional<String> pvrSeriesId;

        public CachedSeriesRecordingMapper(String channelId, SCRATCHOptional<String> pvrSeriesId) {
            this.channelId = channelId;
            this.pvrSeriesId = pvrSeriesId;
        }

        @Override
        public SCRATCHOptional<PvrSeriesRecording> apply(Recordings input) {
            if (pvrSeriesId.isPresent()) {
                return SCRATCHOptional.ofNullable(input.getSeriesRecording(channelId, pvrSeriesId.get()));
            } else {
                return SCRATCHOptional.empty();
            }

        }
    }

    /**
     * Turns the status of the availability alarm into a successful EPG item state. The recording
     * states, item, series and skip reason are fixed when the alarm is created.
     * waitingForBroadcast is true only while the status is SCHEDULED.
     */
    private static class EpgScheduleItemRecordingAvailabilityMapFunction implements SCRATCHFunction<SCRATCHAlarmClock.AlarmStatus, SCRATCHStateData<EpgScheduleItemRecordingState>> {

        private final Set<RecordingState> recordingStates;
        private final BaseSinglePvrItem singlePvrItem;
        private final PvrSeriesRecording seriesRecordingItem;
        private final SkipReason skipReason;

        private EpgScheduleItemRecordingAvailabilityMapFunction(Set<RecordingState> recordingStates, BaseSinglePvrItem singlePvrItem, PvrSeriesRecording seriesRecordingItem, SkipReason skipReason) {
            this.recordingStates = recordingStates;
            this.singlePvrItem = singlePvrItem;
            this.seriesRecordingItem = seriesRecordingItem;
            this.skipReason = skipReason;
        }

        @Override
        public SCRATCHStateData<EpgScheduleItemRecordingState> apply(SCRATCHAlarmClock.AlarmStatus input) {

            boolean waitingForBroadcast = (input == SCRATCHAlarmClock.AlarmStatus.SCHEDULED);

            return SCRATCHStateData.createSuccess(new EpgScheduleItemRecordingState(recordingStates, singlePvrItem, seriesRecordingItem, skipReason, waitingForBroadcast));

        }
    }

    /**
     * Builds the recording state of one EPG schedule item from each recordings state. Pending and
     * error states pass through. A success looks up the item and its series, computes the states
     * and skip reason, then emits either one fixed state or a state per alarm status when the item
     * has an NPVR availability start time.
     */
    private static class EpgScheduleItemRecordingStateMapFunction implements SCRATCHFunction<SCRATCHStateData<Recordings>, SCRATCHObservable<SCRATCHStateData<EpgScheduleItemRecordingState>>>, Serializable {

        private final SCRATCHDateProvider dateProvider;

        private final String channelId;
        private final KompatInstant startDate;
        private final String programId;
        private final String pvrSeriesId;

        private final SCRATCHAlarmClock alarmClock;

        private EpgScheduleItemRecordingStateMapFunction(SCRATCHDateProvider dateProvider, String channelId, KompatInstant startDate, String programId, String pvrSeriesId,
                                                         SCRATCHAlarmClock alarmClock)
        {
            this.dateProvider = dateProvider;
            this.channelId = channelId;
            this.startDate = startDate;
            this.programId = programId;
            this.pvrSeriesId = pvrSeriesId;
            this.alarmClock = alarmClock;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<EpgScheduleItemRecordingState>> apply(SCRATCHStateData<Recordings> input) {

            if (input.isPending()) {
                return SCRATCHObservables.just(SCRATCHStateData.<EpgScheduleItemRecordingState>createPending());
            }

            if (input.hasErrors()) {
                // The errors are carried over with null data, so subscribers see no stale state
                // alongside the failure.
                return SCRATCHObservables.just(SCRATCHStateData.<EpgScheduleItemRecordingState>createWithErrors(input.getErrors(), null));
            }

            Recordings recordings = input.getNonNullData();

            // The same ScheduleKey parts as the cached lookups, so this state agrees with
            // getCachedScheduledRecording and getCachedRecordedRecording.
            BaseSinglePvrItem singlePvrItem = recordings.getRecordedOrScheduledRecording(new RecordingsCache.ScheduleKey(channelId, startDate, programId));
            String pvrSeriesId;
            // The caller's series id wins when given. For example, a null pvrSeriesId with a found
            // item whose series id is S1 looks up series S1 on channelId; when no item is found,
            // the series lookup gets null.
            if (this.pvrSeriesId == null && singlePvrItem != null) {
                pvrSeriesId = singlePvrItem.getPvrSeriesId();
            } else {
                pvrSeriesId = this.pvrSeriesId;
            }
            PvrSeriesRecording seriesRecordingItem = recordings.getSeriesRecording(channelId, pvrSeriesId);

            Set<RecordingState> recordingStates = RecordingHelper.getRecordingStates(singlePvrItem, seriesRecordingItem, dateProvider);

            // Only a scheduled item can carry a skip reason; recorded items and missing items keep
            // NO_SKIP.
            SkipReason skipReason = SkipReason.NO_SKIP;

            if (singlePvrItem instanceof PvrScheduledRecording) {
                PvrScheduledRecording pvrScheduledRecording = (PvrScheduledRecording) singlePvrItem;

                skipReason = pvrScheduledRecording.skipReason();
            }

            // With an NPVR availability start time, an alarm at that instant drives the state, so
            // it changes when the alarm status changes without a new recordings emission.
            if (singlePvrItem != null && singlePvrItem.getNpvrAvailabilityStartTime() != null) {
                return alarmClock.createAlarm(
                        SCRATCHMoment.createInstance(singlePvrItem.getNpvrAvailabilityStartTime().toEpochMilliseconds()))
                        .map(new EpgScheduleItemRecordingAvailabilityMapFunction(recordingStates, singlePvrItem, seriesRecordingItem, skipReason));
            } else {
                // Without an availability time there is nothing to wait for, so
                // waitingForBroadcast is false and exactly one state is emitted.
                return SCRATCHObservables.just(
                        SCRATCHStateData.createSuccess(new EpgScheduleItemRecordingState(recordingStates, singlePvrItem, seriesRecordingItem, skipReason, false)));
            }


        }
    }

    /**
     * The order of the assignments matters. setupRecordingsDecoration reads
     * recordingsLocalChanges, recordingsParentalControlDecorator,
     * rightsRegulatedDecoratorBuilderFactory, dateProvider, dispatchQueue and stringSanitizer, so
     * all of them are set before the call. The provider and the parental control service are
     * validated as non-null.
     */
    public PvrServiceImpl(SerializableStandIn<PvrService> standIn,
                          PvrOperationFactoryProvider<PvrOperationFactory> pvrOperationFactoryProvider,
                          SCRATCHDispatchQueue dispatchQueue,
                          SCRATCHDateProvider dateProvider,
                          final ParentalControlService parentalControlService,
                          final RefreshUserDataInBackgroundObservable<PvrServiceSessionInfo, Recordings> refreshRecordingsInBackgroundObservable,
                          SCRATCHObservable<SCRATCHStateData<PvrChannelDataByPvrIdMapper>> pvrChannelDataObservable,
                          StringSanitizer stringSanitizer,
                          MetaUserInterfaceService metaUserInterfaceService,
                          Toaster toaster,
                          SCRATCHObservable<ReceiverInfo> receiverObservable,
                          SCRATCHObservable<ReceiversService.NoReceiverSelectedReason> noReceiverSelectedReason,
                          final RecordingsLocalChanges.Observable recordingsLocalChanges,
                          SCRATCHObservable<String> deletedRecordingIdObservable,
                          SCRATCHAlarmClock alarmClock,
                          RightsRegulatedDecoratorBuilder.Factory rightsRegulatedDecoratorBuilderFactory)
    {
        this.standIn = standIn;
        this.pvrOperationFactoryProvider = Validate.notNull(pvrOperationFactoryProvider);
        this.dispatchQueue = dispatchQueue;
        this.dateProvider = dateProvider;
        this.stringSanitizer = stringSanitizer;
        this.refreshRecordingsInBackgroundObservable = refreshRecordingsInBackgroundObservable;
        this.recordingsLocalChanges = recordingsLocalChanges;
        // Wraps the validated parental control service; the parental-control decorator in the
        // chain uses this wrapper together with the settings observable.
        this.recordingsParentalControlDecorator = new RecordingsParentalControlDecoratorImpl(Validate.notNull(parentalControlService));

        this.metaUserInterfaceService = metaUserInterfaceService;
        this.toaster = toaster;
        this.noReceiverSelectedReason = noReceiverSelectedReason;
        this.alarmClock = alarmClock;
        this.rightsRegulatedDecoratorBuilderFactory = rightsRegulatedDecoratorBuilderFactory;

        // The parental control settings observable must already hold a value, pending or
        // otherwise, or the Validate.isTrue at the top of setupRecordingsDecoration throws.
        setupRecordingsDecoration(parentalControlService.parentalControlSettings(), pvrChannelDataObservable, refreshRecordingsInBackgroundObservable);

        // The service is passed as the subscription target and reached through the callback's
        // second argument, not captured by the lambda.
        receiverObservable.subscribe(subscriptionManager, this,
                (receiverInfo, self) -> self.receiver = receiverInfo);

        // distinctUntilChanged keeps a repeated id from re-running the consumer, which would
        // otherwise re-add and re-remove the same id.
        deletedRecordingIdObservable.distinctUntilChanged().subscribe(subscriptionManager, new FakeDeletedRecordingIdConsumer(this.recordingsLocalChanges));
    }

    private final SCRATCHObservable<ReceiversService.NoReceiverSelectedReason> noReceiverSelectedReason;
    private final SCRATCHAlarmClock alarmClock;
    private final RightsRegulatedDecoratorBuilder.Factory rightsRegulatedDecoratorBuilderFactory;

    /**
     * Keeps at most one id marked removed on behalf of the deleted-id stream. For example,
     * receiving A removes A. Then B adds A back and removes B. Then an empty string adds B back
     * and removes nothing.
     */
    private static class FakeDeletedRecordingIdConsumer implements SCRATCHConsumer<String>
    {
        /**
         * getAndSet swaps in the new id and returns the previous one in one step, so each id is
         * restored exactly once.
         */
        private final AtomicReference<String> lastRecordingId = new AtomicReference<String>();
        private final RecordingsLocalChanges.Observable recordingsLocalChanges;

        private FakeDeletedRecordingIdConsumer(RecordingsLocalChanges.Observable recordingsLocalChanges)
        {
            this.recordingsLocalChanges = recordingsLocalChanges;
        }

        @Override
        public void accept(String recordingId)
        {
            String prevRecordingId = lastRecordingId.getAndSet(recordingId);
            if (!SCRATCHStringUtils.isNullOrEmpty(prevRecordingId)) {
                recordingsLocalChanges.addRecording(prevRecordingId);
            }
            if (!SCRATCHStringUtils.isNullOrEmpty(recordingId)) {
                recordingsLocalChanges.removeRecording(recordingId);
            }
        }
    }

    /**
     * Code -1001 with type SERVER_PROBLEM marks a command refused because the session has no
     * recordings feature. The local lookup failures further down reuse -1001 but with type
     * UNKNOWN.
     */
    private RecordingError createPvrServiceUnavailableError() {
        return new RecordingError(
                RecordingError.RecordingErrorType.SERVER_PROBLEM,
                new ca.evtara.fiberemote.core.Error(-1001, "PVR Service not available for this TV account", "")
        );
    }

    /**
     * Builds the decorated feed and everything derived from it. Raw recordings go through local
     * changes, channel numbers, FONM16061DisableDownloadRightOnUhdBasedOnAssociatedChannel,
     * parental control, then moving scheduled items to recorded. The result is de-duplicated,
     * shared and moved to the dispatch queue.
     */
    private void setupRecordingsDecoration(final SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettingsObservable,
                                           SCRATCHObservable<SCRATCHStateData<PvrChannelDataByPvrIdMapper>> pvrChannelDataObservable,
                                           RefreshUserDataInBackgroundObservable<PvrServiceSessionInfo, Recordings> refreshObservable) {
        // The captured value can be pending, but the observable must have emitted something.
        Validate.isTrue(SCRATCHObservableUtil.captureInnerValueOrNull(parentalControlSettingsObservable) != null,
                        "Parent Control Settings must be at least pending");

        // Forwarding into a serializable hot observable gives subscribers one shared instance that
        // survives through the getters.
        serializableObservableDecoratedRecordings =
            createAndForwardToSerializableObservable(
                      refreshObservable
                        .compose(new DecorateRecordingsLocalChangesTransformer(recordingsLocalChanges))
                        .compose(new DecorateRecordingsChannelsNumbers(pvrChannelDataObservable))
                        .compose(new FONM16061DisableDownloadRightOnUhdBasedOnAssociatedChannel(pvrChannelDataObservable, rightsRegulatedDecoratorBuilderFactory))
                        .compose(new DecorateRecordingsParentalControlTransformer(parentalControlSettingsObservable, recordingsParentalControlDecorator))
                        .compose(new DecorateRecordingsMoveScheduledToRecordedTransformer(SCRATCHObservables.just(dateProvider)))
                        .distinctUntilChanged()
                        .share()
                        .observeOn(dispatchQueue)
            );

        /* convenience observables */
        serializableOnRecordedRecordingsUpdated =
            createAndForwardToSerializableObservable(
                    serializableObservableDecoratedRecordings.map(new ExtractRecordedRecordingsFunction())
                            .filter(new FilterListFromLastValueStateDataComparator<PvrRecordedRecording>(new PvrItemsUtils$PvrRecordedRecordingComparator()))
                            .share()
                            .observeOn(dispatchQueue)
            );

        serializableAllReceiverRecording =
            createAndForwardToSerializableObservable(
                    serializableObservableDecoratedRecordings.map(new ExtractAllReceiversFunction())
                            .filter(new FilterListFromLastValueStateDataComparator<RecordingsAndReceiverInfoForReceiver>(new PvrItemsUtils$AllReceiversComparator()))
                            .share()
                            .observeOn(dispatchQueue)
            );

        serializableOnScheduledRecordingsUpdated =
                createAndForwardToSerializableObservable(
                        serializableObservableDecoratedRecordings.map(new ExtractScheduledRecordingsFunction())
                                .filter(new FilterListFromLastValueStateDataComparator<PvrScheduledRecording>(new PvrItemsUtils$PvrScheduledRecordingComparator()))
                                .share()
                                .observeOn(dispatchQueue)
                );

        serializableOnSeriesRecordingsUpdated =
                createAndForwardToSerializableObservable(
                        serializableObservableDecoratedRecordings.map(new ExtractSeriesRecordingsFunction())
                                .filter(new FilterListFromLastValueStateDataComparator<PvrSeriesRecording>(new PvrItemsUtils$PvrSeriesRecordingComparator()))
                                .share()
                                .observeOn(dispatchQueue)
                );

        // Applies Transformers.connect to the decorated feed with subscriptionManager; the
        // returned observable is not kept, so only the effect of the call matters.
        serializableObservableDecoratedRecordings.compose(Transformers.<SCRATCHStateData<Recordings>>connect(subscriptionManager));

        // The search indexes derive from the recorded list only; they are shared but not forwarded
        // into serializable observables like the lists above.
        recordedProgramsSearchIndexByString = serializableOnRecordedRecordingsUpdated.map(new RecordedProgramSearchIndexByStringMapper(stringSanitizer)).share();

        recordedProgramsSearchIndexByChannelId = serializableOnRecordedRecordingsUpdated.map(new RecordedProgramsSearchIndexByChannelIdMapper()).share();

        recordedProgramsSearchIndexByPvrSeriesId = serializableOnRecordedRecordingsUpdated.map(new RecordedProgramsSearchIndexByPvrSeriesIdMapper()).share();

        recordedProgramsSearchIndexByPvrSeriesDefinitionId =
                serializableOnRecordedRecordingsUpdated.map(new RecordedProgramSearchIndexByPvrSeriesDefinitionMapper()).share();
    }

    /**
     * Default returned by cache lookups when the feed has no value yet or holds a pending or
     * failed state, so lookups return null or empty instead of throwing.
     */
    private static final Recordings EMPTY_RECORDINGS = Recordings.Builder.createEmpty().build();
    /**
     * Result used when the service has been collected before the PVR type arrives; the resolve
     * methods reject with it, the others resolve an error with it.
     */
    private static final RecordingError WEAK_REFERENCE_RELEASED = new RecordingError(RecordingError.RecordingErrorType.UNKNOWN,
            new ca.evtara.fiberemote.core.Error(0, "Weak reference released", ""));


    /**
     * Registers the new observable with subscriptionManager, then forwards the hot source into it
     * under the same manager, so cancel() releases both.
     */
    private <T> SCRATCHSerializableHotObservable<T> createAndForwardToSerializableObservable(SCRATCHObservable<T> hotObservable) {
        final SCRATCHSerializableHotObservable<T> serializableObservable = new SCRATCHSerializableHotObservable<T>();
        subscriptionManager.add(serializableObservable);
        SCRATCHObservableForwarder.forward(hotObservable, serializableObservable, subscriptionManager);
        return serializableObservable;
    }

    @Override
    public PvrScheduledRecording getCachedScheduledRecording(String channelId, String programId, KompatInstant startDate)
    {
        // Reads the latest decorated value; before the first successful emission this looks up in
        // EMPTY_RECORDINGS and returns whatever that lookup yields.
        return captureDecoratedRecordings().getScheduledRecording(new RecordingsCache.ScheduleKey(channelId, startDate, programId));
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<PvrScheduledRecording>> getCachedScheduledRecordingObservable(final String channelId, final String programId,
                                                                                                           final KompatInstant startDate)
    {
        // Pending or failed states map to EMPTY_RECORDINGS, so subscribers get an empty optional
        // rather than an error.
        return Validate.notNull(serializableObservableDecoratedRecordings)
                       .map(SCRATCHMappers.successValueOrDefault(EMPTY_RECORDINGS))
                       .map(new CacheScheduledRecordingMapper(channelId, programId, startDate));
    }

    @Override
    public PvrScheduledRecording getCachedSkippedScheduledRecording(String channelId, String programId, KompatInstant startDate) {
        // Unlike the other cached lookups this one uses a PvrChannelKey; getSchedulePromiseFor
        // passes its result to the schedule operation.
        return captureDecoratedRecordings()
                .getSkippedScheduledRecording(new RecordingsCache.PvrChannelKey(channelId, startDate, programId));
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<EpgScheduleItemRecordingState>> epgScheduleItemRecordingState(final String channelId, final KompatInstant startDate, final String programId, final String pvrSeriesId) {


        // switchMap drops the inner observable of the previous recordings value, including any
        // availability alarm. The JSON description records the method name and its four
        // parameters, and share lets all subscribers use one chain.
        return recordings().switchMap(new EpgScheduleItemRecordingStateMapFunction(dateProvider, channelId, startDate, programId, pvrSeriesId, alarmClock)).describeWith(input -> {
                SCRATCHMutableJsonNode mutableJsonNode = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
                mutableJsonNode.set("name", "epgScheduleItemRecordingState");
                mutableJsonNode.set("param_channelId", channelId);
                mutableJsonNode.set("param_startDate", startDate.toString());
                mutableJsonNode.set("param_programId", programId);
                mutableJsonNode.set("param_pvrSeriesId", pvrSeriesId);
                return mutableJsonNode;
        }).share();
    }

    @Override
    public PvrSeriesRecording getCachedSeriesRecording(final String channelId, final String uniqueId) {

        // Synchronous form of getCachedSeriesRecordingObservable; it returns whatever the cache
        // lookup gives for a missing series.
        return captureDecoratedRecordings().getSeriesRecording(channelId, uniqueId);
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<PvrSeriesRecording>> getCachedSeriesRecordingObservable(final String channelId,
                                                                                                     final SCRATCHOptional<String> pvrSeriesId) {
        // Same fallback to EMPTY_RECORDINGS as the other observable lookups, with the absent-id
        // case handled in CachedSeriesRecordingMapper.
        return Validate.notNull(serializableObservableDecoratedRecordings)
                .map(Mappers.<Recordings>successValueOrDefault(EMPTY_RECORDINGS))
                .map(new CachedSeriesRecordingMapper(channelId, pvrSeriesId));
    }

    @Override
    public PvrRecordedRecording getCachedRecordedRecording(String recordingId) {
        // Looks up by recording id alone; the delete fallback uses this same lookup to decide
        // whether to cancel.
        return captureDecoratedRecordings().getRecordedRecording(recordingId);
    }

    @Override
    public PvrRecordedRecording getCachedRecordedRecording(String channelId, String programId, KompatInstant startDate)
    {
        return captureDecoratedRecordings().getRecordedRecording(new RecordingsCache.ScheduleKey(channelId, startDate, programId));

    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<PvrRecordedRecording>> getCachedRecordedRecordingObservable(final String channelId,
                                                                                                         final String programId,
                                                                                                         final KompatInstant startDate)
    {
        // Recorded-recording version of the observable lookup, with the same empty-recordings
        // fallback.
        return Validate.notNull(serializableObservableDecoratedRecordings)
                       .map(Mappers.<Recordings>successValueOrDefault(EMPTY_RECORDINGS))
                       .map(new CachedRecordedRecordingMapper(channelId, programId, startDate));
    }

    @Override
    public SCRATCHPromise<ScheduleRecordingResult> scheduleRecording(NewScheduledRecording recording) {
        // The availability check happens when the method is called, not when the PVR type arrives.
        if (isPvrServiceAvailable)
        {

            final RecordingsLocalChanges.Observable recordingsLocalChanges = this.recordingsLocalChanges;
            final RefreshUserDataInBackgroundObservable<PvrServiceSessionInfo, Recordings> refreshRecordingsInBackgroundObservable = this.refreshRecordingsInBackgroundObservable;
            // The callback reaches the service only through this weak reference; the locals above
            // let the success handler be built without it.
            final SCRATCHWeakReference<PvrServiceImpl> weakReference = new SCRATCHWeakReference<PvrServiceImpl>(this);

            return pvrType.convert(SCRATCHPromise.<PvrType>fromFirst())
                    .onSuccessReturn(new SCRATCHFunction<PvrType, SCRATCHPromise<ScheduleRecordingResult>>() {
                        @Override
                        public SCRATCHPromise<ScheduleRecordingResult> apply(final PvrType pvrType) {
                            // The key from the request's channel, start date and program is what
                            // ScheduleRecordingSuccessHandler uses after the refresh to find the
                            // new recording.
                            final RecordingsCache.PvrChannelKey recordingKey =
                                    new RecordingsCache.PvrChannelKey(recording.getPvrChannelId().id(), recording.getStartDate(), recording.getProgramId());
                            final PvrServiceImpl self = weakReference.get();
                            if (self == null) {
                                return SCRATCHPromise.resolved(ScheduleRecordingResult.createError(WEAK_REFERENCE_RELEASED));
                            } else {
                                return self.getSchedulePromiseFor(recording, pvrType)
                                        .thenReturn(new ScheduleRecordingSuccessHandler(recordingsLocalChanges, refreshRecordingsInBackgroundObservable, recordingKey),
                                                new SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<ScheduleRecordingResult>>() {
                                                    @Override
                                                    public SCRATCHPromise<ScheduleRecordingResult> apply(SCRATCHOperationError error) {
                                                        // Server failures show a toast or dialog and still
                                                        // resolve with an error result.
                                                        return self.onRecordingScheduleError(mapRecordingError(error, ContextFor404Error.DEFAULT));
                                                    }
                                                }
                                        );
                            }
                        }
                    });
        } else
        {
            return SCRATCHPromise.resolved(ScheduleRecordingResult.createError(createPvrServiceUnavailableError()));
        }
    }

    /**
     * Any skipped scheduled recording cached at the same key is passed to the operation; it may be
     * null. The request's series flag picks the series or the single operation, and the receiver
     * and TV account id are read at this moment.
     */
    private SCRATCHPromise<SCRATCHNoContent> getSchedulePromiseFor(NewScheduledRecording recording, PvrType pvrType) {
        PvrOperationFactory pvrOperationFactory = pvrOperationFactoryProvider.getFactoryForPvrType(pvrType);
        final PvrScheduledRecording cachedSkippedScheduledRecording = this.getCachedSkippedScheduledRecording(recording.getPvrChannelId().id(),
                recording.getProgramId(), recording.getStartDate());
        return recording.isSeries() ?
                pvrOperationFactory.createScheduleRecordingSeriesOperation(recording, currentTvAccountId, receiver, cachedSkippedScheduledRecording) :
                pvrOperationFactory.createScheduleRecordingOperation( recording, currentTvAccountId, receiver, cachedSkippedScheduledRecording);
    }

    @Override
    public SCRATCHPromise<ScheduleRecordingResult> cancelScheduledRecording(String recordingId, boolean isSeries) {
        if (isPvrServiceAvailable)
        {
            // For a single recording the cached item supplies the id sent to the server; for a
            // series the given id is used as is.
            final PvrScheduledRecording scheduledRecording = !isSeries ? captureDecoratedRecordings().getScheduledRecording(recordingId) : null;
            final String updatedRecordingId = getRecordingIdForScheduledRecording(scheduledRecording, isSeries, recordingId);

            // A single recording missing from the cache fails locally with a 404
            // PVR_RECORDING_NOT_FOUND error. No request is sent and no toast is shown.
            if (updatedRecordingId == null) {
                ca.evtara.fiberemote.core.Error error = new ca.evtara.fiberemote.core.Error(404, "Not found", "PVR_RECORDING_NOT_FOUND");
                return SCRATCHPromise
                        .<ScheduleRecordingResult>resolved(ScheduleRecordingResult.createError(mapRecordingError(error, ContextFor404Error.DEFAULT)));
            } else {
                final RecordingsLocalChanges.Observable recordingsLocalChanges = this.recordingsLocalChanges;
                final RefreshUserDataInBackgroundObservable<PvrServiceSessionInfo, Recordings> refreshRecordingsInBackgroundObservable = this.refreshRecordingsInBackgroundObservable;
                final SCRATCHWeakReference<PvrServiceImpl> weakReference = new SCRATCHWeakReference<PvrServiceImpl>(this);

                return pvrType.convert(SCRATCHPromise.<PvrType>fromFirst())
                        .onSuccessReturn(new SCRATCHFunction<PvrType, SCRATCHPromise<ScheduleRecordingResult>>() {
                            @Override
                            public SCRATCHPromise<ScheduleRecordingResult> apply(final PvrType pvrType) {
                                final PvrServiceImpl self = weakReference.get();
                                if (self == null)
                                {
                                    return SCRATCHPromise.resolved(ScheduleRecordingResult.createError(WEAK_REFERENCE_RELEASED));
                                } else
                                {
                                    // The id sent to the server is the same id whose local change
                                    // is marked removed on success.
                                    return self.getCancelRecordingOperationFor(updatedRecordingId, pvrType, isSeries)
                                                         .thenReturn(new CancelRecordingSuccessHandler(
                                                                         recordingsLocalChanges, refreshRecordingsInBackgroundObservable, updatedRecordingId),
                                                                 new SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<ScheduleRecordingResult>>()
                                                                 {
                                                                     @Override
                                                                     public SCRATCHPromise<ScheduleRecordingResult> apply(SCRATCHOperationError error)
                                                                     {
                                                                         return self.onRecordingScheduleError(mapRecordingError(error, ContextFor404Error.DEFAULT));
                                                                     }
                                                                 });
                                }
                            }
                        });
            }
        } else
        {
            return SCRATCHPromise.resolved(ScheduleRecordingResult.createError(createPvrServiceUnavailableError()));
        }
    }

    /**
     * Chooses the series or single cancel operation of the PVR type's factory, with the TV account
     * id current at this moment.
     */
    private SCRATCHPromise<SCRATCHNoContent> getCancelRecordingOperationFor(final String recordingId, final PvrType pvrType, final boolean isSeries) {
        PvrOperationFactory factory = pvrOperationFactoryProvider.getFactoryForPvrType(pvrType);
        return isSeries ? factory.createCancelRecordingSeriesOperation(recordingId, currentTvAccountId)
                        : factory.createCancelRecordingOperation(recordingId, currentTvAccountId);
    }

    /**
     * Every server failure of schedule, cancel and update goes through here, so the user sees a
     * message and the caller gets the same error as a result.
     */
    private SCRATCHPromise<ScheduleRecordingResult> onRecordingScheduleError(RecordingError error) {
        showUserFacingError(error);
        return SCRATCHPromise.resolved(ScheduleRecordingResult.createError(error));
    }

    /**
     * The message comes from the error type. Only an error equal to the shared
     * NoReceiverSelectedError opens a dialog; every other error becomes a warning toast.
     */
    private void showUserFacingError(RecordingError error) {
        LocalizedString localizedString = error.getType().getLocalizedString();
        if (CompanionWsV4DthPvrOperationFactory.NoReceiverSelectedError.sharedInstance().equals(error.getError())) {
            showNoReceiverSelectedErrorDialog(localizedString);
        } else {
            showErrorToast(localizedString);
        }
    }

    /**
     * Takes the first no-receiver reason. NONE still gives only a warning toast; any other reason
     * opens a buttons-only dialog with the reason's title and message and a single cancel button.
     * The subscription belongs to subscriptionManager, so cancel() drops a pending one.
     */
    private void showNoReceiverSelectedErrorDialog(final LocalizedString error) {
        final Toaster toaster = this.toaster;
        final MetaUserInterfaceService metaUserInterfaceService = this.metaUserInterfaceService;
        noReceiverSelectedReason
                .first()
                .subscribe(subscriptionManager, new SCRATCHConsumer<ReceiversService.NoReceiverSelectedReason>()
        {
            @Override
            public void accept(ReceiversService.NoReceiverSelectedReason reason) {
                if (reason == ReceiversService.NoReceiverSelectedReason.NONE) {
                    toaster.make(new CoreLocalizedStringToastImpl(error, Toast.Style.WARNING));
                } else {
                    MetaConfirmationDialogWithCustomState dialog = new MetaConfirmationDialogWithCustomState();
                    dialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);

                    metaUserInterfaceService.askConfirmation(dialog.setState(
                            dialog
                                    .newCustomState()
                                    .setTitle(reason.getTitle())
                                    .setMessage(reason.getMessage())
                                    .addButton(
                                            dialog
                                                    .newCancelButton()
                                                    .setText(CoreLocalizedStrings.RECEIVERS_SERVICE_NO_SELECTED_RECEIVER_BUTTON_LABEL.get())
                                    )
                    ));
                }
            }
        });
    }

    private void showErrorToast(LocalizedString error) {
        toaster.make(new CoreLocalizedStringToastImpl(error, Toast.Style.WARNING));
    }

    private Recordings captureDecoratedRecordings()
    {
        // Validate.notNull throws if called before the feed is built; a null, pending or failed
        // value gives EMPTY_RECORDINGS.
        SCRATCHStateData<Recordings> decoratedRecordings = SCRATCHObservableUtil.captureInnerValueOrNull(Validate.notNull(serializableObservableDecoratedRecordings));
        if (decoratedRecordings != null && decoratedRecordings.isSuccess())
        {
            return decoratedRecordings.getData();
        } else
        {
            return EMPTY_RECORDINGS;
        }
    }

    /**
     * Worked cases: a cached item returns its own id; no item with isSeries true returns the given
     * id; no item with isSeries false returns null, which cancelScheduledRecording turns into a
     * 404 error.
     */
    private static String getRecordingIdForScheduledRecording(final PvrScheduledRecording scheduledRecording, final Boolean isSeries, final String recordingId) {
        String updatedRecordingId = null;
        if (scheduledRecording != null) {
            updatedRecordingId = scheduledRecording.getRecordingId();
        } else if (isSeries) {
            updatedRecordingId = recordingId;
        }
        return updatedRecordingId;
    }

    @Override
    public SCRATCHPromise<ScheduleRecordingResult> updateScheduledRecording(final UpdatedRecording recording, final String channelId) {
        if (isPvrServiceAvailable) {
            final SCRATCHWeakReference<PvrServiceImpl> selfReference = new SCRATCHWeakReference<PvrServiceImpl>(this);
            return pvrType.convert(SCRATCHPromise.<PvrType>fromFirst())
                    .onSuccessReturn(new SCRATCHFunction<PvrType, SCRATCHPromise<ScheduleRecordingResult>>() {
                        @Override
                        public SCRATCHPromise<ScheduleRecordingResult> apply(final PvrType pvrType) {

                            final PvrServiceImpl self = selfReference.get();

                            if (self == null) {
                                return SCRATCHPromise.resolved(ScheduleRecordingResult.createError(WEAK_REFERENCE_RELEASED));
                            } else {
                                // The series flag of the request picks the path; the series path
                                // needs channelId, the single path looks up by recording id.
                                return recording.isSeries() ? self.getUpdateSeriesRecordingPromise(recording, channelId, pvrType) :
                                        self.getUpdateRecordingPromise(recording, pvrType);
                            }

                        }
                    });
        } else {
            return SCRATCHPromise.resolved(ScheduleRecordingResult.createError(createPvrServiceUnavailableError()));
        }
    }

    /**
     * Requires the series to be cached for the channel; its update id, channel and program are
     * used. The key for the result lookup combines the cached channel and program with the
     * request's new start time. A missing series gives a -1001 UNKNOWN error without a request or
     * toast.
     */
    private SCRATCHPromise<ScheduleRecordingResult> getUpdateSeriesRecordingPromise(final UpdatedRecording recording, final String channelId, PvrType pvrType) {
        PvrSeriesRecording cachedSeriesRecording = getCachedSeriesRecording(channelId, recording.getPvrSeriesId());
        if (cachedSeriesRecording != null) {
            final RecordingsLocalChanges.Observable recordingsLocalChanges = this.recordingsLocalChanges;
            final RefreshUserDataInBackgroundObservable<PvrServiceSessionInfo, Recordings> refreshRecordingsInBackgroundObservable = this.refreshRecordingsInBackgroundObservable;
            final SCRATCHWeakReference<PvrServiceImpl> weakReference = new SCRATCHWeakReference<PvrServiceImpl>(this);
            final RecordingsCache.PvrChannelKey recordingKey =
                new RecordingsCache.PvrChannelKey(cachedSeriesRecording.getPvrChannelId(), recording.getStartTime(), cachedSeriesRecording.getProgramId());
            return pvrOperationFactoryProvider.getFactoryForPvrType(pvrType).createUpdateSeriesRecordingOperation(recording, cachedSeriesRecording.getUpdateUniqueId(),
                            currentTvAccountId)
                    .thenReturn(new ScheduleRecordingSuccessHandler(recordingsLocalChanges, refreshRecordingsInBackgroundObservable, recordingKey),
                            new SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<ScheduleRecordingResult>>()
                            {
                                @Override
                                public SCRATCHPromise<ScheduleRecordingResult> apply(SCRATCHOperationError error) {
                                    // Failure handling goes through the weak reference, so a
                                    // collected service gives WEAK_REFERENCE_RELEASED instead of a
                                    // toast.
                                    final PvrServiceImpl self = weakReference.get();
                                    if (self == null)
                                    {
                                        return SCRATCHPromise.resolved(ScheduleRecordingResult.createError(WEAK_REFERENCE_RELEASED));
                                    } else
                                    {
                                        return self.onRecordingScheduleError(mapRecordingError(error, ContextFor404Error.DEFAULT));
                                    }
                                }
                            });
        } else {
            return SCRATCHPromise.resolved(
                    ScheduleRecordingResult.createError(new RecordingError(RecordingError.RecordingErrorType.UNKNOWN,
                            new ca.evtara.fiberemote.core.Error(-1001, "Cached recordings not found for:" + recording, ""))));
        }
    }

    /**
     * Requires the scheduled recording to be cached under the request's id; the result key comes
     * from that cached item, not from the request. A missing item gives a -1001 UNKNOWN error
     * without a request or toast.
     */
    private SCRATCHPromise<ScheduleRecordingResult> getUpdateRecordingPromise(final UpdatedRecording recording, PvrType pvrType) {
        final String recordingId = recording.getRecordingId();
        final PvrScheduledRecording scheduledRecording = captureDecoratedRecordings().getScheduledRecording(recordingId);

        if (scheduledRecording != null) {
            final RecordingsLocalChanges.Observable recordingsLocalChanges = this.recordingsLocalChanges;
            final RefreshUserDataInBackgroundObservable<PvrServiceSessionInfo, Recordings> refreshRecordingsInBackgroundObservable = this.refreshRecordingsInBackgroundObservable;
            final SCRATCHWeakReference<PvrServiceImpl> weakReference = new SCRATCHWeakReference<PvrServiceImpl>(this);
            final RecordingsCache.PvrChannelKey recordingKey = new RecordingsCache.PvrChannelKey(scheduledRecording.getPvrChannelId(), scheduledRecording.getStartDate(),
                    scheduledRecording.getProgramId());
            return pvrOperationFactoryProvider.getFactoryForPvrType(pvrType).createUpdateStandaloneScheduledRecordingOperation(recording, currentTvAccountId)
                    .thenReturn(new ScheduleRecordingSuccessHandler(recordingsLocalChanges, refreshRecordingsInBackgroundObservable, recordingKey),
                            new SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<ScheduleRecordingResult>>()
                            {
                                @Override
                                public SCRATCHPromise<ScheduleRecordingResult> apply(SCRATCHOperationError error)
                                {
                                    final PvrServiceImpl self = weakReference.get();
                                    if (self == null)
                                    {
                                        return SCRATCHPromise.resolved(ScheduleRecordingResult.createError(WEAK_REFERENCE_RELEASED));
                                    } else
                                    {
                                        return self.onRecordingScheduleError(mapRecordingError(error, ContextFor404Error.DEFAULT));
                                    }
                                }
                            });
        } else {
            return SCRATCHPromise.resolved(
                    ScheduleRecordingResult.createError(new RecordingError(RecordingError.RecordingErrorType.UNKNOWN,
                            new ca.evtara.fiberemote.core.Error(-1001, "Local error, no recording Id in:" + recording, ""))));
        }
    }

    /**
     * Turns the request into a stop-recording update and delegates, so availability is checked
     * here and again in updateRecordedRecording.
     */
    @Override
    public SCRATCHPromise<ScheduleRecordingResult> stopInProgressRecording(final UpdatedRecordedRecording recording) {
        if (isPvrServiceAvailable) {
            return updateRecordedRecording(UpdatedRecordedRecording.stopRecording(recording));
        } else {
            return SCRATCHPromise.resolved(ScheduleRecordingResult.createError(createPvrServiceUnavailableError()));
        }
    }

    @Override
    public SCRATCHPromise<ScheduleRecordingResult> updateRecordedRecording(final UpdatedRecordedRecording recording) {
        // The cached item is captured at call time, before the availability check and before the
        // PVR type arrives; it may be null when the id is not cached.
        final BaseSinglePvrItem cacheRecordedRecording = getRecordingForId(recording.getRecordingId());
        if (isPvrServiceAvailable) {
            final SCRATCHWeakReference<PvrServiceImpl> selfReference = new SCRATCHWeakReference<PvrServiceImpl>(this);
            return pvrType.convert(SCRATCHPromise.<PvrType>fromFirst())
                          .onSuccessReturn(new SCRATCHFunction<PvrType, SCRATCHPromise<ScheduleRecordingResult>>()
                          {
                              @Override
                              public SCRATCHPromise<ScheduleRecordingResult> apply(final PvrType pvrType) {
                                  final PvrServiceImpl self = selfReference.get();
                                  if (self == null) {
                                      return SCRATCHPromise.resolved(
                                              ScheduleRecordingResult.createError(WEAK_REFERENCE_RELEASED));
                                  } else {
                                      return self.getUpdateRecordedRecordingOperationFor(recording,
                                              cacheRecordedRecording, pvrType);
                                  }
                              }
                          });
        } else {
            return SCRATCHPromise.resolved(ScheduleRecordingResult.createError(createPvrServiceUnavailableError()));
        }
    }

    /**
     * One success handler serves both the recorded update and its scheduled fallback, so both end
     * in the same full refresh.
     */
    private SCRATCHPromise<ScheduleRecordingResult> getUpdateRecordedRecordingOperationFor(final UpdatedRecordedRecording recording,
                                                                                           BaseSinglePvrItem cacheRecordedRecording,
                                                                                           PvrType pvrType) {
        UpdateRecordedRecordingSuccessHandler
                updateRecordedRecordingSuccessHandler = new UpdateRecordedRecordingSuccessHandler(refreshRecordingsInBackgroundObservable);

        return pvrOperationFactoryProvider.getFactoryForPvrType(pvrType)
                .createUpdateStandaloneRecordedRecordingOperation(recording, currentTvAccountId, cacheRecordedRecording)
                .thenReturn(updateRecordedRecordingSuccessHandler,
                        new UpdateScheduledRecordingAfterUpdateRecordedFailure(recording,
                                updateRecordedRecordingSuccessHandler, pvrType));

    }


    @Override
    public SCRATCHPromise<ScheduleRecordingResult> removeRecordedRecording(String recordingId, final boolean isSeries) {
        if (isPvrServiceAvailable) {
            // The success handler is built before the PVR type arrives and is reused by the
            // failure fallback for its cancel path.
            final RemoveRecordedRecordingSuccessHandler
                    removeRecordedRecordingSuccessHandler =
                    new RemoveRecordedRecordingSuccessHandler(recordingsLocalChanges, refreshRecordingsInBackgroundObservable, recordingId);
            final SCRATCHWeakReference<PvrServiceImpl> selfReference = new SCRATCHWeakReference<PvrServiceImpl>(this);
            return pvrType.convert(SCRATCHPromise.<PvrType>fromFirst())
                    .onSuccessReturn(new SCRATCHFunction<PvrType, SCRATCHPromise<ScheduleRecordingResult>>() {
                        @Override
                        public SCRATCHPromise<ScheduleRecordingResult> apply(final PvrType pvrType) {
                            PvrServiceImpl self = selfReference.get();
                            if (self == null) {
                                return SCRATCHPromise.resolved(ScheduleRecordingResult.createError(WEAK_REFERENCE_RELEASED));
                            } else {
                                return self.getRemoveRecordedRecordingPromiseFor(recordingId, isSeries, pvrType, removeRecordedRecordingSuccessHandler);
                            }
                        }
                    });
        } else {
            return SCRATCHPromise.resolved(ScheduleRecordingResult.createError(createPvrServiceUnavailableError()));
        }
    }

    private SCRATCHPromise<ScheduleRecordingResult> getRemoveRecordedRecordingPromiseFor(String recordingId, boolean isSeries, PvrType pvrType,
            RemoveRecordedRecordingSuccessHandler removeRecordedRecordingSuccessHandler) {

        // The analytics event is logged for every delete attempt, before the outcome is known.
        FonseAnalyticsLog.event(FonseAnalyticsEventName.DELETE_RECORDING);

        // A failed delete goes to the fallback, which may cancel instead; the success handler
        // completes either path.
        return pvrOperationFactoryProvider.getFactoryForPvrType(pvrType).createDeleteRecordedProgramOperation(recordingId, currentTvAccountId)
                .thenReturn(
                        removeRecordedRecordingSuccessHandler,
                        new RemoveScheduledRecordingAfterRemoveRecordedRecordingFailure(recordingId,
                                isSeries, pvrType, removeRecordedRecordingSuccessHandler));

    }

    @Override
    public SCRATCHPromise<ScheduleRecordingResult> removeRecordedRecordings(final List<PvrRecordedRecording> recordedRecordings, SCRATCHOptional<String> seriesId, final boolean isSeries) {
        if (isPvrServiceAvailable) {
            final SCRATCHWeakReference<PvrServiceImpl> selfReference = new SCRATCHWeakReference<PvrServiceImpl>(this);
            return pvrType.convert(SCRATCHPromise.<PvrType>fromFirst())
                    .onSuccessReturn(new SCRATCHFunction<PvrType, SCRATCHPromise<ScheduleRecordingResult>>() {
                        @Override
                        public SCRATCHPromise<ScheduleRecordingResult> apply(final PvrType pvrType) {
                            final PvrServiceImpl self = selfReference.get();
                            if (self == null) {
                                return SCRATCHPromise.resolved(ScheduleRecordingResult.createError(WEAK_REFERENCE_RELEASED));
                            } else {
                                final RemoveSeriesRecordedRecordingsSuccessHandler handler =
                                        new RemoveSeriesRecordedRecordingsSuccessHandler(self.recordingsLocalChanges, self.refreshRecordingsInBackgroundObservable, recordedRecordings);
                                final BatchRemoveRecordedRecordingResultsHandler
                                        batchRemoveRecordedRecordingResultsHandler =
                                        new BatchRemoveRecordedRecordingResultsHandler(self.refreshRecordingsInBackgroundObservable, self.logger);
                                PvrOperationFactory factory = self.pvrOperationFactoryProvider.getFactoryForPvrType(pvrType);
                                // With a series id, one bulk delete is tried first and the
                                // per-item deletes run only if it fails. Without one, the per-item
                                // deletes run directly.
                                if (seriesId.isPresent()) {
                                    // The bulk result comes from
                                    // RemoveSeriesRecordedRecordingsSuccessHandler, which marks
                                    // every listed recording removed, not only those the server
                                    // reported.
                                    return factory.createDeleteAllSeriesRecordedRecordingsOperation(seriesId.get(), self.currentTvAccountId)
                                            .onSuccessReturn(handler)
                                            .onErrorReturn(new SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<ScheduleRecordingResult>>() {
                                                @Override
                                                public SCRATCHPromise<ScheduleRecordingResult> apply(SCRATCHOperationError input) {
                                                    // The per-item deletes run when the bulk delete
                                                    // fails, and their results go through the batch
                                                    // handler; the bulk error itself is not reported.
                                                    return self.getBatchRemoveRecordedRecordingsPromise(recordedRecordings, isSeries, self.logger)
                                                            .onSuccessReturn(batchRemoveRecordedRecordingResultsHandler);
                                                }
                                            });
                                } else {
                                    return self.getBatchRemoveRecordedRecordingsPromise(recordedRecordings, isSeries, self.logger)
                                            .onSuccessReturn(batchRemoveRecordedRecordingResultsHandler);
                                }
                            }
                        }
                    });    
        } else {
            return SCRATCHPromise.resolved(ScheduleRecordingResult.createError(createPvrServiceUnavailableError()));
        }
    }

    /**
     * Starts one removeRecordedRecording per item and pairs each result with its recording. The
     * combined list is taken from the first value of the combined observable. Each per-item call
     * checks availability and waits for the PVR type again.
     */
    private SCRATCHPromise<List<SCRATCHPair<ScheduleRecordingResult, PvrRecordedRecording>>> getBatchRemoveRecordedRecordingsPromise(
            List<PvrRecordedRecording> recordedRecordings, boolean isSeries, Logger logger) {
        List<SCRATCHObservable<SCRATCHPair<ScheduleRecordingResult, PvrRecordedRecording>>> observables =
                new ArrayList<SCRATCHObservable<SCRATCHPair<ScheduleRecordingResult, PvrRecordedRecording>>>();
        for (PvrRecordedRecording pvrRecordedRecording : recordedRecordings) {
            logger.d("RemoveRecordedRecording : %s", pvrRecordedRecording);
            observables.add(removeRecordedRecording(pvrRecordedRecording.getRecordingId(), isSeries).map(Mappers.pairWith(pvrRecordedRecording)));
        }
        return SCRATCHStronglyTypedCombinedLatestObservableWorkaround.combine(observables).convert(SCRATCHPromise.<List<SCRATCHPair<ScheduleRecordingResult, PvrRecordedRecording>>>fromFirst());
    }

    @Override
    public void refreshLists() {
        // Only asks for a background update check; nothing is invalidated first.
        refreshRecordingsInBackgroundObservable.checkForUpdateInBackground();
    }

    /**
     * Resolve an existing scheduled conflict.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> resolveSchedulingConflict(final PvrScheduledConflict conflict) {
        if (isPvrServiceAvailable) {
            final RefreshUserDataInBackgroundObservable<PvrServiceSessionInfo, Recordings> refreshRecordingsInBackgroundObservable = this.refreshRecordingsInBackgroundObservable;
            final SCRATCHWeakReference<PvrServiceImpl> weakReference = new SCRATCHWeakReference<PvrServiceImpl>(this);
            return pvrType.convert(SCRATCHPromise.<PvrType>fromFirst())
                          .onSuccessReturn(new SCRATCHFunction<PvrType, SCRATCHPromise<SCRATCHNoContent>>()
                          {
                              @Override
                              public SCRATCHPromise<SCRATCHNoContent> apply(final PvrType pvrType) {
                                  final PvrServiceImpl self = weakReference.get();
                                  if (self == null) {
                                      // Rejects rather than resolving an error, because this
                                      // method's promise carries no result object.
                                      return SCRATCHPromise.rejected(WEAK_REFERENCE_RELEASED);
                                  } else {
                                      return self.getResolveSchedulingConflictPromiseFor(conflict, pvrType);
                                  }
                              }
                          })
                          .onSuccessReturn(new ResolveConflictSuccessHandler(refreshRecordingsInBackgroundObservable))
                          .onErrorReturn(new OperationErrorToRecordingErrorMapper());
        } else {
            return SCRATCHPromise.<SCRATCHNoContent>rejected(createPvrServiceUnavailableError());
        }
    }

    private SCRATCHPromise<SCRATCHNoContent> getResolveSchedulingConflictPromiseFor(PvrScheduledConflict conflict, PvrType pvrType) {
        // The current receiver and TV account id are read when the operation is built.
        return pvrOperationFactoryProvider.getFactoryForPvrType(pvrType)
                .createResolveScheduledConflictOperation(currentTvAccountId, conflict, receiver);
    }

    /**
     * Resolve an existing series conflict.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> resolveSeriesConflict(final PvrSeriesConflict conflict) {
        if (isPvrServiceAvailable) {
            final RefreshUserDataInBackgroundObservable<PvrServiceSessionInfo, Recordings> refreshRecordingsInBackgroundObservable = this.refreshRecordingsInBackgroundObservable;
            final SCRATCHWeakReference<PvrServiceImpl> weakReference = new SCRATCHWeakReference<PvrServiceImpl>(this);
            return pvrType.convert(SCRATCHPromise.<PvrType>fromFirst())
                          .onSuccessReturn(new SCRATCHFunction<PvrType, SCRATCHPromise<SCRATCHNoContent>>()
                          {
                              @Override
                              public SCRATCHPromise<SCRATCHNoContent> apply(final PvrType pvrType) {
                                  final PvrServiceImpl self = weakReference.get();
                                  if (self == null) {
                                      return SCRATCHPromise.rejected(WEAK_REFERENCE_RELEASED);
                                  } else {
                                      return self.getResolveSeriesConflict(conflict, pvrType);
                                  }
                              }
                          })
                          .thenReturn(new ResolveConflictSuccessHandler(refreshRecordingsInBackgroundObservable),
                                  new OperationErrorToRecordingErrorMapper());
        } else {
            return SCRATCHPromise.<SCRATCHNoContent>rejected(createPvrServiceUnavailableError());
        }
    }

    private SCRATCHPromise<SCRATCHNoContent> getResolveSeriesConflict(PvrSeriesConflict conflict, PvrType pvrType) {
        // Same receiver and account-id reads as the scheduled-conflict operation.
        return pvrOperationFactoryProvider.getFactoryForPvrType(pvrType)
                .createResolveSeriesConflictOperation(currentTvAccountId, conflict, receiver);
    }

    @Override
    public BaseSinglePvrItem getRecordingForId(final String recordingId) {
        // Looks up scheduled then recorded recordings by id in the decorated cache; it may return
        // null when nothing matches.
        return captureDecoratedRecordings().getScheduleOrRecordedRecording(recordingId);
    }

    @Override
    public String toString() {
        // Includes the whole decorated recordings value, or the empty set before data arrives, so
        // the output can be large.
        return "PvrServiceImpl{" +
                       "decoratedRecordings=" + captureDecoratedRecordings() +
                       '}';
    }

    /**
     * Clearing the flag first makes commands issued during the change fail fast. Pushing NONE
     * means any command that subscribes to pvrType now sees NONE instead of the old account's
     * type.
     */
    @Override
    public void prepareForSessionConfigurationChange()
    {
        isPvrServiceAvailable = false;
        pvrType.notifyEventIfChanged(PvrType.NONE);
        currentTvAccountId = "";
    }

    @Override
    public void newSessionConfigurationAvailable(SessionConfiguration newSessionConfiguration)
    {
        // Availability comes from the RECORDINGS feature; the PVR type and TV account id both come
        // from the master TV account.
        isPvrServiceAvailable = newSessionConfiguration.isFeatureEnabled(Feature.RECORDINGS);
        pvrType.notifyEventIfChanged(newSessionConfiguration.getMasterTvAccount().getPvrType());
        currentTvAccountId = newSessionConfiguration.getMasterTvAccount().getTvAccountId();
    }

    @Override
    public void cancel()
    {
        // Ends every subscription owned by the manager, including the forwarding into the
        // serializable observables; it does not reset session state.
        subscriptionManager.cancel();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<RecordingsAndReceiverInfoForReceiver>>> allReceiversRecordings() {
        // Returns the field built in setupRecordingsDecoration; it is the same instance on every
        // call.
        return serializableAllReceiverRecording;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<PvrRecordedRecording>>> onRecordedProgramsListUpdated()
    {
        // Same shared recorded list that feeds the four search indexes.
        return serializableOnRecordedRecordingsUpdated;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<PvrScheduledRecording>>> onScheduledRecordingListUpdated()
    {
        return serializableOnScheduledRecordingsUpdated;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<PvrSeriesRecording>>> onSeriesRecordingListUpdated()
    {
        return serializableOnSeriesRecordingsUpdated;
    }

    /**
     * These four indexes are assigned at the end of setupRecordingsDecoration from the recorded
     * list and returned as is by their getters.
     */
    private SCRATCHObservable<SCRATCHStateData<SearchIndex<String, PvrRecordedRecording>>> recordedProgramsSearchIndexByPvrSeriesDefinitionId;
    private SCRATCHObservable<SCRATCHStateData<SearchIndex<String, PvrRecordedRecording>>> recordedProgramsSearchIndexByPvrSeriesId;
    private SCRATCHObservable<SCRATCHStateData<SearchIndex<String, PvrRecordedRecording>>> recordedProgramsSearchIndexByString;
    private SCRATCHObservable<SCRATCHStateData<SearchIndex<String, PvrRecordedRecording>>> recordedProgramsSearchIndexByChannelId;

    @Override
    public SCRATCHObservable<SCRATCHStateData<SearchIndex<String, PvrRecordedRecording>>> recordedProgramsSearchIndexByPvrSeriesDefinitionId()
    {
        return recordedProgramsSearchIndexByPvrSeriesDefinitionId;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<SearchIndex<String, PvrRecordedRecording>>> recordedProgramsSearchIndexByPvrSeriesId()
    {
        return recordedProgramsSearchIndexByPvrSeriesId;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<SearchIndex<String, PvrRecordedRecording>>> recordedProgramsSearchIndexByString()
    {
        return recordedProgramsSearchIndexByString;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Recordings>> recordings()
    {
        // The decorated feed itself; epgScheduleItemRecordingState builds on it through switchMap.
        return serializableObservableDecoratedRecordings;
    }

    /**
     * Java serialization calls this and writes the standIn object in place of this service, so
     * none of its observables or subscriptions are written.
     */
    protected Object writeReplace()
    {
        return standIn;
    }

}
