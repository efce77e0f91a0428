/*
 * Simulates a PVR backend by keeping scheduled, series and recorded recordings in in-memory lists
 * that every operation reads and changes in place. The constructor builds three fake channels and
 * can seed the lists with standalone items, every other item of one channel, and one series rule
 * whose items are expanded from another channel's schedule. Schedule, update and cancel operations
 * edit those shared lists. The fetch operation packs the current lists into one Recordings result.
 * Conflicts are flagged only when at least four padded time windows overlap, and
 * conflict-resolution operations reply with success after a delay driven by the dispatch queue and
 * alarm clock.
 */
package ca.evtara.fiberemote.core.pvr.fake;

import ca.evtara.fiberemote.core.Error;
import ca.evtara.fiberemote.core.authentication.RecordingsAndReceiverInfoForReceiver;
import ca.evtara.fiberemote.core.authentication.RecordingsAndReceiverInfoForReceiverImpl;
import ca.evtara.fiberemote.core.epg.fake.impl.FakeBaseChannel;
import ca.evtara.fiberemote.core.epg.fake.impl.FakeChannel24;
import ca.evtara.fiberemote.core.epg.fake.impl.FakeChannelGOT;
import ca.evtara.fiberemote.core.epg.fake.impl.FakeChannelSesameStreet;
import ca.evtara.fiberemote.core.epg.fake.impl.FakeProgramInfo;
import ca.evtara.fiberemote.core.epg.fake.impl.FakeProgramInfoGenerator;
import ca.evtara.fiberemote.core.epg.fake.impl.FakeProgramInfoGeneratorImpl;
import ca.evtara.fiberemote.core.epg.impl.ScheduleItemDto;
import ca.evtara.fiberemote.core.etagdata.ETagData;
import ca.evtara.fiberemote.core.etagdata.RecordingsETagData;
import ca.evtara.fiberemote.core.parentalcontrol.operation.fake.DelayedScratchOperation;
import ca.evtara.fiberemote.core.pvr.BasePvrItem;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.PvrOperationFactory;
import ca.evtara.fiberemote.core.pvr.Recordings;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrScheduledConflict;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrSeriesConflict;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrSeriesConflictImpl;
import ca.evtara.fiberemote.core.pvr.entity.PvrRecordedRecordingImpl;
import ca.evtara.fiberemote.core.pvr.entity.PvrScheduledRecordingImpl;
import ca.evtara.fiberemote.core.pvr.entity.PvrSeriesRecordingDto;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.recorded.UpdatedRecordedRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.FirstRunRerunChoice;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepAtMost;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;
import ca.evtara.fiberemote.core.pvr.scheduled.NewScheduledRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrSeriesRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.StartTimeChoice;
import ca.evtara.fiberemote.core.pvr.scheduled.UpdatedRecording;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.PvrType;
import ca.evtara.fiberemote.ticore.authentication.ReceiverInfo;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.kompat.datetime.KompatClock;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements PvrOperationFactory with no network calls; each returned promise is settled from the
 * state held in the lists below.
 */
public class FakePvrOperationFactory implements PvrOperationFactory
{
    /**
     * PVR type given to every PvrScheduledRecordingImpl built here, both the expanded channel
     * items and the probe used for series conflict checks.
     */
    private static final PvrType PVR_TYPE = PvrType.MEDIAROOM;

    /**
     * Holds standalone scheduled recordings and the items expanded from series rules; expanded
     * items carry the channel's series id in pvrSeriesId, which is how series update and cancel
     * find them. FakeScheduleRecordingOperation gets this same list reference, so its additions
     * land here.
     */
    private final List<PvrScheduledRecording> fakePvrScheduledRecordings = new ArrayList<>();
    /**
     * Series rules; update and cancel look them up by recordingSeriesId, while pvrSeriesId links a
     * rule to its channel and to its scheduled items.
     */
    private final List<PvrSeriesRecording> fakePvrSeriesRecordings = new ArrayList<>();
    /**
     * Recorded recordings; only those flagged as currently recording take part in conflict
     * detection.
     */
    private final List<PvrRecordedRecording> fakePvrRecordedRecording = new ArrayList<>();
    private final Recordings fakePvrCombinedRecordings = Recordings.Builder.createEmpty().build();
    /**
     * Channels searched by series id when a series rule is expanded into scheduled items; the
     * first channel whose series id matches is used.
     */
    private final List<FakeBaseChannel> fakeChannels = new ArrayList<>();

    /**
     * Kept only to build the delayed conflict-resolution operations.
     */
    private final SCRATCHDispatchQueue dispatchQueue;
    private final SCRATCHAlarmClock alarmClock;
    /**
     * Kept in fields so includeFakeRecordings can seed episode items from this channel and a
     * series rule from fakeGOTChannel after construction.
     */
    private final FakeBaseChannel fake24Channel;
    private final FakeBaseChannel fakeGOTChannel;

    /**
     * Delegates with addEpisodesAndSeriesRecordings set to true, so seeding with overrideData also
     * adds the episode and series items.
     */
    public FakePvrOperationFactory(SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, SCRATCHAlarmClock alarmClock, SCRATCHTimer timer, boolean overrideData)
    {
        this(operationQueue, dispatchQueue, alarmClock, overrideData, true);
    }

