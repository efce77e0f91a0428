/*
 * Adapts one daily schedule entry, together with the timer it belongs to, to the
 * PvrScheduledRecording interface. Most getters forward to the schedule. The channel and frequency
 * come from the timer. Some values are fixed: show type, unknown resolution, no warnings and empty
 * rating strings. The end date and the currently-recording state are computed from the schedule's
 * start, duration and end padding plus its conflict flag. The receiver id is combined with the
 * schedule id to build the recording id, and the account and receiver ids are handed on whenever a
 * conflict event is requested.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.parentalcontrol.RatedContent;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrConflict;
import ca.evtara.fiberemote.core.pvr.decorators.DecorateRecordingsConcatenateIdsUtils;
import ca.evtara.fiberemote.core.pvr.scheduled.FrequencyChoice;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatClock;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Collections;
import java.util.List;

/**
 * Presents a PvrScheduledRecordingDailySchedulesV4Dth as a PvrScheduledRecording.
 */
class PvrDailyScheduledToScheduledV4DthDelegate implements PvrScheduledRecording
{
    /**
     * Supplies the channel id and the frequency choice, and is passed into the delegate built in
     * getConflictEvent.
     */
    private final PvrScheduledRecordingTimerV4Dth timer;
    /**
     * Source of nearly every other value: times, padding, ids, title, rights, skip reason and
     * conflict state.
     */
    private final PvrScheduledRecordingDailySchedulesV4Dth schedule;
    /**
     * Combined with the daily schedule id in getRecordingId, returned as is by getReceiverId, and
     * forwarded to the conflict event delegate.
     */
    private final String receiverId;
    private final String tvAccountId;

    public PvrDailyScheduledToScheduledV4DthDelegate(PvrScheduledRecordingTimerV4Dth timer, PvrScheduledRecordingDailySchedulesV4Dth schedule, String tvAccountId, String receiverId)
    {
        this.timer = timer;
        this.schedule = schedule;
        this.receiverId = receiverId;
        this.tvAccountId = tvAccountId;
    }

    @Override
    public String getRecordingId()
    {
        // The id is built from both the daily schedule id and the receiver id through composeIds,
        // not from the schedule id alone.
        return DecorateRecordingsConcatenateIdsUtils.composeIds(schedule.dailyScheduleId(), receiverId);
    }

    @Override
    public KompatInstant getStartDate()
    {
        return schedule.startTime();
    }

    @Override
    public KompatInstant getEndDate()
    {
        // End equals start plus duration plus end padding, and start padding is not subtracted
        // from the start. Example: start 20:00, duration 30, end padding 5 gives an end of 20:35.
        return SCRATCHDateUtils.addMinutes(schedule.startTime(), schedule.durationInMin() + schedule.endPadding());
    }

    @Override
    public int getDurationInMinutes()
    {
        return schedule.durationInMin();
    }

    @Override
    public String getPvrSeriesDefinitionId()
    {
        // The series definition id returned here is the schedule's timer id.
        return schedule.timerId();
    }

    @Override
    public String getEpisodeTitle()
    {
        return schedule.title();
    }

    @Override
    public ShowType getShowType()
    {
        return ShowType.TV_SHOW;
    }

    @Override
    public KeepUntil getKeepUntil()
    {
        return schedule.keepUntil();
    }

    @Override
    public FrequencyChoice getFrequencyChoice()
    {
        return timer.frequency();
    }

    @Override
    public Resolution getResolution()
    {
        return Resolution.UNKNOWN;
    }

    @Override
    public int getStartPaddingDurationInMinutes()
    {
        return schedule.startPadding();
    }

    @Override
    public int getEndPaddingDurationInMinutes()
    {
        return schedule.endPadding();
    }

    @Override
    public boolean isCurrentlyRecording()
    {
        // Reads the current time straight from the system clock rather than from an injected
        // provider.
        return isLocallyRecording(KompatClock.System.INSTANCE.now());
    }

    @Override
    public boolean isLocallyRecording(KompatInstant kompatInstant)
    {
        // Half-open window. With the 20:00 to 20:35 example above, both 20:00 and 20:34 count, but
        // 20:35 does not. A conflicted schedule never counts as recording, whatever the time.
        return kompatInstant.compareTo(getStartDate()) >= 0 && kompatInstant.compareTo(getEndDate()) < 0 && !isInConflict();
    }

    @Override
    public List<PvrRecordingWarning> getWarnings()
    {
        return Collections.emptyList();
    }

    @Override
    public String getNpvrToken()
    {
        return SCRATCHStringUtils.defaultString(schedule.npvrToken());
    }

    @Override
    public KompatInstant getNpvrEarliestAvailabilityStartTime()
    {
        return schedule.npvrEarliestAvailabilityStartTime();
    }

    @Override
    public KompatInstant getNpvrAvailabilityStartTime()
    {
        return schedule.npvrAvailabilityStartTime();
    }

    @Override
    public KompatInstant getNpvrAvailabilityEndTime()
    {
        return schedule.npvrAvailabilityEndTime();
    }

    @Override
    public KompatInstant getNpvrLatestAvailabilityEndTime()
    {
        // Returns the same value as getNpvrAvailabilityEndTime.
        return schedule.npvrAvailabilityEndTime();
    }

    @Override
    public String getPvrChannelId()
    {
        return timer.channelId();
    }

    @Override
    public String getPvrSeriesId()
    {
        return schedule.seriesId();
    }

    @Override
    public String getEpisodeId()
    {
        return schedule.episodeId();
    }

    @Override
    public String getProgramId()
    {
        return schedule.programId();
    }

    @Override
    public String getTitle()
    {
        return schedule.title();
    }

    @Override
    public boolean isInConflict()
    {
        return schedule.conflicted();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<PvrConflict>> getConflictEvent()
    {
        // Each call builds a new schedule delegate and a new conflict event observable. The
        // delegate's constructor takes the schedule before the timer, the reverse of this class's
        // own argument order.
        PvrScheduledRecordingDailySchedulesV4DthDelegate v4DthDelegate = new PvrScheduledRecordingDailySchedulesV4DthDelegate(schedule, timer, tvAccountId, receiverId);
        return new PvrScheduledRecordingDailySchedulesV4DthConflictedEvent(v4DthDelegate, tvAccountId);
    }

    @Override
    public RightsRegulated getRights()
    {
        return schedule.rights();
    }

    @Override
    public SkipReason skipReason()
    {
        return schedule.skipReason();
    }

    @Override
    public String toString()
    {
        return "PvrDailyScheduledToScheduledV4DthDelegate{" +
                "timer=" + timer +
                ", schedule=" + schedule +
                ", receiverId='" + receiverId + '\'' +
                ", tvAccountId='" + tvAccountId + '\'' +
                '}';
    }

    @Override
    public boolean isInThePast(KompatInstant currentDate)
    {
        // Whether the recording is in the past is judged against the padded end date from
        // getEndDate, so the end padding counts as part of the recording.
        return SCRATCHDateUtils.isInThePast(currentDate, getEndDate());
    }

    @Override
    public List<String> getAdvisoryIdentifiers()
    {
        return RatedContent.NO_ADVISORY_IDENTIFIERS;
    }

    @Override
    public List<String> getChannelIds()
    {
        return null;
    }

    @Override
    public String getDescription()
    {
        return null;
    }

    @Override
    public String getDisplayRating()
    {
        return "";
    }

    @Override
    public String getRatingIdentifier()
    {
        return "";
    }

    @Override
    public String getReceiverId()
    {
        return receiverId;
    }
}
