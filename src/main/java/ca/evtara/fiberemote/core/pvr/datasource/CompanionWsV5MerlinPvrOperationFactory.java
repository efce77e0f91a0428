/*
 * Maps each PVR request onto a call of the recording connector for this backend, building request
 * bodies from the app's recording models. Scheduling first looks up the program through the EPG
 * connector; a nested function then builds the body from the program's supplier ids and the
 * request, and sends it. A fetch combines the scheduled recordings, the series recordings and the
 * account's network type, keeps only the first combined set, and turns it into a Recordings value
 * tagged with the etags for the next fetch. Updates, cancellations and deletions call the
 * connector directly, while conflict resolution makes no call.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.authentication.RecordingsAndReceiverInfoForReceiver;
import ca.evtara.fiberemote.core.authentication.RecordingsAndReceiverInfoForReceiverImpl;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.epg.SupplierIdConverter;
import ca.evtara.fiberemote.core.etagdata.ETagData;
import ca.evtara.fiberemote.core.etagdata.RecordingsETagData;
import ca.evtara.fiberemote.core.etagdata.SingleETagData;
import ca.evtara.fiberemote.core.fonse.ws.connector.v3.EpgV3Connector;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3Program;
import ca.evtara.fiberemote.core.json.map.internal.PvrRecordingListV5Merlin;
import ca.evtara.fiberemote.core.json.type.CompanionV3KeepUntil;
import ca.evtara.fiberemote.core.json.type.CompanionV3ShowTypeChoice;
import ca.evtara.fiberemote.core.json.type.CompanionV3StartTimeChoice;
import ca.evtara.fiberemote.core.operation.HttpOperationFactory;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.PvrOperationFactory;
import ca.evtara.fiberemote.core.pvr.Recordings;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrScheduledConflict;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrSeriesConflict;
import ca.evtara.fiberemote.core.pvr.recorded.UpdatedRecordedRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepAtMost;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntilUtil;
import ca.evtara.fiberemote.core.pvr.scheduled.NewScheduledRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrSeriesRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.UpdatedRecording;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.authentication.ReceiverInfo;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CompanionWsV5MerlinPvrOperationFactory extends HttpOperationFactory implements PvrOperationFactory
{
    /**
     * Receives every write and every recordings fetch; the nested scheduling functions get this
     * same instance.
     */
    private final RecordingV5MerlinConnector recordingV5MerlinConnector;
    /**
     * Used only to look up the program whose supplier ids the scheduling bodies need.
     */
    private final EpgV3Connector epgV3Connector;
    private final ApplicationPreferences applicationPreferences;
    private final DateProvider dateProvider;
    /**
     * Mapped to a network type at each combined fetch, so the parsed recordings can depend on the
     * account's network.
     */
    private final SCRATCHObservable<SCRATCHStateData<TvAccount>> masterTvAccountObservable;
    /**
     * Handed through to the parsing of the recording list on each fetch.
     */
    private final String deviceModel;

    public CompanionWsV5MerlinPvrOperationFactory(RecordingV5MerlinConnector recordingV5MerlinConnector,
                                                  EpgV3Connector epgV3Connector,
                                                  ApplicationPreferences applicationPreferences,
                                                  DateProvider dateProvider,
                                                  SCRATCHObservable<SCRATCHStateData<TvAccount>> masterTvAccountObservable,
                                                  String deviceModel)
    {
        this.recordingV5MerlinConnector = recordingV5MerlinConnector;
        this.epgV3Connector = epgV3Connector;
        this.applicationPreferences = applicationPreferences;
        this.dateProvider = dateProvider;
        this.masterTvAccountObservable = masterTvAccountObservable;
        this.deviceModel = deviceModel;
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createScheduleRecordingOperation(final NewScheduledRecording newScheduledRecording, 
                                                                             String tvAccountId,
                                                                             ReceiverInfo receiverInfo, 
                                                                             PvrScheduledRecording conflictingScheduledRecording)
    {
        // The ScheduleRecording constructor runs here, before the lookup, so its channel check
        // fires at once; the body is built only once the program lookup succeeds, because it needs
        // the program's supplier id, which the request does not carry.
        return epgV3Connector.getProgramAsPromise(newScheduledRecording.getProgramId())
                             .onSuccessReturn(new ScheduleRecording(newScheduledRecording, tvAccountId, recordingV5MerlinConnector));
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createScheduleRecordingSeriesOperation(final NewScheduledRecording newSeriesRecording,
                                                                                   String tvAccountId, 
                                                                                   ReceiverInfo receiverInfo, 
                                                                                   PvrScheduledRecording conflictingScheduledRecording)
    {
        // Same flow as a single recording, but the body takes the program's series supplier id
        // instead of its program id.
        return epgV3Connector.getProgramAsPromise(newSeriesRecording.getProgramId())
                             .onSuccessReturn(new ScheduleSeriesRecording(newSeriesRecording, tvAccountId, recordingV5MerlinConnector));
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createUpdateStandaloneRecordedRecordingOperation(UpdatedRecordedRecording recording, 
                                                                                             String tvAccountId, 
                                                                                             BaseSinglePvrItem recordedRecording)
    {
        // Recorded and scheduled standalone updates share one body builder; here the padding comes
        // from getEndPaddingDurationInMinutes, in the scheduled path from getEndPadding, and both
        // are read as minutes.
        return createUpdateStandaloneRecordingPromise(recording.getRecordingId(),
                                                      recording.getKeepUntil(),
                                                      recording.getEndPaddingDurationInMinutes(),
                                                      tvAccountId);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createUpdateStandaloneScheduledRecordingOperation(UpdatedRecording recording,
                                                                                              String tvAccountId)
    {
        return createUpdateStandaloneRecordingPromise(recording.getRecordingId(),
                                                      recording.getKeepUntil(),
                                                      recording.getEndPadding(),
                                                      tvAccountId);
    }
    
    /**
     * Builds the update body: keepUntil is mapped to its CompanionV3KeepUntil key, and a null
     * padding becomes a zero duration, so 5 gives a 5-minute post padding and null gives none.
     */
    private SCRATCHPromise<SCRATCHNoContent> createUpdateStandaloneRecordingPromise(
        String recordingId,
        KeepUntil keepUntil,
        Integer endPaddingInMinutes,
        String tvAccountId)
    {
        UpdateRecordingV5MerlinRequestBodyImpl updateRecordingV5MerlinRequestBody = UpdateRecordingV5MerlinRequestBodyImpl.builder()
            .keepUntil(SCRATCHKeyTypeMapper.toKey(keepUntil, CompanionV3KeepUntil.values()))
            .postPadding(endPaddingInMinutes != null ? SCRATCHDuration.ofMinutes(endPaddingInMinutes) : SCRATCHDuration.ofZero())
            .build();
        
        // The connector takes the account id before the recording id, the reverse of this method's
        // parameter order.
        return recordingV5MerlinConnector.updateRecording(tvAccountId, recordingId, updateRecordingV5MerlinRequestBody);
    }

    /**
     * keepUntil is derived from the raw keepAtMost, before the SPACE_IS_NEEDED default is applied,
     * so KeepUntilUtil receives null when keepAtMost is missing.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> createUpdateSeriesRecordingOperation(UpdatedRecording recording, 
                                                                                 String recordingId, 
                                                                                 String tvAccountId)
    {
        // A missing keepAtMost is sent as SPACE_IS_NEEDED. A missing end padding becomes zero,
        // as in the standalone path.
        UpdateRecordingSeriesV5MerlinRequestBodyImpl updateRecordingSeriesV5MerlinRequestBody = UpdateRecordingSeriesV5MerlinRequestBodyImpl.builder()
            .postPadding(recording.getEndPadding() != null ? SCRATCHDuration.ofMinutes(recording.getEndPadding()) : SCRATCHDuration.ofZero())
            .keepAtMost(recording.getKeepAtMost() == null ? KeepAtMost.SPACE_IS_NEEDED : recording.getKeepAtMost())
            .keepUntil(KeepUntilUtil.keepUntilFor(recording.getKeepAtMost()))
            .showTypeChoice(SCRATCHKeyTypeMapper.toKey(recording.getFirstRunRerunChoice(), CompanionV3ShowTypeChoice.values()))
            .startTimeChoice(SCRATCHKeyTypeMapper.toKey(recording.getStartTimeChoice(), CompanionV3StartTimeChoice.values()))
            .build();
        
        // The recording id comes from the caller rather than from the UpdatedRecording, so it
        // names the series entry being changed.
        return recordingV5MerlinConnector.updateRecordingSeries(tvAccountId, recordingId, updateRecordingSeriesV5MerlinRequestBody);
    }
    
    @Override
    public SCRATCHPromise<SCRATCHNoContent> createCancelRecordingOperation(String recordingId, String tvAccountId)
    {
        // Cancelling a standalone recording sends the same delete request as removing a recorded
        // program.
        return recordingV5MerlinConnector.deleteRecording(tvAccountId, recordingId);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createCancelRecordingSeriesOperation(String seriesGroupId, String tvAccountId)
    {
        // The series is addressed by its group id, and the request carries an empty body.
        return recordingV5MerlinConnector.cancelRecordingSeries(tvAccountId, seriesGroupId, SCRATCHNoContent.sharedInstance());
    }

    /**
     * The given etags let the backend skip unchanged lists; the new etags come back inside the
     * returned RecordingsETagData for the next call.
     */
    @Override
    public SCRATCHPromise<ETagData<Recordings>> createFetchCombinedRecordingsOperation(final String offeringId, 
                                                                                       ReceiverInfo receiverInfo, 
                                                                                       List<ReceiverInfo> allReceiverAvailable,
                                                                                       ETagData<Recordings> etagData)
    {
        // etagData must be a RecordingsETagData; any other ETagData type throws ClassCastException
        // here, and null fails when its etags are read.
        final RecordingsETagData recordingsETagData = (RecordingsETagData)etagData;
        // Scheduled and recorded recordings come together in this one response, sent with the
        // scheduled etag.
        final SCRATCHPromise<SingleETagData<GetRecordingsResponseBodyMerlinV5>> scheduledRecordings = recordingV5MerlinConnector.fetchScheduledRecordings(offeringId, recordingsETagData.getScheduledETag());
        final SCRATCHPromise<SingleETagData<List<PvrSeriesRecording>>> seriesRecordings = recordingV5MerlinConnector.fetchSeriesRecordings(offeringId, recordingsETagData.getSeriesETag());
        // Account updates become network types here, so the combiner waits for an account value as
        // well as both fetches.
        final SCRATCHObservable<SCRATCHStateData<NetworkType>> sharedTvAccountObservable = masterTvAccountObservable.map(new AsNetworkType());
        
        // Combine-latest emits only once all three sources have a value, and fromFirst keeps just
        // that first set, so later account changes do not re-run the processing; offeringId is
        // handed to ProcessFetchResults as its tvAccountId.
        return new SCRATCHObservableCombineLatest.Builder()
            .append(scheduledRecordings)
            .append(seriesRecordings)
            .append(sharedTvAccountObservable)
            .buildEx()
            .convert(SCRATCHPromise.<SCRATCHObservableCombineLatest.LatestValues>fromFirst())
            .onSuccessReturn(new ProcessFetchResults(scheduledRecordings, seriesRecordings, sharedTvAccountObservable, offeringId, deviceModel, applicationPreferences, dateProvider));
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createDeleteRecordedProgramOperation(String recordingId, String tvAccountId)
    {
        // Identical to cancelling a standalone recording: both send the same delete request with
        // the same arguments.
        return recordingV5MerlinConnector.deleteRecording(tvAccountId, recordingId);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createDeleteAllSeriesRecordedRecordingsOperation(String recordingId, String tvAccountId)
    {
        // The recordingId is passed as the series identifier, and the request carries an empty
        // body.
        return recordingV5MerlinConnector.deleteAllRecordedRecordingsForSeries(tvAccountId, recordingId, SCRATCHNoContent.sharedInstance());
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createResolveScheduledConflictOperation(String startTime, 
                                                                                    PvrScheduledConflict pvrScheduledConflict, 
                                                                                    ReceiverInfo receiverInfo)
    {
        // No remote call is made; resolves immediately
        return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance()); 
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createResolveSeriesConflictOperation(String startTime, 
                                                                                 PvrSeriesConflict pvrSeriesConflict, 
                                                                                 ReceiverInfo receiverInfo)
    {
        // No remote call is made; resolves immediately
        return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
    }

    /**
     * Runs after the program lookup and schedules a whole series from the program's series
     * supplier id and the request's channel, start time, padding and retention choices.
     */
    private static class ScheduleSeriesRecording implements SCRATCHFunction<EpgV3Program, SCRATCHPromise<SCRATCHNoContent>>
    {
        private final NewScheduledRecording newScheduledRecording;
        private final String tvAccountId;
        private final RecordingV5MerlinConnector recordingV5MerlinConnector;

        public ScheduleSeriesRecording(NewScheduledRecording newScheduledRecording, 
                                       String tvAccountId, 
                                       RecordingV5MerlinConnector recordingV5MerlinConnector)
        {
            this.newScheduledRecording = newScheduledRecording;
            this.tvAccountId = tvAccountId;
            this.recordingV5MerlinConnector = recordingV5MerlinConnector;
        }

        @Override
        public SCRATCHPromise<SCRATCHNoContent> apply(EpgV3Program epgV3Program)
        {
            // Unlike a single recording, the keep-until rule is derived from keepAtMost instead of
            // being read from the request.
            KeepUntil keepUntil = KeepUntilUtil.keepUntilFor(newScheduledRecording.getKeepAtMost());
            
            // The channel root id goes through SupplierIdConverter, while the PVR channel's own id
            // is sent as the service channel id; the start time is sent as the series' original
            // start time.
            ScheduleSeriesRecordingV5MerlinRequestBodyImpl scheduleRecordingSeriesV5MerlinRequestBody =
                ScheduleSeriesRecordingV5MerlinRequestBodyImpl.builder()
                    .channelId(SupplierIdConverter.toSupplierIdDto(newScheduledRecording.getChannelRootId()))
                    .seriesId(epgV3Program.getSeriesSupplierId())
                    .tvServiceChannelId(newScheduledRecording.getPvrChannelId().id())
                    .originalStartTime(newScheduledRecording.getStartDate())
                    .postPadding(SCRATCHDuration.ofMinutes(newScheduledRecording.getEndPaddingDurationInMinutes()))
                    .keepUntil(SCRATCHKeyTypeMapper.toKey(keepUntil, CompanionV3KeepUntil.values()))
                    .keepAtMost(newScheduledRecording.getKeepAtMost().getNumericalValueOrNull())
                    .showTypeChoice(SCRATCHKeyTypeMapper.toKey(newScheduledRecording.getFirstRunRerunChoice(), CompanionV3ShowTypeChoice.values()))
                    .startTimeChoice(SCRATCHKeyTypeMapper.toKey(newScheduledRecording.getStartTimeChoice(), CompanionV3StartTimeChoice.values()))
                    .build();
            
            // The promise returned here becomes the result of the whole schedule operation.
            return recordingV5MerlinConnector.scheduleRecordingSeries(tvAccountId, scheduleRecordingSeriesV5MerlinRequestBody);
        }
    }

    /**
     * Runs after the program lookup and schedules one airing from the program's supplier id and
     * the request's channel, start time, padding and keep-until rule.
     */
    private static class ScheduleRecording implements SCRATCHFunction<EpgV3Program, SCRATCHPromise<SCRATCHNoContent>>
    {
        private final NewScheduledRecording newScheduledRecording;
        private final String tvAccountId;
        private final RecordingV5MerlinConnector recordingV5MerlinConnector;

        public ScheduleRecording(NewScheduledRecording newScheduledRecording,
                                 String tvAccountId, 
                                 RecordingV5MerlinConnector recordingV5MerlinConnector)
        {
            // Checked at construction, which happens when the schedule operation is created, so a
            // missing channel root id is rejected before the EPG lookup completes.
            Validate.notNull(newScheduledRecording.getChannelRootId());
            this.newScheduledRecording = newScheduledRecording;
            this.tvAccountId = tvAccountId;
            this.recordingV5MerlinConnector = recordingV5MerlinConnector;
        }

        @Override
        public SCRATCHPromise<SCRATCHNoContent> apply(EpgV3Program epgV3Program)
        {
            // Uses the request's own keep-until rule, sent as its CompanionV3KeepUntil key, and
            // the start date as the airing's start time.
            ScheduleRecordingV5MerlinRequestBodyImpl scheduleRecordingV5MerlinRequestBody = ScheduleRecordingV5MerlinRequestBodyImpl.builder()
                .channelId(SupplierIdConverter.toSupplierIdDto(newScheduledRecording.getChannelRootId()))
                .programId(epgV3Program.getProgramSupplierId())
                .tvServiceChannelId(newScheduledRecording.getPvrChannelId().id())
                .startTime(newScheduledRecording.getStartDate())
                .postPadding(SCRATCHDuration.ofMinutes(newScheduledRecording.getEndPaddingDurationInMinutes()))
                .keepUntil(SCRATCHKeyTypeMapper.toKey(newScheduledRecording.getKeepUntil(), CompanionV3KeepUntil.values()))
                .build();
            
            return recordingV5MerlinConnector.scheduleRecording(tvAccountId, scheduleRecordingV5MerlinRequestBody);
        }
    }

    /**
     * Holds the very promises and observable appended to the combiner, because LatestValues looks
     * up each value by the source it came from; other instances would not match.
     */
    private static class ProcessFetchResults implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHPromise<ETagData<Recordings>>>
    {
        private final SCRATCHObservable<SingleETagData<GetRecordingsResponseBodyMerlinV5>> scheduledRecordingsObservable;
        private final SCRATCHObservable<SingleETagData<List<PvrSeriesRecording>>> seriesRecordingObservable;
        private final SCRATCHObservable<SCRATCHStateData<NetworkType>> networkTypeObservable;
        private final String tvAccountId;
        private final String deviceModel;
        private final ApplicationPreferences applicationPreferences;
        private final DateProvider dateProvider;

        public ProcessFetchResults(SCRATCHObservable<SingleETagData<GetRecordingsResponseBodyMerlinV5>> scheduledRecordingsObservable,
                                   SCRATCHObservable<SingleETagData<List<PvrSeriesRecording>>> seriesRecordingObservable,
                                   SCRATCHObservable<SCRATCHStateData<NetworkType>> networkTypeObservable,
                                   String tvAccountId,
                                   String deviceModel,
                                   ApplicationPreferences applicationPreferences,
                                   DateProvider dateProvider)
        {
            this.scheduledRecordingsObservable = scheduledRecordingsObservable;
            this.seriesRecordingObservable = seriesRecordingObservable;
            this.networkTypeObservable = networkTypeObservable;
            this.tvAccountId = tvAccountId;
            this.deviceModel = deviceModel;
            this.applicationPreferences = applicationPreferences;
            this.dateProvider = dateProvider;
        }

        @Override
        public SCRATCHPromise<ETagData<Recordings>> apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            // Each value is fetched by its source object, so these three lookups return the
            // results of the two fetches and the network type.
            SingleETagData<GetRecordingsResponseBodyMerlinV5> fetchScheduledRecordingsResponse = latestValues.from(
                scheduledRecordingsObservable);
            
            SingleETagData<List<PvrSeriesRecording>> fetchSeriesRecordingsResponse = latestValues.from(seriesRecordingObservable);
            SCRATCHStateData<NetworkType> networkTypeStateData = latestValues.from(networkTypeObservable);
            
            // A single list holds both recorded and scheduled recordings; PvrRecordingListV5Merlin
            // splits it, using the account id, device model, network state, preferences and
            // current date.
            List<PvrRecordingV5Merlin> recordingsList = fetchScheduledRecordingsResponse.get().recordings();
            
            PvrRecordingListV5Merlin pvrRecordingsListMerlin = new PvrRecordingListV5Merlin(recordingsList,
                                                                                            tvAccountId,
                                                                                            deviceModel, 
                                                                                            networkTypeStateData, 
                                                                                            applicationPreferences, 
                                                                                            dateProvider);

            // Only one receiver entry is listed, the shared AlwaysOnline receiver standing for
            // this device, and it carries just the recorded recordings.
            List<RecordingsAndReceiverInfoForReceiver> recordingsAndReceiver = new ArrayList<>();
            final ReceiverInfo thisDevice = ReceiverInfo.AlwaysOnline.sharedInstance();
            recordingsAndReceiver.add(RecordingsAndReceiverInfoForReceiverImpl.builder()
                                                                               .receiver(thisDevice)
                                                                               .recordedRecordings(pvrRecordingsListMerlin.getRecordedRecordings())
                                                                               .build());
            Recordings.Builder recordingsBuilder = Recordings.Builder.createEmpty();
            recordingsBuilder.replaceRecordedRecordings(pvrRecordingsListMerlin.getRecordedRecordings());
            recordingsBuilder.replaceScheduledRecordings(pvrRecordingsListMerlin.getScheduledRecordings());
            // The raw Collection cast bridges the list's element type to the builder's parameter
            // type; the cast changes no elements.
            recordingsBuilder.replaceSeriesRecordings((Collection) fetchSeriesRecordingsResponse.get());
            recordingsBuilder.replaceAllReceiversRecordings(recordingsAndReceiver);
            // The scheduled and series etags are stored so the next fetch passes them back as
            // getScheduledETag and getSeriesETag; the first slot is filled with an empty string.
            return SCRATCHPromise.<ETagData<Recordings>>resolved(new RecordingsETagData("",
                                                                                        fetchScheduledRecordingsResponse.getETag(),
                                                                                        fetchSeriesRecordingsResponse.getETag(),
                                                                                        recordingsBuilder.build()));
        }
    }

    /**
     * Maps a successful account state to the account's network, so a null account gives UNKNOWN
     * instead of failing.
     */
    private static class AsNetworkType extends SCRATCHStateDataMapper<TvAccount, NetworkType>
    {
        @Override
        protected NetworkType applyForSuccess(TvAccount tvAccount)
        {
            return tvAccount != null ? tvAccount.getNetwork() : NetworkType.UNKNOWN;
        }
    }
}