    public FakePvrOperationFactory(SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, SCRATCHAlarmClock alarmClock, boolean overrideData, boolean addEpisodesAndSeriesRecordings)
    {
        this.dispatchQueue = dispatchQueue;
        this.alarmClock = alarmClock;

        // One generator is shared by all three channels.
        FakeProgramInfoGeneratorImpl fakeProgramInfoGenerator = new FakeProgramInfoGeneratorImpl();
        fake24Channel = new FakeChannel24(operationQueue, dispatchQueue, fakeProgramInfoGenerator);
        fakeChannels.add(fake24Channel);

        fakeGOTChannel = new FakeChannelGOT(operationQueue, dispatchQueue, fakeProgramInfoGenerator);
        fakeChannels.add(fakeGOTChannel);

        fakeChannels.add(new FakeChannelSesameStreet(operationQueue, dispatchQueue, fakeProgramInfoGenerator));

        // When overrideData is false, every list starts empty until includeFakeRecordings is
        // called.
        if (overrideData)
        {
            includeFakeRecordings(addEpisodesAndSeriesRecordings);
        }
    }

    /**
     * Resets the recorded and scheduled lists and refills them with 30 items each, then optionally
     * adds channel-based items. The series list is not cleared here, so each call with true
     * appends one more series rule.
     */
    public void includeFakeRecordings(boolean addEpisodesAndSeriesRecordings)
    {
        fakePvrRecordedRecording.clear();
        fakePvrScheduledRecordings.clear();

        //add non-episode recorded recordings.
        for (int count = 1; count <= 30; ++count)
        {
            // Items are built from an index running 1 to 30, giving 30 recorded recordings.
            fakePvrRecordedRecording.add(FakePvrRecordedRecording.createFakeRecordedRecording(count));
        }

        //add non-episode scheduled recordings.
        for (int count = 1; count <= 30; ++count)
        {
            // Likewise 30 standalone scheduled recordings, indexed 1 to 30.
            FakePvrScheduledRecording fakeScheduledRecording = FakePvrScheduledRecording.createFakeScheduledRecording(count);
            fakePvrScheduledRecordings.add(fakeScheduledRecording);
        }

        //add episode recordings and the GOT series.
        if (addEpisodesAndSeriesRecordings)
        {
            // Episodes come from a window starting now; the series items added next come from a
            // window starting 24 hours back.
            addEpisodeRecordings(fake24Channel);
            addSeriesRecording(fakeGOTChannel);
        }
    }

    /**
     * Adds a series rule tied to the channel's series id and immediately creates scheduled items
     * for the channel's schedule from 24 hours ago onward, so the seeded series already has past
     * and future items.
     */
    public void addSeriesRecording(FakeBaseChannel fakeChannel)
    {
        PvrSeriesRecordingDto seriesRecording = new PvrSeriesRecordingDto();

        seriesRecording.setPvrChannelId(fakeChannel.getPvrChannelId());
        seriesRecording.setPvrSeriesId(fakeChannel.getSeriesId());
        // The channel id list is fixed to a single "2" whatever channel is passed.
        seriesRecording.setChannelIds(TiCollectionsUtils.listOf("2"));
        seriesRecording.setFirstRunRerunChoice(FirstRunRerunChoice.ANY);
        seriesRecording.setStartTimeChoice(StartTimeChoice.ANY_TIME);
        seriesRecording.setKeepUntil(KeepUntil.FOREVER);
        // The key that series update and cancel match on is the series id with "2" appended, so a
        // series id "S" gives "S2".
        seriesRecording.setRecordingSeriesId(fakeChannel.getSeriesId() + "2");
        fakePvrSeriesRecordings.add(seriesRecording);

        createRecordedItems(fakeChannel, getChannelScheduleItems(fakeChannel, 24));
    }

    /**
     * The window starts startOffsetInHours before now, and the range argument is 14 days in
     * minutes (20160) minus the offset as a plain number; an offset of 0 gives 20160 and an offset
     * of 24 gives 20136.
     */
    private List<ScheduleItemDto> getChannelScheduleItems(FakeBaseChannel fakeChannel, int startOffsetInHours)
    {
        // Reads the system clock directly, so the window follows real time and not the injected
        // alarmClock.
        KompatInstant now = KompatClock.System.INSTANCE.now();
        List<ScheduleItemDto> scheduleItems = fakeChannel.getScheduleItemsInRange(SCRATCHDateUtils.addHours(now, -startOffsetInHours), (int) SCRATCHDateUtils.daysToMinutes(14) - startOffsetInHours);
        return scheduleItems;
    }

    /**
     * Records every other item of the channel's window from now, taking indexes 0, 2, 4 and so on;
     * five schedule items give three recordings.
     */
    private void addEpisodeRecordings(FakeBaseChannel fakeChannel)
    {
        List<ScheduleItemDto> scheduleItems = getChannelScheduleItems(fakeChannel, 0);
        List<ScheduleItemDto> episodeItems = new ArrayList<>();

        //record every other item.
        for (int count = 0; count < scheduleItems.size(); count += 2)
        {
            episodeItems.add(scheduleItems.get(count));
        }

        createRecordedItems(fakeChannel, episodeItems);
    }

