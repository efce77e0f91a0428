/*
 * Implements the PVR operations for one recordings web service through a RecordingV4DthConnector
 * wrapped in a DelayedRecordingV4DthConnector. Write operations split a combined recording id into
 * its original id and receiver id with DecorateRecordingsConcatenateIdsUtils and forward a request
 * body to the connector. Several paths reject a blank receiver id with the shared
 * NoReceiverSelectedError before any request is made. The fetch path starts the main receiver's
 * recorded and scheduled fetches and one recorded fetch per other connected receiver, joins them
 * with combine-latest, and passes the first joined value to
 * CompanionWsV4DthProcessCombinedRequests, which builds the Recordings result.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.etagdata.ETagData;
import ca.evtara.fiberemote.core.etagdata.NoETagData;
import ca.evtara.fiberemote.core.operation.HttpOperationFactory;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.PvrOperationFactory;
import ca.evtara.fiberemote.core.pvr.Recordings;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrScheduledConflict;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrSeriesConflict;
import ca.evtara.fiberemote.core.pvr.decorators.DecorateRecordingsConcatenateIdsUtils;
import ca.evtara.fiberemote.core.pvr.recorded.UpdatedRecordedRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.FrequencyChoice;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepAtMost;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;
import ca.evtara.fiberemote.core.pvr.scheduled.NewScheduledRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.UpdatedRecording;
import ca.evtara.fiberemote.ticore.authentication.ReceiverInfo;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Both schedule methods share one implementation, and both update paths share another.
 */
public class CompanionWsV4DthPvrOperationFactory extends HttpOperationFactory implements PvrOperationFactory
{
    private final RecordingV4DthConnector recordingV4DthConnector;
    private final DateProvider dateProvider;

