/*
 * Turns the results of a combined recordings fetch into one Recordings value: the main receiver's
 * recorded list, its scheduled data (timers plus daily schedules) and the recorded lists of other
 * receivers. apply reads each value back from LatestValues by its promise, indexes timers by id,
 * keeps the longest recording per program, channel and start, then builds scheduled, skipped and
 * series entries from the daily schedules. Recordings reported in progress are set aside, and the
 * schedule pass runs a second time so that matching schedules carry their npvr data. The instance
 * maps and lists hold the state between these steps, so the order of the steps matters.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.authentication.RecordingsAndReceiverInfoForReceiver;
import ca.evtara.fiberemote.core.authentication.RecordingsAndReceiverInfoForReceiverImpl;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.etagdata.ETagData;
import ca.evtara.fiberemote.core.etagdata.NoETagData;
import ca.evtara.fiberemote.core.etagdata.RecordingsETagData;
import ca.evtara.fiberemote.core.pvr.Recordings;
import ca.evtara.fiberemote.core.pvr.RecordingsCache;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.FrequencyChoice;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrSeriesRecording;
import ca.evtara.fiberemote.ticore.authentication.ReceiverInfo;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves as the success function of a combine-latest promise. The three promise fields are the
 * keys its values are read back by, so they must be the exact instances that were combined.
 */
class CompanionWsV4DthProcessCombinedRequests implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHPromise<ETagData<Recordings>>>
{
    // Timers keyed by timerId
    private final Map<String, PvrScheduledRecordingTimerV4Dth> timersMap = new ConcurrentHashMap<>();

    /**
     * Holds one recording per program, channel and EPG start; when duplicates arrive, the longer
     * one by durationInMin replaces the shorter.
     */
    private final Map<RecordingLinkKey, PvrRecordedRecordingV4Dth> recordingsMap = new ConcurrentHashMap<>();

    /**
     * Main-receiver recordings whose delegate reports isCurrentlyRecording, keyed the same way as
     * a daily schedule lookup so the second schedule pass can find them.
     */
    private final Map<RecordingLinkKey, PvrRecordedRecordingV4DthDelegate> currentRecordingsMap = new ConcurrentHashMap<>();

    /**
     * One series entry per timer id, only for timers whose frequency is not ONCE; the first
     * schedule creates the entry and later schedules are added to it.
     */
    private final Map<String, PvrTimersToSeriesV4DthDelegate> pvrSeriesRecordings = new ConcurrentHashMap<>();

    /**
     * Scheduled entries: schedules that are not skipped, plus conflicted ones even when they are
     * skipped.
     */
    private final List<PvrScheduledRecording> pvrScheduledRecordingsList = new ArrayList<>();

    /**
     * Skipped schedules that are not conflicted.
     */
    private final List<PvrScheduledRecording> pvrSkippedRecordingsList = new ArrayList<>();

    private final List<PvrSeriesRecording> pvrSeriesRecordingsList = new ArrayList<>();

    /**
     * Finished recordings of the main receiver only; in-progress ones go to currentRecordingsMap
     * instead.
     */
    private final List<PvrRecordedRecording> pvrRecordedRecordingsList = new ArrayList<>();

    private final SCRATCHPromise<NoETagData<List<PvrRecordedRecordingV4Dth>>> recordedRecordingsKey;

    private final SCRATCHPromise<NoETagData<PvrScheduledRecordingV4Dth>> combinedScheduledRecordingsKey;

    private final Map<String, SCRATCHPromise<NoETagData<List<PvrRecordedRecordingV4Dth>>>> combinedAdditionalReceiversRecordingsKey;

    /**
     * Other receivers in output order; each gets an entry in the result even when it was not
     * fetched.
     */
    private final List<ReceiverInfo> additionalReceiversToQuery;
    private final String tvAccountId;
    private final ReceiverInfo receiver;
    private final DateProvider dateProvider;

    public CompanionWsV4DthProcessCombinedRequests(SCRATCHPromise<NoETagData<List<PvrRecordedRecordingV4Dth>>> recordedRecordingsKey,
                                                   SCRATCHPromise<NoETagData<PvrScheduledRecordingV4Dth>> combinedScheduledRecordingsKey,
                                                   Map<String, SCRATCHPromise<NoETagData<List<PvrRecordedRecordingV4Dth>>>> combinedAdditionalReceiversRecordingsKey,
                                                   List<ReceiverInfo> additionalReceiversToQuery,
                                                   String tvAccountId,
                                                   ReceiverInfo receiver,
                                                   DateProvider dateProvider)
    {
        this.recordedRecordingsKey = recordedRecordingsKey;
        this.combinedScheduledRecordingsKey = combinedScheduledRecordingsKey;
        this.combinedAdditionalReceiversRecordingsKey = combinedAdditionalReceiversRecordingsKey;
        this.additionalReceiversToQuery = additionalReceiversToQuery;
        this.tvAccountId = tvAccountId;
        this.receiver = receiver;
        this.dateProvider = dateProvider;
    }