    /**
     * Turns each schedule item into a scheduled recording with no start padding, FOREVER retention
     * and the channel's series id, which ties it to that channel's series rule. Recording ids are
     * consecutive numbers from the channel's program id base times 1000, so a base of 3 gives
     * "3000", "3001" and so on. The counter is local, so each call for the same channel starts
     * again at the same first id.
     */
    private void createRecordedItems(final FakeBaseChannel fakeChannel, List<ScheduleItemDto> recordingItems)
    {
        int channelIDBase = fakeChannel.getProgramIDBase()*1000;

        for (ScheduleItemDto scheduleItem : recordingItems)
        {
            PvrScheduledRecordingImpl fakeScheduledRecording = new PvrScheduledRecordingImpl(PVR_TYPE, "DummyTvAccountId");
            fakeScheduledRecording.setPvrChannelId(fakeChannel.getPvrChannelId());
            fakeScheduledRecording.setStartPaddingDurationInMinutes(0);
            fakeScheduledRecording.setProgramId(scheduleItem.getProgramId());
            fakeScheduledRecording.setRecordingId(String.valueOf(channelIDBase++));
            fakeScheduledRecording.setTitle(scheduleItem.getTitle());
            // The duration is narrowed to int for the setter.
            fakeScheduledRecording.setStartDateAndDurationInMinutes(scheduleItem.getStartDate(), (int) scheduleItem.getDurationInMinutes());
            fakeScheduledRecording.setKeepUntil(KeepUntil.FOREVER);
            fakeScheduledRecording.setPvrSeriesId(fakeChannel.getSeriesId());
            FakeProgramInfoGenerator.Factory.getInstance();
            fakePvrScheduledRecordings.add(fakeScheduledRecording);
        }
    }

    /**
     * Only the given recording gets its conflict flag set; the other recordings it overlaps are
     * left as they are.
     */
    private void checkForSchedulingConflicts(FakePvrScheduledRecording scheduledRecording)
    {
        List<BaseSinglePvrItem> pvrItems = findLocalScheduledRecordingsConflicts(scheduledRecording);
        if (!pvrItems.isEmpty())
        {
            scheduledRecording.setConflictedFlag(true);
        }
    }

    /**
     * Tests a series rule by probing a 60-minute window without padding at the rule's start date;
     * if four or more recordings overlap it, a PvrSeriesConflictImpl is attached to the rule.
     */
    private void checkForSeriesConflict(FakePvrSeriesRecording fakeSeriesRecording)
    {
        PvrScheduledRecordingImpl scheduledSeriesRecording = new PvrScheduledRecordingImpl(PVR_TYPE, "DummyTvAccountId");
        scheduledSeriesRecording.setStartDateAndDurationInMinutes(fakeSeriesRecording.getStartDate(), 60);
        scheduledSeriesRecording.setRecordingId("");

        List<BaseSinglePvrItem> pvrItems = findLocalScheduledRecordingsConflicts(scheduledSeriesRecording);
        if (!pvrItems.isEmpty())
        {
            fakeSeriesRecording.setPvrSeriesConflict(new PvrSeriesConflictImpl(fakeSeriesRecording, "dummy"));
        }
    }

    /**
     * Collects the stored recordings whose padded windows overlap the given one: scheduled
     * recordings not yet in conflict and recorded recordings still in progress, each skipped if it
     * shares the given recording id.
     */
    private List<BaseSinglePvrItem> findLocalScheduledRecordingsConflicts(PvrScheduledRecording scheduledRecording)
    {
        List<BaseSinglePvrItem> conflictedRecordings = new ArrayList<>();
        // The window runs from start minus start padding to start plus duration plus end padding;
        // a 20:00 start with 60 minutes, 5 minutes of start padding and 10 of end padding covers
        // 19:55 to 21:10.
        KompatInstant scheduledRecordingStartDate = SCRATCHDateUtils.addMinutes(scheduledRecording.getStartDate(), -scheduledRecording.getStartPaddingDurationInMinutes());
        KompatInstant scheduledRecordingEndDate = SCRATCHDateUtils.addMinutes(scheduledRecording.getStartDate(), scheduledRecording.getDurationInMinutes() + scheduledRecording.getEndPaddingDurationInMinutes());

        for (PvrScheduledRecording otherScheduledRecording : fakePvrScheduledRecordings)
        {
            KompatInstant startDate = SCRATCHDateUtils.addMinutes(otherScheduledRecording.getStartDate(), -otherScheduledRecording.getStartPaddingDurationInMinutes());
            KompatInstant endDate = SCRATCHDateUtils.addMinutes(otherScheduledRecording.getStartDate(), otherScheduledRecording.getDurationInMinutes() + otherScheduledRecording.getEndPaddingDurationInMinutes());

            // Recordings already flagged as conflicted are left out, so they do not count toward
            // the threshold below.
            if (otherScheduledRecording.isInConflict())
            {
                continue;
            }

            // Excludes the recording itself, which the scheduling operations add to this list
            // before the check runs.
            if (otherScheduledRecording.getRecordingId().equals(scheduledRecording.getRecordingId()))
            {
                continue;
            }

            if (SCRATCHDateUtils.dateRangesAreOverlapping(scheduledRecordingStartDate, scheduledRecordingEndDate, startDate, endDate))
            {
                conflictedRecordings.add(otherScheduledRecording);
            }
        }

        for (PvrRecordedRecording recordedRecording : fakePvrRecordedRecording)
        {
            // Recorded windows begin at the start date with no start padding subtracted.
            KompatInstant startDate = recordedRecording.getStartDate();
            KompatInstant endDate = SCRATCHDateUtils.addMinutes(recordedRecording.getStartDate(), recordedRecording.getDurationInMinutes() + recordedRecording.getEndPaddingDurationInMinutes());

            // Only recordings in progress can clash with a scheduled one here.
            if (!recordedRecording.isCurrentlyRecording())
            {
                continue;
            }

            if (recordedRecording.getRecordingId().equals(scheduledRecording.getRecordingId()))
            {
                continue;
            }

            if (SCRATCHDateUtils.dateRangesAreOverlapping(scheduledRecordingStartDate, scheduledRecordingEndDate, startDate, endDate))
            {
                conflictedRecordings.add(recordedRecording);
            }
        }

        //only report a conflict when at least four recordings overlap.
        if (conflictedRecordings.size() < 4)
        {
            // With one to three overlaps a new empty list comes back, so callers that test
            // isEmpty() flag nothing.
            return new ArrayList<>();
        }

        return conflictedRecordings;
    }

