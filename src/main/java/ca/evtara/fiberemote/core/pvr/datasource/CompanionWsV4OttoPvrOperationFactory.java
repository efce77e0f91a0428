/*
 * Adapts the generic PVR operations to the V4 recording connector. Each action builds a request
 * body from the app's model, converting end padding from minutes to seconds and mapping enum
 * choices to their wire keys, then returns the connector's promise. Fetching starts the scheduled
 * and series fetches, combines their latest values, and merges them into one Recordings set
 * through ProcessAllFetchResults. Resolving a conflict sends the solution that was picked, and
 * updating a recorded item switches endpoint depending on whether it is still recording.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.authentication.RecordingsAndReceiverInfoForReceiver;
import ca.evtara.fiberemote.core.authentication.RecordingsAndReceiverInfoForReceiverImpl;
import ca.evtara.fiberemote.core.etagdata.ETagData;
import ca.evtara.fiberemote.core.etagdata.NoETagData;
import ca.evtara.fiberemote.core.etagdata.RecordingsETagData;
import ca.evtara.fiberemote.core.json.map.internal.PvrRecordingListV4Otto;
import ca.evtara.fiberemote.core.json.type.CompanionV3KeepUntil;
import ca.evtara.fiberemote.core.json.type.CompanionV3ShowTypeChoice;
import ca.evtara.fiberemote.core.json.type.CompanionV3StartTimeChoice;
import ca.evtara.fiberemote.core.operation.HttpOperationFactory;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.PvrOperationFactory;
import ca.evtara.fiberemote.core.pvr.Recordings;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrScheduledConflict;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrSeriesConflict;
import ca.evtara.fiberemote.core.pvr.recorded.UpdatedRecordedRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.NewScheduledRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrSeriesRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.UpdatedRecording;
import ca.evtara.fiberemote.ticore.authentication.ReceiverInfo;

import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CompanionWsV4OttoPvrOperationFactory extends HttpOperationFactory implements PvrOperationFactory {

    /**
     * All network calls made by this factory go through this connector.
     */
    private final RecordingV4OttoConnector recordingV4OttoConnector;

    public CompanionWsV4OttoPvrOperationFactory(RecordingV4OttoConnector recordingV4OttoConnector) {
        this.recordingV4OttoConnector = recordingV4OttoConnector;
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createScheduleRecordingOperation(final NewScheduledRecording newScheduledRecording, final String pvrEndpointId, ReceiverInfo currentReceiverInfo, PvrScheduledRecording scheduledRecording) {
        // Minutes of end padding become whole seconds, for example 5 minutes gives 300, and
        // keep-until is sent as the key of its matching CompanionV3KeepUntil value.
        ScheduleRecordingRequestBodyImpl body = ScheduleRecordingRequestBodyImpl.builder()
                .channelId(newScheduledRecording.getPvrChannelId().id())
                .channelNumber(newScheduledRecording.getChannelNumber())
                .programId(newScheduledRecording.getProgramId())
                .startTime(newScheduledRecording.getStartDate())
                .endPadding((int) TimeUnit.MINUTES.toSeconds(newScheduledRecording.getEndPaddingDurationInMinutes()))
                .keepUntil(SCRATCHKeyTypeMapper.toKey(newScheduledRecording.getKeepUntil(), CompanionV3KeepUntil.values()))
                .build();
        return recordingV4OttoConnector.scheduleRecording(pvrEndpointId, body);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createScheduleRecordingSeriesOperation(final NewScheduledRecording newSeriesRecording, final String pvrEndpointId, ReceiverInfo currentReceiverInfo, PvrScheduledRecording scheduledRecording) {
        // Beyond the fields of the single-recording body, the series body carries keepAtMost as
        // its numeric value, the series id, and the show-type and start-time choices mapped to
        // wire keys; the start date is sent as the original start time.
        ScheduleRecordingSeriesRequestBodyImpl body = ScheduleRecordingSeriesRequestBodyImpl.builder()
                .channelId(newSeriesRecording.getPvrChannelId().id())
                .channelNumber(newSeriesRecording.getChannelNumber())
                .endPadding((int) TimeUnit.MINUTES.toSeconds(newSeriesRecording.getEndPaddingDurationInMinutes()))
                .keepAtMost(newSeriesRecording.getKeepAtMost().getNumericalValue())
                .keepUntil(SCRATCHKeyTypeMapper.toKey(newSeriesRecording.getKeepUntil(), CompanionV3KeepUntil.values()))
                .originalStartTime(newSeriesRecording.getStartDate())
                .programId(newSeriesRecording.getProgramId())
                .seriesId(newSeriesRecording.getSeriesId())
                .showTypeChoice(SCRATCHKeyTypeMapper.toKey(newSeriesRecording.getFirstRunRerunChoice(), CompanionV3ShowTypeChoice.values()))
                .startTimeChoice(SCRATCHKeyTypeMapper.toKey(newSeriesRecording.getStartTimeChoice(), CompanionV3StartTimeChoice.values()))
                .build();
        return recordingV4OttoConnector.scheduleRecordingSeries(pvrEndpointId, body);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createUpdateStandaloneScheduledRecordingOperation(UpdatedRecording updatedRecording, String pvrEndpointId) {
        String recordingId = updatedRecording.getRecordingId();
        // The body comes from the updated recording's own conversion, and the recording id is
        // passed to the connector separately from the body.
        ScheduleRecordingRequestBody requestBody = UpdatedRecording.toScratchModel(updatedRecording);
        return recordingV4OttoConnector.updateScheduledRecording(pvrEndpointId, recordingId, requestBody);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createUpdateSeriesRecordingOperation(UpdatedRecording updatedRecording, String seriesId, String pvrEndpointId) {
        // Here end padding is a boxed number of minutes turned into seconds, for example 10 gives
        // 600. keepAtMost and keepUntil are passed as they come, the two choices are mapped to
        // wire keys, and the body's series id comes from getPvrSeriesId while the seriesId
        // argument addresses the call.
        UpdateRecordingSeriesRequestBodyImpl body = UpdateRecordingSeriesRequestBodyImpl.builder()
                .channelId(updatedRecording.getChannelId())
                .channelNumber(updatedRecording.getChannelNumber())
                .programId(updatedRecording.getProgramId())
                .endPaddingInSeconds((int) TimeUnit.MINUTES.toSeconds(updatedRecording.getEndPadding().intValue()))
                .keepAtMost(updatedRecording.getKeepAtMost())
                .keepUntil(updatedRecording.getKeepUntil())
                .seriesId(updatedRecording.getPvrSeriesId())
                .showTypeChoice(SCRATCHKeyTypeMapper.toKey(updatedRecording.getFirstRunRerunChoice(), CompanionV3ShowTypeChoice.values()))
                .startTimeChoice(SCRATCHKeyTypeMapper.toKey(updatedRecording.getStartTimeChoice(), CompanionV3StartTimeChoice.values()))
                .build();

        return recordingV4OttoConnector.updateRecordingSeries(pvrEndpointId, seriesId, body);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createCancelRecordingOperation(String recordingId, String pvrEndpointId) {
        // The connector takes the endpoint first and the id second, the reverse of this method's
        // parameter order.
        return recordingV4OttoConnector.cancelRecording(pvrEndpointId, recordingId);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createCancelRecordingSeriesOperation(String recordingSeriesId, String pvrEndpointId) {
        return recordingV4OttoConnector.cancelRecordingSeries(pvrEndpointId, recordingSeriesId);
    }


    /**
     * The caller's endpoint id is used as the account id for this fetch and the series fetch
     * below.
     */
    private SCRATCHPromise<NoETagData<List<PvrRecordingV4Otto>>> createFetchScheduledRecordingsOperation(final String tvAccountId) {
        return recordingV4OttoConnector.fetchScheduledRecordings(tvAccountId);
    }

    private SCRATCHPromise<NoETagData<List<PvrSeriesRecording>>> createFetchSeriesRecordingsOperation(final String tvAccountId) {
        return recordingV4OttoConnector.fetchSeriesRecordings(tvAccountId);
    }

    // Combines the fetched recordings into a single Recordings set attributed to an always-online receiver, with empty ETags.
    private static class ProcessAllFetchResults implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHPromise<ETagData<Recordings>>> {
        /**
         * These are the same promise instances appended to the combiner, because LatestValues
         * looks values up by the promise that produced them.
         */
        private final String tvAccountId;
        private final SCRATCHPromise<NoETagData<List<PvrRecordingV4Otto>>> scheduledRecordingsPromise;
        private final SCRATCHPromise<NoETagData<List<PvrSeriesRecording>>> seriesRecordingsPromise;

        public ProcessAllFetchResults(String tvAccountId,
                                      SCRATCHPromise<NoETagData<List<PvrRecordingV4Otto>>> scheduledRecordingsPromise,
                                      SCRATCHPromise<NoETagData<List<PvrSeriesRecording>>> seriesRecordingsPromise) {
            this.tvAccountId = tvAccountId;
            this.scheduledRecordingsPromise = scheduledRecordingsPromise;
            this.seriesRecordingsPromise = seriesRecordingsPromise;
        }

        @Override
        public SCRATCHPromise<ETagData<Recordings>> apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            NoETagData<List<PvrRecordingV4Otto>> scheduledRecordingsResponse = latestValues.from(scheduledRecordingsPromise);
            NoETagData<List<PvrSeriesRecording>> seriesRecordingsResponse = latestValues.from(seriesRecordingsPromise);

            List<RecordingsAndReceiverInfoForReceiver> receiverToRecordings = new ArrayList<>();
            // A single response holds both recorded and scheduled items; PvrRecordingListV4Otto
            // splits them and tags them with the account id.
            PvrRecordingListV4Otto pvrRecordingListV4Otto = new PvrRecordingListV4Otto(scheduledRecordingsResponse.get(), tvAccountId);
            // The receiver list has a single entry, the shared always-online receiver, and carries
            // only the recorded items.
            receiverToRecordings.add(RecordingsAndReceiverInfoForReceiverImpl.builder()
                    .receiver(ReceiverInfo.AlwaysOnline.sharedInstance())
                    .recordedRecordings(pvrRecordingListV4Otto.getRecordedRecordings())
                    .build());

            // Starting from an empty builder, each category is filled only from this fetch's
            // results.
            Recordings.Builder recordingsBuilder = Recordings.Builder.createEmpty();
            recordingsBuilder.replaceRecordedRecordings(pvrRecordingListV4Otto.getRecordedRecordings());
            recordingsBuilder.replaceScheduledRecordings(pvrRecordingListV4Otto.getScheduledRecordings());
            // The series list is cast to Collection to match the replace call.
            recordingsBuilder.replaceSeriesRecordings((Collection<PvrSeriesRecording>) seriesRecordingsResponse.get());
            recordingsBuilder.replaceAllReceiversRecordings(receiverToRecordings);

            // Wraps the built set in an already resolved promise, since it is computed
            // synchronously from values both fetches have delivered.
            return SCRATCHPromise.resolved(new RecordingsETagData("", "", "", recordingsBuilder.build()));
        }
    }

    @Override
    public SCRATCHPromise<ETagData<Recordings>> createFetchCombinedRecordingsOperation(String pvrEndpointId, ReceiverInfo currentReceiverInfo, List<ReceiverInfo> otherReceiverInfo, ETagData<Recordings> oldEtagData) {
        // Both promises are created before the combiner so the same instances can be appended and
        // later handed to ProcessAllFetchResults for lookup.
        SCRATCHPromise<NoETagData<List<PvrRecordingV4Otto>>> scheduledRecordingsPromise = createFetchScheduledRecordingsOperation(pvrEndpointId);
        SCRATCHPromise<NoETagData<List<PvrSeriesRecording>>> seriesRecordingsPromise = createFetchSeriesRecordingsOperation(pvrEndpointId);

        // Combines the two fetches, takes the first combined emission as a promise, and chains
        // ProcessAllFetchResults, which itself returns a promise.
        return new SCRATCHObservableCombineLatest.Builder()
                .append(scheduledRecordingsPromise)
                .append(seriesRecordingsPromise)
                .buildEx()
                .convert(SCRATCHPromise.<SCRATCHObservableCombineLatest.LatestValues>fromFirst())
                .onSuccessReturn(new ProcessAllFetchResults(pvrEndpointId, scheduledRecordingsPromise, seriesRecordingsPromise));
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createDeleteRecordedProgramOperation(String recordingId, String pvrEndpointId) {
        return recordingV4OttoConnector.deleteRecording(pvrEndpointId, recordingId);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createUpdateStandaloneRecordedRecordingOperation(UpdatedRecordedRecording updatedRecording, String pvrEndpointId, BaseSinglePvrItem baseSinglePvrItem) {
        String recordingId = updatedRecording.getRecordingId();

        // A finished item goes through the recorded-recording endpoint, while one still recording
        // is updated through the scheduled-recording endpoint with a schedule model.
        if (!baseSinglePvrItem.isCurrentlyRecording()) {
            return recordingV4OttoConnector.updateRecording(pvrEndpointId, recordingId, UpdatedRecordedRecording.toScratchModel(updatedRecording));
        }
        else {
            return recordingV4OttoConnector.updateScheduledRecording(pvrEndpointId, recordingId, UpdatedRecordedRecording.toScheduleRecordingModel(updatedRecording));
        }
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createResolveScheduledConflictOperation(final String pvrEndpointId, final PvrScheduledConflict conflict, ReceiverInfo receiverInfo) {

        // Only the chosen solution id goes in the body; the conflict's new recording id names the
        // target in the connector call.
        RecordingV4OttoResolveScheduleConflictBodyImpl body = RecordingV4OttoResolveScheduleConflictBodyImpl.builder()
                .solutionId(conflict.getSolutionId())
                .build();

        return recordingV4OttoConnector.resolveScheduledConflictOperation(pvrEndpointId, conflict.getNewRecordingId(), body);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createResolveSeriesConflictOperation(final String pvrEndpointId, final PvrSeriesConflict conflict, ReceiverInfo receiverInfo) {

        // The flag is true only for the KEEP_ALL solution; any other solution sends false, along
        // with the conflict's data token.
        RecordingV4OttoResolveSeriesConflictBodyImpl body = RecordingV4OttoResolveSeriesConflictBodyImpl.builder()
                .alwaysRecordThisSeriesIfThereAreConflicts(conflict.getSolution() == PvrSeriesConflict.Solution.KEEP_ALL)
                .conflictDataToken(conflict.getConflictDataToken())
                .build();

        return recordingV4OttoConnector.resolveSeriesConflictOperation(pvrEndpointId,conflict.getRecordingSeriesId(), body);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createDeleteAllSeriesRecordedRecordingsOperation(final String pvrEndpointId, String recordingSeriesId) {
        // Throws on every call, so callers must not route bulk deletion of a series' recorded
        // items to this factory.
        throw new UnsupportedOperationException("Not supported");
    }
}