    @Override
    public SCRATCHPromise<ETagData<Recordings>> apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
    {
        // The main receiver's two values are read without any check, so both promises must be in
        // the combined set.
        final List<PvrRecordedRecordingV4Dth> recordedRecordingsList = latestValues.from(recordedRecordingsKey).get();
        final PvrScheduledRecordingV4Dth pvrScheduledRecording = latestValues.from(combinedScheduledRecordingsKey).get();

        final Map<String, List<PvrRecordedRecordingV4Dth>> receiversIdToRecordedRecordingsListMap = new HashMap<>();
        if (SCRATCHCollectionUtils.isNotEmpty(combinedAdditionalReceiversRecordingsKey))
        {
            for (ReceiverInfo receiverToQuery : additionalReceiversToQuery)
            {
                // The promise object itself is the key into LatestValues, so this must be the same
                // instance that was appended to the combine builder. A receiver that was not
                // connected was not fetched and has no promise.
                SCRATCHPromise<NoETagData<List<PvrRecordedRecordingV4Dth>>> promiseRecordedRecordingsList = combinedAdditionalReceiversRecordingsKey.get(receiverToQuery.receiverId());
                if (promiseRecordedRecordingsList != null)
                {
                    List<PvrRecordedRecordingV4Dth> recordedRecordingsRecordingForReceiver = latestValues.from(promiseRecordedRecordingsList).get();
                    receiversIdToRecordedRecordingsListMap.put(receiverToQuery.receiverId(), recordedRecordingsRecordingForReceiver);
                }
            }
        }

        Map<String, List<PvrRecordedRecordingV4Dth>> combinedRecordedRecordings = new HashMap<>();
        // Copies each other receiver's list in additionalReceiversToQuery order and stores null
        // for a receiver without a promise. Example: with A connected and B not, the first map
        // holds only A, this map holds A with its list and B with null, and B later gets an empty
        // recorded list. When no receiver was fetched, this map stays empty.
        if (!receiversIdToRecordedRecordingsListMap.isEmpty())
        {
            for (ReceiverInfo receiverToQuery : additionalReceiversToQuery)
            {
                String receiverId = receiverToQuery.receiverId();
                List<PvrRecordedRecordingV4Dth> recordedRecordingsListForReceiver = receiversIdToRecordedRecordingsListMap.get(receiverId);
                combinedRecordedRecordings.put(receiverId, recordedRecordingsListForReceiver);
            }
        }

        // Loop through pvrScheduledRecording.timers and index them by timer id
        for (PvrScheduledRecordingTimerV4Dth pvrScheduledRecordingTimer : pvrScheduledRecording.timers())
        {
            // A repeated timer id keeps the last timer seen.
            timersMap.put(pvrScheduledRecordingTimer.timerId(), pvrScheduledRecordingTimer);
        }

        // Loop through recordedRecordingsList and keep the longest recording for each key
        for (PvrRecordedRecordingV4Dth pvrRecordedRecording : recordedRecordingsList)
        {
            RecordingLinkKey recordingLinkKey = new RecordingLinkKey(pvrRecordedRecording);
            PvrRecordedRecordingV4Dth existingRecording = recordingsMap.get(recordingLinkKey);
            // The strict comparison keeps the first of two equal-length copies. Example: copies of
            // 30 and 45 minutes share a key, so the 45-minute one is kept whatever their order.
            if (existingRecording == null || existingRecording.durationInMin() < pvrRecordedRecording.durationInMin())
            {
                recordingsMap.put(recordingLinkKey, pvrRecordedRecording);
            }
        }

        // Loop through dailySchedules and add it to a list of scheduled recordings
        loopThroughScheduledRecordingsAndComposeSeriesBasedOnTimers(pvrScheduledRecording.dailySchedules());

        RecordingsCache<PvrScheduledRecording> recordingsCache = new RecordingsCache<>(pvrScheduledRecordingsList);
        // Must run before the second pass because it fills currentRecordingsMap, and it builds its
        // delegates with the cache from the first pass.
        excludeCurrentlyRecordingRecordingsFromList(recordingsMap.values(), recordingsCache);
        // The recordings in progress are known only now: the daily schedules are processed again
        // so that those matching one take its npvr data. The cache keeps the first pass's
        // schedules, whose start and duration that copy leaves as they were.
        pvrScheduledRecordingsList.clear();
        pvrSkippedRecordingsList.clear();
        pvrSeriesRecordings.clear();
        loopThroughScheduledRecordingsAndComposeSeriesBasedOnTimers(pvrScheduledRecording.dailySchedules());

        // Adding all series recordings in the result
        pvrSeriesRecordingsList.addAll(pvrSeriesRecordings.values());

        // Other receivers are added first and the main receiver last.
        final List<RecordingsAndReceiverInfoForReceiver> recordingsAndReceiverInfoForReceivers = new ArrayList<>();
        if (SCRATCHCollectionUtils.isNotEmpty(additionalReceiversToQuery))
        {
            for (ReceiverInfo receiverInfo : additionalReceiversToQuery)
            {
                List<PvrRecordedRecordingV4Dth> rawRecordedRecordings = combinedRecordedRecordings.get(receiverInfo.receiverId());
                final List<PvrRecordedRecording> recordedRecordings = new ArrayList<>();

                if (SCRATCHCollectionUtils.isNotEmpty(rawRecordedRecordings))
                {
                    for (PvrRecordedRecordingV4Dth recordedRecording : rawRecordedRecordings)
                    {
                        // Each recording is tagged with its own receiver's id but shares the main
                        // receiver's schedule cache.
                        recordedRecordings.add(new PvrRecordedRecordingV4DthDelegate(recordedRecording, receiverInfo.receiverId(), dateProvider, recordingsCache));
                    }
                }

                final RecordingsAndReceiverInfoForReceiverImpl recordingsAndReceiverInfo = RecordingsAndReceiverInfoForReceiverImpl.builder().receiver(receiverInfo)
                                                                                                                                   .recordedRecordings(recordedRecordings)
                                                                                                                                   .build();
                recordingsAndReceiverInfoForReceivers.add(recordingsAndReceiverInfo);
            }
        }
        // The main receiver's entry uses the same list as the recorded recordings, so in-progress
        // recordings appear in neither.
        RecordingsAndReceiverInfoForReceiver mainRecordingsAndReceiverInfoForReceiver = RecordingsAndReceiverInfoForReceiverImpl.builder().receiver(receiver)
                                                                                                                                .recordedRecordings(pvrRecordedRecordingsList)
                                                                                                                                .build();
        recordingsAndReceiverInfoForReceivers.add(mainRecordingsAndReceiverInfoForReceiver);
        Recordings.Builder builder = Recordings.Builder.createEmpty();
        builder.replaceRecordedRecordings(pvrRecordedRecordingsList);
        builder.replaceScheduledRecordings(pvrScheduledRecordingsList);
        builder.replaceSeriesRecordings(pvrSeriesRecordingsList);
        builder.replaceSkippedScheduledRecordings(pvrSkippedRecordingsList);
        builder.replaceAllReceiversRecordings(recordingsAndReceiverInfoForReceivers);

        // Everything is computed synchronously within apply, and the result is handed back as an
        // already resolved promise.
        RecordingsETagData recordingsETagData = new RecordingsETagData("", "", "", builder.build());

        return SCRATCHPromise.resolved(recordingsETagData);
    }