    /**
     * Expands a series rule into scheduled items from the first channel whose series id equals the
     * rule's pvrSeriesId, using a window starting now. If no channel matches, nothing is created.
     */
    private void explodeSeriesRecordingIntoScheduleItems(FakePvrSeriesRecording seriesRecording)
    {
        String pvrSeriesId = seriesRecording.getPvrSeriesId();

        FakeBaseChannel fakeChannel = null;

        for (FakeBaseChannel potentialFakeChannel : fakeChannels)
        {
            if (pvrSeriesId.equals(potentialFakeChannel.getSeriesId()))
            {
                fakeChannel = potentialFakeChannel;
                break;
            }
        }

        // An unmatched series id ends the expansion quietly; the caller still stores the rule.
        if (fakeChannel == null)
        {
            return;
        }

        List<ScheduleItemDto> scheduleItems = getChannelScheduleItems(fakeChannel, 0);

        // ANY keeps every item in the window; FIRST_RUN_ONLY keeps only the items marked new.
        switch (seriesRecording.getFirstRunRerunChoice())
        {
            case ANY:
                break;

            case FIRST_RUN_ONLY:
            {
                List<ScheduleItemDto> firstRunItems = new ArrayList<>();

                for (ScheduleItemDto scheduleItem : scheduleItems)
                {
                    if (scheduleItem.isNew())
                    {
                        firstRunItems.add(scheduleItem);
                    }
                }

                scheduleItems = firstRunItems;
            }
            break;

            // Any other choice throws from inside the calling operation's start().
            default:
                throw new UnexpectedEnumValueException(seriesRecording.getFirstRunRerunChoice());
        }


        // Ids restart from the channel's base, so expanding the same channel again yields the same
        // recording ids.
        createRecordedItems(fakeChannel, scheduleItems);
    }