    public CompanionWsV4DthPvrOperationFactory(RecordingV4DthConnector recordingV4DthConnector,
                                               DateProvider dateProvider,
                                               ApplicationPreferences applicationPreferences)
    {
        // Every connector call in this class goes through this wrapper, which also receives the
        // application preferences.
        this.recordingV4DthConnector = new DelayedRecordingV4DthConnector(recordingV4DthConnector, applicationPreferences);
        this.dateProvider = dateProvider;
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createScheduleRecordingOperation(NewScheduledRecording newRecording, String tvAccountId, ReceiverInfo receiverInfo, PvrScheduledRecording newSchedulableRecording)
    {
        String receiverId = receiverInfo.receiverId();
        // A blank receiver id yields a rejected promise, and no request body is built.
        if (SCRATCHStringUtils.isBlank(receiverId))
        {
            return invalidReceiverIdPromiseError();
        }

        KeepUntil keepUntil = newRecording.getKeepUntil();
        KeepAtMost keepAtMost = newRecording.getKeepAtMost();
        FrequencyChoice frequencyChoice = newRecording.getFrequencyChoice();

        // When an existing schedulable recording is given, its series definition id is sent as the
        // timer id.
        String id = newSchedulableRecording != null ? newSchedulableRecording.getPvrSeriesDefinitionId() : "";
        // A null frequency is sent as ALL's key; the padding values are passed through unchanged.
        ScheduleTimerRequestBodyImpl scheduleTimerBody = ScheduleTimerRequestBodyImpl.builder()
                                                                                 .timerId(id)
                                                                                 .channelId(newRecording.getPvrChannelId().id())
                                                                                 .startTime(newRecording.getStartDate())
                                                                                 .frequency((frequencyChoice == null ? FrequencyChoice.ALL : frequencyChoice).getKey())
                                                                                 .keepAtMost(keepAtMost != null ? keepAtMost.getNumericalValue() : 0)                                                         // Without a value, keepAtMost is sent as 0
                                                                                 .startPadding(newRecording.getStartPaddingDurationInMinutes())
                                                                                 .endPadding(newRecording.getEndPaddingDurationInMinutes())
                                                                                 .keepUntil(keepUntil != null ? keepUntil.getKey() : KeepUntil.FOREVER.getKey()) // Without a value, keepUntil defaults to FOREVER
                                                                                 .build();

        return recordingV4DthConnector.scheduleTimer(tvAccountId, receiverId, scheduleTimerBody);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createScheduleRecordingSeriesOperation(NewScheduledRecording newRecording, String tvAccountId, ReceiverInfo receiverInfo, PvrScheduledRecording newSchedulableRecording)
    {
        // Series scheduling sends the same request; the frequency in newRecording is what sets it
        // apart.
        return createScheduleRecordingOperation(newRecording, tvAccountId, receiverInfo, newSchedulableRecording);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createUpdateStandaloneRecordedRecordingOperation(UpdatedRecordedRecording updatedRecording, String recordingTvAccountId, BaseSinglePvrItem pvrItem)
    {
        // The recording id combines an original id and a receiver id, and both halves are
        // decomposed from it.
        String originalId = DecorateRecordingsConcatenateIdsUtils.decomposeOriginalId(updatedRecording.getRecordingId());
        String receiverId = DecorateRecordingsConcatenateIdsUtils.decomposeReceiverId(updatedRecording.getRecordingId());
        // The body comes from UpdatedRecordedRecording's own converter.
        UpdateRecordingRequestBody updateRecordingBody = UpdatedRecordedRecording.toUpdateRecordingModel(updatedRecording);

        return recordingV4DthConnector.updateRecording(recordingTvAccountId,
                                                       receiverId,
                                                       originalId,
                                                       updateRecordingBody);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createUpdateStandaloneScheduledRecordingOperation(UpdatedRecording updatedRecording, String recordingTvAccountId)
    {
        String originalId = DecorateRecordingsConcatenateIdsUtils.decomposeOriginalId(updatedRecording.seriesUpdateUniqueId());
        String receiverId = DecorateRecordingsConcatenateIdsUtils.decomposeReceiverId(updatedRecording.seriesUpdateUniqueId());
        // Falls back when seriesUpdateUniqueId is null or empty and the timer id is not the string
        // "0": the timer id becomes the id sent, and the receiver id is taken from the recording
        // id instead. Example: an empty series id with timer id "T1" updates timer T1 on the
        // receiver decomposed from getRecordingId().
        if (SCRATCHStringUtils.isNullOrEmpty(updatedRecording.seriesUpdateUniqueId()) && !"0".equals(updatedRecording.getTimerId()))
        {
            originalId = updatedRecording.getTimerId();
            receiverId = DecorateRecordingsConcatenateIdsUtils.decomposeReceiverId(updatedRecording.getRecordingId());
        }

        UpdateTimerRequestBody updateTimerBody = UpdatedRecording.toUpdateTimerRequestBody(updatedRecording);

        return recordingV4DthConnector.updateTimer(recordingTvAccountId,
                                                   receiverId,
                                                   originalId,
                                                   updateTimerBody);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createUpdateSeriesRecordingOperation(UpdatedRecording singleItemBeingUpdated, String recordingTvAccountId, String seriesTvAccountId)
    {
        // Series updates reuse the timer update with the series account id; recordingTvAccountId
        // is not passed on.
        return createUpdateStandaloneScheduledRecordingOperation(singleItemBeingUpdated, seriesTvAccountId);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createCancelRecordingOperation(String recordingId, String recordingTvAccountId)
    {
        String originalId = DecorateRecordingsConcatenateIdsUtils.decomposeOriginalId(recordingId);
        String receiverId = DecorateRecordingsConcatenateIdsUtils.decomposeReceiverId(recordingId);
        // Cancelling one recording deletes its daily schedule. The argument order here is id, then
        // account, then receiver, which differs from the update calls.
        return recordingV4DthConnector.deleteDailySchedule(originalId, recordingTvAccountId, receiverId);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createCancelRecordingSeriesOperation(String recordingId, String recordingTvAccountId)
    {
        String originalId = DecorateRecordingsConcatenateIdsUtils.decomposeOriginalId(recordingId);
        String receiverId = DecorateRecordingsConcatenateIdsUtils.decomposeReceiverId(recordingId);
        // Cancelling a series deletes the whole timer rather than one daily schedule.
        return recordingV4DthConnector.deleteTimer(originalId, recordingTvAccountId, receiverId);
    }

    @Override
    public SCRATCHPromise<ETagData<Recordings>> createFetchCombinedRecordingsOperation(String tvAccountId, ReceiverInfo receiver, List<ReceiverInfo> otherReceivers, ETagData<Recordings> eTagData)
    {
        // Only the main receiver's id is checked here; other receivers' ids are checked inside
        // createFetchRecordedRecordingsOperation.
        if (SCRATCHStringUtils.isBlank(receiver.receiverId()))
        {
            return invalidReceiverIdPromiseError();
        }

        SCRATCHPromise<NoETagData<List<PvrRecordedRecordingV4Dth>>> recordedRecordingsKey;
        SCRATCHPromise<NoETagData<PvrScheduledRecordingV4Dth>> combinedScheduledRecordingsKey;

        // A disconnected main receiver gets already resolved empty data, so the combine can still
        // emit and the other receivers are still fetched; the processor then yields no main
        // recordings or schedules.
        if (receiver.isConnected())
        {
            recordedRecordingsKey = createFetchRecordedRecordingsOperation(tvAccountId, receiver);
            combinedScheduledRecordingsKey = createFetchScheduledRecordingsOperation(tvAccountId, receiver);
        }
        else
        {
            recordedRecordingsKey = SCRATCHPromise.resolved(new NoETagData<>(Collections.<PvrRecordedRecordingV4Dth>emptyList()));
            combinedScheduledRecordingsKey = SCRATCHPromise.resolved(new NoETagData<>(PvrScheduledRecordingV4DthImpl.builder()
                                                                                                                    .dailySchedules(new ArrayList<PvrScheduledRecordingDailySchedulesV4Dth>())
                                                                                                                    .timers(new ArrayList<PvrScheduledRecordingTimerV4Dth>())
                                                                                                                    .build()));
        }

        SCRATCHObservableCombineLatest.Builder latestValuesBuilder = new SCRATCHObservableCombineLatest.Builder();
        // These promises are both the combined inputs and the keys the processor reads values back
        // by, so the same instances are passed to it below.
        latestValuesBuilder.append(recordedRecordingsKey);
        latestValuesBuilder.append(combinedScheduledRecordingsKey);

        // Also fetch the recorded recordings of the other connected receivers
        final Map<String, SCRATCHPromise<NoETagData<List<PvrRecordedRecordingV4Dth>>>> combinedAdditionalReceiversRecordingsKey = new ConcurrentHashMap<>();
        if (SCRATCHCollectionUtils.isNotEmpty(otherReceivers))
        {
            for (ReceiverInfo receiverInfo : otherReceivers)
            {
                // Receivers that are not connected get neither a fetch nor a map entry, and the
                // processor then gives them an empty recorded list.
                if (receiverInfo.isConnected())
                {
                    SCRATCHPromise<NoETagData<List<PvrRecordedRecordingV4Dth>>> newRecordedRecordingsKey = createFetchRecordedRecordingsOperation(tvAccountId, receiverInfo);

                    latestValuesBuilder.append(newRecordedRecordingsKey);
                    // Keyed by receiver id so the processor can find each receiver's promise.
                    combinedAdditionalReceiversRecordingsKey.put(receiverInfo.receiverId(), newRecordedRecordingsKey);
                }
            }
        }

        // fromFirst settles the promise with the first joined value, and onSuccessReturn maps that
        // value through a new processor. Because each call creates a fresh processor, its
        // collections start empty for every fetch.
        return latestValuesBuilder.buildEx()
                      .convert(SCRATCHPromise.<SCRATCHObservableCombineLatest.LatestValues>fromFirst())
                      .onSuccessReturn(new CompanionWsV4DthProcessCombinedRequests(recordedRecordingsKey,
                                                                                   combinedScheduledRecordingsKey,
                                                                                   combinedAdditionalReceiversRecordingsKey,
                                                                                   otherReceivers,
                                                                                   tvAccountId,
                                                                                   receiver,
                                                                                   dateProvider));
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createDeleteRecordedProgramOperation(String recordingId, String recordingTvAccountId)
    {
        String originalId = DecorateRecordingsConcatenateIdsUtils.decomposeOriginalId(recordingId);
        String receiverId = DecorateRecordingsConcatenateIdsUtils.decomposeReceiverId(recordingId);

        // Here the blank check runs on the receiver id decomposed from recordingId, after the id
        // is split.
        if (SCRATCHStringUtils.isBlank(receiverId))
        {
            return invalidReceiverIdPromiseError();
        }
        return recordingV4DthConnector.deleteRecording(originalId, recordingTvAccountId, receiverId);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createResolveScheduledConflictOperation(String tvAccountId, PvrScheduledConflict conflict, ReceiverInfo receiver)
    {
        String receiverId = receiver.receiverId();
        if (SCRATCHStringUtils.isBlank(receiverId))
        {
            return invalidReceiverIdPromiseError();
        }
        String conflictId = conflict.getConflictId();
        // Only the solution id goes in the body; the conflict id is passed to the connector as a
        // separate argument.
        ResolveConflictBodyImpl resolveConflictBody = ResolveConflictBodyImpl.builder().solutionId(conflict.getSolutionId()).build();

        return recordingV4DthConnector.resolveConflict(tvAccountId, receiverId, conflictId, resolveConflictBody);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createResolveSeriesConflictOperation(String tvAccountId, PvrSeriesConflict conflict, ReceiverInfo receiver)
    {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createDeleteAllSeriesRecordedRecordingsOperation(String ignoredSeriesId, String ignoredRecordingTvAccountId)
    {
        return SCRATCHPromise.rejected(new SCRATCHError(0, "Not supported"));
    }

    /**
     * Overridable. A blank receiver id rejects without calling the connector.
     */
    protected SCRATCHPromise<NoETagData<List<PvrRecordedRecordingV4Dth>>> createFetchRecordedRecordingsOperation(String tvAccountId, ReceiverInfo receiver)
    {
        String receiverId = receiver.receiverId();
        if (SCRATCHStringUtils.isBlank(receiverId))
        {
            return invalidReceiverIdPromiseError();
        }
        return recordingV4DthConnector.fetchRecordedRecordings(tvAccountId, receiverId);
    }

    /**
     * Same blank-id guard as the recorded fetch, for the scheduled data (timers and daily
     * schedules).
     */
    protected SCRATCHPromise<NoETagData<PvrScheduledRecordingV4Dth>> createFetchScheduledRecordingsOperation(String tvAccountId, ReceiverInfo receiver)
    {
        String receiverId = receiver.receiverId();
        if (SCRATCHStringUtils.isBlank(receiverId))
        {
            return invalidReceiverIdPromiseError();
        }
        return recordingV4DthConnector.fetchScheduledRecordings(tvAccountId, receiverId);
    }

    /**
     * Generic so the one rejection fits whatever promise type each caller returns; every rejection
     * carries the same shared error instance.
     */
    private static <T> SCRATCHPromise<T> invalidReceiverIdPromiseError()
    {
        return SCRATCHPromise.rejected(NoReceiverSelectedError.sharedInstance());
    }

    /**
     * Singleton error: the private constructor and the static instance mean that every rejection
     * from this class holds the same object, so rejections can be compared by identity.
     */
    public static final class NoReceiverSelectedError implements SCRATCHOperationError
    {
        private static final NoReceiverSelectedError sharedInstance = new NoReceiverSelectedError();

        private NoReceiverSelectedError()
        {
            // private to make singleton
        }

        public static SCRATCHOperationError sharedInstance()
        {
            return sharedInstance;
        }

        @Override
        public int getCode()
        {
            return 1;
        }

        @Override
        public String getDomain()
        {
            return "";
        }

        @Override
        public String getMessage()
        {
            return "No receiver selected";
        }

        @Override
        public String toString()
        {
            return "NoReceiverSelectedError{}";
        }
    }
}