    private void excludeCurrentlyRecordingRecordingsFromList(Collection<PvrRecordedRecordingV4Dth> recordedRecordings, RecordingsCache<PvrScheduledRecording> recordingsCache)
    {

        for (PvrRecordedRecordingV4Dth recording : recordedRecordings)
        {
            // Wrapped with the main receiver's id and the first-pass cache before
            // isCurrentlyRecording is checked.
            PvrRecordedRecordingV4DthDelegate pvrRecordedRecording = new PvrRecordedRecordingV4DthDelegate(recording, receiver.receiverId(), dateProvider, recordingsCache);
            if (pvrRecordedRecording.isCurrentlyRecording())
            {
                // This key uses the delegate's program id, pvr channel id and start date. The
                // schedule lookup uses the schedule's program id, its timer's channel id and its
                // start time, so a recording is linked to a schedule only when all three values
                // match.
                RecordingLinkKey recordingLinkKey = new RecordingLinkKey(pvrRecordedRecording);
                currentRecordingsMap.put(recordingLinkKey, pvrRecordedRecording);
            }
            else
            {
                pvrRecordedRecordingsList.add(pvrRecordedRecording);
            }
        }
    }

    private void loopThroughScheduledRecordingsAndComposeSeriesBasedOnTimers(List<PvrScheduledRecordingDailySchedulesV4Dth> recordings)
    {
        for (PvrScheduledRecordingDailySchedulesV4Dth dailySchedule : recordings)
        {
            PvrScheduledRecordingTimerV4Dth correspondingTimer = timersMap.get(dailySchedule.timerId());
            // Kept as scheduled when skipped is exactly FALSE or conflicted is TRUE. Examples:
            // skipped TRUE and conflicted TRUE goes here; skipped TRUE and conflicted not TRUE
            // goes to the skipped list; skipped null with conflicted not TRUE is dropped, as is
            // any schedule whose timer is unknown.
            if (correspondingTimer != null && (Boolean.FALSE.equals(dailySchedule.skipped()) || Boolean.TRUE.equals(dailySchedule.conflicted())))
            {
                RecordingLinkKey recordingLinkKey = new RecordingLinkKey(dailySchedule.programId(), correspondingTimer.channelId(), dailySchedule.startTime());
                PvrRecordedRecordingV4DthDelegate recordedRecording = currentRecordingsMap.get(recordingLinkKey);
                if (recordedRecording != null)
                {
                    // Copy the npvr data of the recording currently in progress onto the schedule
                    dailySchedule = PvrScheduledRecordingDailySchedulesV4DthImpl.builder(dailySchedule)
                                                                                .npvrToken(recordedRecording.getNpvrToken())
                                                                                .npvrAvailabilityStartTime(recordedRecording.getNpvrAvailabilityStartTime())
                                                                                .npvrAvailabilityEndTime(recordedRecording.getNpvrAvailabilityEndTime())
                                                                                .rights(recordedRecording.getRights())
                                                                                .build();
                }

                pvrScheduledRecordingsList.add(new PvrDailyScheduledToScheduledV4DthDelegate(correspondingTimer, dailySchedule, tvAccountId, receiver.receiverId()));

                // ONCE timers produce only the scheduled entry above and no series.
                if (correspondingTimer.frequency() != FrequencyChoice.ONCE)
                {
                    PvrTimersToSeriesV4DthDelegate series = pvrSeriesRecordings.get(dailySchedule.timerId());

                    if (series == null)
                    {
                        pvrSeriesRecordings.put(dailySchedule.timerId(), new PvrTimersToSeriesV4DthDelegate(correspondingTimer, tvAccountId, receiver.receiverId(), dailySchedule));
                    }
                    else
                    {
                        series.addSchedule(dailySchedule);
                    }
                }
            }
            else if (correspondingTimer != null && Boolean.TRUE.equals(dailySchedule.skipped()))
            {
                PvrScheduledRecordingDailySchedulesV4Dth skippedScheduledRecording = dailySchedule;
                // Skipped entries are not added to any series.
                pvrSkippedRecordingsList.add(new PvrDailyScheduledToScheduledV4DthDelegate(correspondingTimer, skippedScheduledRecording, tvAccountId, receiver.receiverId()));
            }
        }
    }