    /**
     * Builds the standalone scheduling operation on the factory's recorded and scheduled lists and
     * returns it as a no-content promise.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> createScheduleRecordingOperation(NewScheduledRecording newScheduledRecording, String tvAccountId, ReceiverInfo receiverInfo, PvrScheduledRecording existingScheduledRecording)
    {
        return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(new FakeScheduleRecordingOperation(newScheduledRecording, fakePvrRecordedRecording, fakePvrScheduledRecordings));
    }

    /**
     * Creates a series rule from the request, expands it into scheduled items, stores it and then
     * checks it for conflicts, all within start().
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> createScheduleRecordingSeriesOperation(final NewScheduledRecording newScheduledRecording, String tvAccountId, ReceiverInfo receiverInfo, PvrScheduledRecording existingScheduledRecording)
    {
        return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(new SCRATCHShallowOperation<SCRATCHNoContent>()
        {
            @Override
            public void start()
            {
                super.start();

                FakePvrSeriesRecording seriesRecording = new FakePvrSeriesRecording();

                seriesRecording.setPvrChannelId(newScheduledRecording.getPvrChannelId().id());
                // The pvrSeriesId is this fixed text, and expansion looks up a channel by that
                // value.
                seriesRecording.setPvrSeriesId("Dummy pvr series id");
                seriesRecording.setTitle("Series");
                seriesRecording.setCancelled(false);
                seriesRecording.setStartDate(newScheduledRecording.getStartDate());
                seriesRecording.setProgramId(newScheduledRecording.getProgramId());
                seriesRecording.setStartDate(newScheduledRecording.getStartDate());
                seriesRecording.setKeepUntil(newScheduledRecording.getKeepUntil());
                seriesRecording.setStartPaddingDurationInMinutes(newScheduledRecording.getStartPaddingDurationInMinutes());
                seriesRecording.setEndPaddingDurationInMinutes(newScheduledRecording.getEndPaddingDurationInMinutes());
                seriesRecording.setKeepAtMost(newScheduledRecording.getKeepAtMost());
                seriesRecording.setStartTimeChoice(newScheduledRecording.getStartTimeChoice());
                seriesRecording.setFirstRunRerunChoice(newScheduledRecording.getFirstRunRerunChoice());

                // Expansion runs before the rule is stored; it only adds to the scheduled list.
                explodeSeriesRecordingIntoScheduleItems(seriesRecording);

                fakePvrSeriesRecordings.add(seriesRecording);

                // Runs after expansion, so the probe window is compared against a scheduled list
                // that already holds the new series items.
                checkForSeriesConflict(seriesRecording);

                // Success is dispatched even if expansion found no matching channel and created no
                // items.
                dispatchSuccess(SCRATCHNoContent.sharedInstance());
            }
        });
    }

    /**
     * Wraps the recorded-recording update, which needs both a stored recording and the caller's
     * current recording to succeed.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> createUpdateStandaloneRecordedRecordingOperation(UpdatedRecordedRecording updatedRecordedRecording, String tvAccountId, BaseSinglePvrItem currentRecording)
    {
        return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(new FakeUpdateRecordedRecordingOperation(updatedRecordedRecording, currentRecording));
    }

    /**
     * Wraps the standalone update, which replaces a stored scheduled recording that has the same
     * recording id.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> createUpdateStandaloneScheduledRecordingOperation(final UpdatedRecording updatedRecording, String tvAccountId)
    {
        return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(new FakeUpdateStandaloneRecordingOperation(updatedRecording));
    }

    /**
     * Replaces a series rule found by recordingSeriesId: builds a new rule from the old one's
     * identity and the update's settings, removes every scheduled item with the old pvrSeriesId,
     * regenerates items from the channel, swaps the rule and rechecks conflicts. An unknown
     * recordingSeriesId dispatches a 404 error instead.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> createUpdateSeriesRecordingOperation(final UpdatedRecording updatedRecording, final String recordingSeriesId, String tvAccountId)
    {
        return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(new SCRATCHShallowOperation<SCRATCHNoContent>()
        {
            @Override
            public void start()
            {
                super.start();

                PvrSeriesRecording existingSeriesRecording = null;

                // The loop does not stop at a match, so with duplicate keys the last matching rule
                // is the one replaced.
                for (PvrSeriesRecording seriesRecording : fakePvrSeriesRecordings)
                {
                    if (seriesRecording.getRecordingSeriesId().equals(recordingSeriesId))
                    {
                        existingSeriesRecording = seriesRecording;
                    }
                }

                if (existingSeriesRecording == null)
                {
                    List<SCRATCHOperationError> errors = new ArrayList<>();
                    errors.add(new Error(404, "Not found", "PVR_RECORDING_NOT_FOUND"));
                    dispatchErrors(errors);
                    return;
                }

                // The replacement keeps the old pvrSeriesId, program, channels and start date, and
                // takes retention, padding and choice settings from the update.
                FakePvrSeriesRecording newSeriesRecording = new FakePvrSeriesRecording();
                newSeriesRecording.setPvrSeriesId(existingSeriesRecording.getPvrSeriesId());
                newSeriesRecording.setProgramId(existingSeriesRecording.getProgramId());
                newSeriesRecording.setChannelIds(existingSeriesRecording.getChannelIds());
                newSeriesRecording.setTitle("Series " + existingSeriesRecording.getPvrSeriesId());
                newSeriesRecording.setCancelled(false);
                newSeriesRecording.setStartDate(existingSeriesRecording.getStartDate());
                newSeriesRecording.setKeepUntil(updatedRecording.getKeepUntil());
                // A null padding in the update means none was given and becomes 0, for both start
                // and end padding.
                newSeriesRecording.setStartPaddingDurationInMinutes(updatedRecording.getStartPadding() != null ? updatedRecording.getStartPadding() : 0);
                newSeriesRecording.setEndPaddingDurationInMinutes(updatedRecording.getEndPadding() != null ? updatedRecording.getEndPadding() : 0);
                // When no keepAtMost is given, 0 is passed, and KeepAtMost.findBestMatch picks the
                // value together with keepUntil.
                newSeriesRecording.setKeepAtMost(KeepAtMost.findBestMatch(updatedRecording.getKeepAtMost() != null ? updatedRecording.getKeepAtMost().getNumericalValue() : 0,
                        updatedRecording.getKeepUntil()));
                newSeriesRecording.setStartTimeChoice(updatedRecording.getStartTimeChoice());
                newSeriesRecording.setFirstRunRerunChoice(updatedRecording.getFirstRunRerunChoice());

                //remove existing recordings tied to this series.
                for (Iterator<PvrScheduledRecording> iterator = fakePvrScheduledRecordings.iterator(); iterator.hasNext(); )
                {
                    BasePvrItem existingRecording = iterator.next();

                    // Removing through the iterator lets the list shrink during the loop; calling
                    // remove on the list inside an enhanced for loop would throw
                    // ConcurrentModificationException.
                    if (existingSeriesRecording.getPvrSeriesId().equals(existingRecording.getPvrSeriesId()))
                    {
                        iterator.remove();
                    }
                }

                // Uses the update's FirstRunRerunChoice, so switching to FIRST_RUN_ONLY
                // regenerates only new items; the ids repeat those removed above because the
                // counter restarts at the channel base.
                explodeSeriesRecordingIntoScheduleItems(newSeriesRecording);

                // Remove then add moves the updated rule to the end of the list.
                fakePvrSeriesRecordings.remove(existingSeriesRecording);
                fakePvrSeriesRecordings.add(newSeriesRecording);

                // Runs after the new items are in the scheduled list, as in series creation.
                checkForSeriesConflict(newSeriesRecording);

                dispatchSuccess(SCRATCHNoContent.sharedInstance());
            }
        });
    }

    /**
     * Inner class so start() can read and replace entries in the factory's scheduled list.
     */
    public class FakeUpdateStandaloneRecordingOperation extends SCRATCHShallowOperation<SCRATCHNoContent>
    {
        private final UpdatedRecording updatedRecording;

        public FakeUpdateStandaloneRecordingOperation(UpdatedRecording updatedRecording)
        {
            this.updatedRecording = updatedRecording;
        }

        @Override
        public void start()
        {
            super.start();

            PvrScheduledRecording existingScheduledRecording = null;

            // With no break, the last scheduled recording with the requested id is the one
            // replaced.
            for (PvrScheduledRecording scheduledRecording : fakePvrScheduledRecordings)
            {
                if (scheduledRecording.getRecordingId().equals(updatedRecording.getRecordingId()))
                {
                    existingScheduledRecording = scheduledRecording;
                }
            }

            if (existingScheduledRecording == null)
            {
                // A missing recording ends with a single 404 error that has no domain.
                dispatchError(new SCRATCHOperationError()
                {
                    @Override
                    public int getCode()
                    {
                        return 404;
                    }

                    @Override
                    public String getDomain()
                    {
                        return null;
                    }

                    @Override
                    public String getMessage()
                    {
                        return "not found";
                    }
                });
                return;
            }

            // The replacement keeps the id, channel, program, timing and descriptive fields of the
            // old entry, and takes keepUntil and padding from the update, with null padding read
            // as 0.
            FakePvrScheduledRecording newScheduledRecording = new FakePvrScheduledRecording(updatedRecording.getRecordingId());
            newScheduledRecording.setPvrChannelId(existingScheduledRecording.getPvrChannelId());
            newScheduledRecording.setProgramId(existingScheduledRecording.getProgramId());
            newScheduledRecording.setStartDateAndDurationInMinutes(existingScheduledRecording.getStartDate(), existingScheduledRecording.getDurationInMinutes());
            newScheduledRecording.setChannelIds(existingScheduledRecording.getChannelIds());
            newScheduledRecording.setTitle(existingScheduledRecording.getTitle());
            newScheduledRecording.setEpisodeTitle(existingScheduledRecording.getEpisodeTitle());
            newScheduledRecording.setShowType(existingScheduledRecording.getShowType());
            newScheduledRecording.setDescription(existingScheduledRecording.getDescription());
            newScheduledRecording.setKeepUntil(updatedRecording.getKeepUntil());
            newScheduledRecording.setStartPaddingDurationInMinutes(updatedRecording.getStartPadding() != null ? updatedRecording.getStartPadding() : 0);
            newScheduledRecording.setEndPaddingDurationInMinutes(updatedRecording.getEndPadding() != null ? updatedRecording.getEndPadding() : 0);

            // The old entry is dropped and the new one appended, so updated recordings move to the
            // end of the list.
            fakePvrScheduledRecordings.remove(existingScheduledRecording);
            fakePvrScheduledRecordings.add(newScheduledRecording);

            // Conflict state is recomputed for the new entry instead of copied; the entry is
            // already in the list and is skipped by the id check.
            checkForSchedulingConflicts(newScheduledRecording);

            dispatchSuccess(SCRATCHNoContent.sharedInstance());
        }
    }

    /**
     * Replaces a recorded recording with a copy carrying the requested changes, which are applied
     * only when present in the update.
     */
    private class FakeUpdateRecordedRecordingOperation extends SCRATCHShallowOperation<SCRATCHNoContent>
    {
        final UpdatedRecordedRecording updatedRecordedRecording;
        final BaseSinglePvrItem currentRecording;

        public FakeUpdateRecordedRecordingOperation(UpdatedRecordedRecording updatedRecordedRecording, BaseSinglePvrItem currentRecording)
        {
            this.updatedRecordedRecording = updatedRecordedRecording;
            this.currentRecording = currentRecording;
        }

        @Override
        public void start()
        {
            PvrRecordedRecordingImpl existingRecordedRecording = null;

            for (Iterator<PvrRecordedRecording> iterator = fakePvrRecordedRecording.iterator(); iterator.hasNext(); )
            {
                PvrRecordedRecording recordedRecording = iterator.next();

                // With no break, the last recorded recording with the requested id is the one
                // used.
                if (recordedRecording.getRecordingId().equals(updatedRecordedRecording.getRecordingId()))
                {
                    // The cast assumes every stored recorded recording is a
                    // PvrRecordedRecordingImpl.
                    existingRecordedRecording = (PvrRecordedRecordingImpl) recordedRecording;
                }
            }

            // Consider the recording not found if it doesn't exist or no current recording was given
            if (existingRecordedRecording == null || currentRecording == null)
            {
                dispatchError(new SCRATCHOperationError()
                {
                    @Override
                    public int getCode()
                    {
                        return 404;
                    }

                    @Override
                    public String getDomain()
                    {
                        return null;
                    }

                    @Override
                    public String getMessage()
                    {
                        return "not found";
                    }
                });
                return;
            }

            // Copies each field of the stored entry, including its recording id, so the
            // replacement keeps the same identity.
            PvrRecordedRecordingImpl newRecordedRecording = new PvrRecordedRecordingImpl();
            newRecordedRecording.setPvrChannelId(existingRecordedRecording.getPvrChannelId());
            newRecordedRecording.setRecordingId(existingRecordedRecording.getRecordingId());
            newRecordedRecording.setProgramId(existingRecordedRecording.getProgramId());
            newRecordedRecording.setDescription(existingRecordedRecording.getDescription());
            newRecordedRecording.setTitle(existingRecordedRecording.getTitle());
            newRecordedRecording.setPvrSeriesId(existingRecordedRecording.getPvrSeriesId());
            newRecordedRecording.setEpisodeTitle(existingRecordedRecording.getEpisodeTitle());
            newRecordedRecording.setShowType(existingRecordedRecording.getShowType());
            newRecordedRecording.setKeepUntil(existingRecordedRecording.getKeepUntil());
            newRecordedRecording.setIsCurrentlyRecording(existingRecordedRecording.isCurrentlyRecording());
            newRecordedRecording.setEndPaddingDurationInMinutes(existingRecordedRecording.getEndPaddingDurationInMinutes());
            // The duration is always reset to FakePvrConstants.ONE_HALF_HOUR_IN_MINUTES, whatever
            // the stored duration was.
            newRecordedRecording.setStartDateAndDurationInMinutes(existingRecordedRecording.getStartDate(), FakePvrConstants.ONE_HALF_HOUR_IN_MINUTES);

            // The stop flag can only turn recording off; a false flag keeps the copied state.
            if (updatedRecordedRecording.isStopRecording())
            {
                newRecordedRecording.setIsCurrentlyRecording(false);
            }

            // A null keepUntil or end padding in the update keeps the copied value.
            if (updatedRecordedRecording.getKeepUntil() != null)
            {
                newRecordedRecording.setKeepUntil(updatedRecordedRecording.getKeepUntil());
            }

            if (updatedRecordedRecording.getEndPaddingDurationInMinutes() != null)
            {
                newRecordedRecording.setEndPaddingDurationInMinutes(updatedRecordedRecording.getEndPaddingDurationInMinutes());
            }

            // As with scheduled updates, the replacement is appended at the end of the list.
            fakePvrRecordedRecording.remove(existingRecordedRecording);
            fakePvrRecordedRecording.add(newRecordedRecording);

            dispatchSuccess(SCRATCHNoContent.sharedInstance());
        }
    }