    /**
     * Value key for linking a recording to a daily schedule. equals and hashCode dereference all
     * three fields, so none may be null when the key is stored or compared.
     */
    private static class RecordingLinkKey
    {
        private final String programId;
        private final String channelId;
        private final KompatInstant startDate;

        RecordingLinkKey(String programId, String channelId, KompatInstant startDate)
        {
            this.programId = programId;
            this.channelId = channelId;
            this.startDate = startDate;
        }

        RecordingLinkKey(PvrRecordedRecordingV4Dth pvrRecordedRecordingV4Dth)
        {
            // Keys a raw recording by its EPG start time, the field the duplicate check in apply
            // relies on.
            this(pvrRecordedRecordingV4Dth.programId(), pvrRecordedRecordingV4Dth.channelId(), pvrRecordedRecordingV4Dth.epgStartTime());
        }

        RecordingLinkKey(PvrRecordedRecordingV4DthDelegate pvrRecordedRecordingV4DthDelegate)
        {
            this(pvrRecordedRecordingV4DthDelegate.getProgramId(), pvrRecordedRecordingV4DthDelegate.getPvrChannelId(), pvrRecordedRecordingV4DthDelegate.getStartDate());
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            RecordingLinkKey that = (RecordingLinkKey) o;

            if (!programId.equals(that.programId)) return false;
            if (!channelId.equals(that.channelId)) return false;
            return startDate.equals(that.startDate);
        }

        @Override
        public int hashCode()
        {
            int result = programId.hashCode();
            result = 31 * result + channelId.hashCode();
            result = 31 * result + startDate.hashCode();
            return result;
        }
    }
}