    /**
     * Cancels one scheduled recording by id inside a promise chain: the first match is removed and
     * the promise resolves; with no match it is rejected with a 404 Error. Series rules are not
     * touched, so a cancelled series item can come back when its series is regenerated.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> createCancelRecordingOperation(final String recordingId, String tvAccountId)
    {
        return SCRATCHPromise.fromSingle(SCRATCHObservables.justNoContent())
                .onSuccessReturn(noContent -> {
                    for (Iterator<PvrScheduledRecording> iterator = fakePvrScheduledRecordings.iterator(); iterator.hasNext(); )
                    {
                        PvrScheduledRecording scheduledRecording = iterator.next();

                        if (recordingId.equals(scheduledRecording.getRecordingId()))
                        {
                            iterator.remove();
                            // Returning here stops at the first match, so duplicate ids need one
                            // cancel each.
                            return SCRATCHPromise.resolved(noContent);
                        }
                    }

                    return SCRATCHPromise.rejected(new Error(404, "Not found", "PVR_RECORDING_NOT_FOUND"));
                });
    }

    /**
     * Removes the first series rule with the given recordingSeriesId, then every scheduled item
     * carrying that rule's pvrSeriesId, and reports 404 if no rule matched.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> createCancelRecordingSeriesOperation(final String recordingSeriesId, String tvAccountId)
    {
        return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(new SCRATCHShallowOperation<SCRATCHNoContent>()
        {
            @Override
            public void start()
            {
                super.start();

                boolean pvrRecordingFound = false;
                String pvrSeriesId = null;

                for (Iterator<PvrSeriesRecording> iterator = fakePvrSeriesRecordings.iterator(); iterator.hasNext(); )
                {
                    PvrSeriesRecording seriesRecording = iterator.next();

                    if (recordingSeriesId.equals(seriesRecording.getRecordingSeriesId()))
                    {
                        pvrSeriesId = seriesRecording.getPvrSeriesId();
                        iterator.remove();
                        pvrRecordingFound = true;
                        break;
                    }
                }

                //remove the scheduled recordings of this series.
                for (Iterator<PvrScheduledRecording> iterator = fakePvrScheduledRecordings.iterator(); iterator.hasNext(); )
                {
                    PvrScheduledRecording scheduledRecording = iterator.next();

                    // When no rule matched, pvrSeriesId stays null and this check keeps every
                    // scheduled item.
                    if (pvrSeriesId != null && pvrSeriesId.equals(scheduledRecording.getPvrSeriesId()))
                    {
                        iterator.remove();
                    }
                }

                if (pvrRecordingFound)
                {
                    dispatchSuccess(SCRATCHNoContent.sharedInstance());
                }
                else
                {
                    List<SCRATCHOperationError> errors = new ArrayList<>();
                    errors.add(new Error(404, "Not found", "PVR_RECORDING_NOT_FOUND"));
                    dispatchErrors(errors);
                }
            }
        });
    }

    /**
     * Every fetch returns the full current contents of the three lists; the existing ETag data and
     * receiver arguments do not change the result.
     */
    @Override
    public SCRATCHPromise<ETagData<Recordings>> createFetchCombinedRecordingsOperation(String tvAccountId, ReceiverInfo currentReceiverInfo, List<ReceiverInfo> recordingReceivers, ETagData<Recordings> existingRecordingsETagData)
    {
        // The operation's constructor already dispatches its result, so building it is enough to
        // produce the data.
        FakeFetchCombinedRecordingsOperation fetchAllRecordingsOperation = new FakeFetchCombinedRecordingsOperation(fakePvrRecordedRecording, fakePvrScheduledRecordings, fakePvrSeriesRecordings);

        return fetchAllRecordingsOperation.convert(SCRATCHPromiseHelpers.operationToPromise());
    }

    /**
     * Resolves at once without removing anything from the recorded list.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> createDeleteRecordedProgramOperation(String recordingId, String tvAcountId)
    {
        return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
    }

    /**
     * Replies with success after the delay handled by DelayedScratchOperation; the conflict itself
     * and the stored recordings are left unchanged.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> createResolveScheduledConflictOperation(String tvAccountId,
                                                                                    PvrScheduledConflict scheduledConflict,
                                                                                    ReceiverInfo receiverInfo)
    {
        DelayedScratchOperation<SCRATCHNoContent> operation = new FakeResolveScheduledConflictOperation(dispatchQueue, alarmClock);
        return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(operation);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createResolveSeriesConflictOperation(String tvAccountId,
                                                                                 PvrSeriesConflict seriesConflict,
                                                                                 ReceiverInfo receiverInfo)
    {
        // Same delayed success as scheduled-conflict resolution; the series rule and its conflict
        // stay as they are.
        DelayedScratchOperation<SCRATCHNoContent> operation = new FakeResolveSeriesConflictOperation(dispatchQueue, alarmClock);
        return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(operation);
    }

    /**
     * Resolves at once; recorded recordings of the series stay in the list.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> createDeleteAllSeriesRecordedRecordingsOperation(String seriesId, String tvAccountId)
    {
        return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
    }

    /**
     * Fixes the delayed operation's response to a no-content success.
     */
    private static class FakeResolveScheduledConflictOperation extends DelayedScratchOperation<SCRATCHNoContent>
    {
        FakeResolveScheduledConflictOperation(SCRATCHDispatchQueue dispatchQueue, SCRATCHAlarmClock alarmClock)
        {
            super(dispatchQueue, alarmClock, new SCRATCHOperationResultResponse<>(SCRATCHNoContent.sharedInstance()));
        }
    }

    /**
     * Same fixed success response, used for series conflicts.
     */
    private static class FakeResolveSeriesConflictOperation extends DelayedScratchOperation<SCRATCHNoContent>
    {
        FakeResolveSeriesConflictOperation(SCRATCHDispatchQueue dispatchQueue, SCRATCHAlarmClock alarmClock)
        {
            super(dispatchQueue, alarmClock, new SCRATCHOperationResultResponse<>(SCRATCHNoContent.sharedInstance()));
        }
    }

    /**
     * Builds a Recordings value from the given lists and a single always-online receiver that owns
     * all recorded recordings, and dispatches it as success from the constructor, before start()
     * is ever called.
     */
    private static class FakeFetchCombinedRecordingsOperation extends SCRATCHShallowOperation<ETagData<Recordings>>
    {
        public FakeFetchCombinedRecordingsOperation(List<PvrRecordedRecording> recordedRecordings, List<PvrScheduledRecording> scheduledRecordings, List<PvrSeriesRecording> seriesRecordings)
        {
            Recordings.Builder combinedRecordingsBuilder = Recordings.Builder.createEmpty();
            List<RecordingsAndReceiverInfoForReceiver> allReceiversRecordings = new ArrayList<>();

            // Always online receiver
            ReceiverInfo receiverInfo = ReceiverInfo.AlwaysOnline.sharedInstance();
            allReceiversRecordings.add(RecordingsAndReceiverInfoForReceiverImpl.builder()
                    .receiver(receiverInfo)
                    .recordedRecordings(recordedRecordings)
                    .build());

            // All three lists and the receiver list are set on the builder before build(), so the
            // result reflects the lists at construction time.
            combinedRecordingsBuilder.replaceRecordedRecordings(recordedRecordings);
            combinedRecordingsBuilder.replaceScheduledRecordings(scheduledRecordings);
            combinedRecordingsBuilder.replaceSeriesRecordings(seriesRecordings);
            combinedRecordingsBuilder.replaceAllReceiversRecordings(allReceiversRecordings);

            this.dispatchSuccess(new RecordingsETagData("", "", "", combinedRecordingsBuilder.build()));
        }
    }

    /**
     * Adds a standalone scheduled recording to the list passed in, filling descriptive fields from
     * the fake program generator keyed by the numeric program id.
     */
    private class FakeScheduleRecordingOperation extends SCRATCHShallowOperation<SCRATCHNoContent>
    {
        private final NewScheduledRecording newScheduledRecording;
        private final List<PvrRecordedRecording> recordedRecordings;
        private final List<PvrScheduledRecording> scheduledRecordings;

        public FakeScheduleRecordingOperation(NewScheduledRecording newScheduledRecording, List<PvrRecordedRecording> recordedRecordings, List<PvrScheduledRecording> scheduledRecordings)
        {
            this.newScheduledRecording = newScheduledRecording;
            this.recordedRecordings = recordedRecordings;
            this.scheduledRecordings = scheduledRecordings;
        }

        @Override
        public void start()
        {
            super.start();

            // A channel id of "UNKNOWN" is rejected with a 404 error; any other id is accepted.
            if (!newScheduledRecording.getPvrChannelId().id().equals("UNKNOWN"))
            {
                FakePvrScheduledRecording scheduledRecording = new FakePvrScheduledRecording();
                scheduledRecording.setPvrChannelId(newScheduledRecording.getPvrChannelId().id());
                // The program id must parse as an int, since it seeds the generated title, episode
                // title, show type and description; a non-numeric id throws NumberFormatException
                // here.
                int programId = Integer.parseInt(newScheduledRecording.getProgramId());
                FakeProgramInfo fakeProgramInfo = FakeProgramInfoGenerator.Factory.getInstance().generate(programId);
                scheduledRecording.setProgramId(newScheduledRecording.getProgramId());
                scheduledRecording.setTitle(fakeProgramInfo.title);
                scheduledRecording.setEpisodeTitle(fakeProgramInfo.episodeTitle);
                scheduledRecording.setShowType(fakeProgramInfo.showType);
                scheduledRecording.setDescription(fakeProgramInfo.longDescription);
                scheduledRecording.setStartDateAndDurationInMinutes(newScheduledRecording.getStartDate(), newScheduledRecording.getDuration());
                scheduledRecording.setKeepUntil(newScheduledRecording.getKeepUntil());
                scheduledRecording.setStartPaddingDurationInMinutes(newScheduledRecording.getStartPaddingDurationInMinutes());
                scheduledRecording.setEndPaddingDurationInMinutes(newScheduledRecording.getEndPaddingDurationInMinutes());
                // The recording is added before the conflict check, which skips it by id and can
                // then set only this recording's flag.
                scheduledRecordings.add(scheduledRecording);
                checkForSchedulingConflicts(scheduledRecording);
                dispatchSuccess(SCRATCHNoContent.sharedInstance());
                return;
            }

            // This error's third argument carries the not-found code wrapped in a JSON object,
            // unlike the plain code string used by the other 404 errors.
            dispatchError(new Error(404, "not found", "{\"code\":\"PVR_RECORDING_NOT_FOUND\"}"));
        }
    }
}
