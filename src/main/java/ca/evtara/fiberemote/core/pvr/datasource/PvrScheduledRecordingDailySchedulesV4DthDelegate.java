/*
 * Adapts one daily schedule entry and its owning timer to the scheduled and series recording
 * interfaces. Values for a single occurrence come from the daily schedule: start, duration, title,
 * ids, the nPVR window, and the conflict and skip state. Priority, paddings, channel, frequency
 * and keep-at-most come from the timer. The recording id and update id combine a schedule or timer
 * id with the receiver id. Several members return fixed values instead, such as TV_SHOW, UNKNOWN
 * resolution and empty strings. getConflictEvent builds a new observable on each call, and it
 * fetches conflict details only for schedules flagged as conflicted.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.parentalcontrol.RatedContent;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrConflict;
import ca.evtara.fiberemote.core.pvr.decorators.DecorateRecordingsConcatenateIdsUtils;
import ca.evtara.fiberemote.core.pvr.scheduled.FirstRunRerunChoice;
import ca.evtara.fiberemote.core.pvr.scheduled.FrequencyChoice;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepAtMost;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrSeriesRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.StartTimeChoice;
import ca.evtara.fiberemote.ticore.authentication.PvrType;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class PvrScheduledRecordingDailySchedulesV4DthDelegate implements PvrScheduledRecording, PvrSeriesRecording, Serializable
{
    /**
     * Source of the values for this one occurrence.
     */
    private final PvrScheduledRecordingDailySchedulesV4Dth delegate;
    /**
     * Source of the recording settings read by the priority, padding, channel, frequency and
     * keep-at-most getters.
     */
    private final PvrScheduledRecordingTimerV4Dth timer;
    private final String tvAccountId;
    private final String receiverId;

    /**
     * There are no null checks, and most getters dereference delegate or timer, so both must be
     * non-null.
     */
    PvrScheduledRecordingDailySchedulesV4DthDelegate(PvrScheduledRecordingDailySchedulesV4Dth delegate, PvrScheduledRecordingTimerV4Dth timer, String tvAccountId, String receiverId)
    {
        this.timer = timer;
        this.delegate = delegate;
        this.receiverId = receiverId;
        this.tvAccountId = tvAccountId;
    }

    //V4Dth fields

    @Override
    public String getRecordingId()
    {
        // The recording id combines the daily schedule id with the receiver id. getUpdateUniqueId
        // combines the timer id with it instead.
        return DecorateRecordingsConcatenateIdsUtils.composeIds(delegate.dailyScheduleId(), receiverId);
    }

    @Override
    public KompatInstant getStartDate()
    {
        return delegate.startTime();
    }

    @Override
    public int getPriority()
    {
        return timer.priority();
    }

    @Override
    public int getDurationInMinutes()
    {
        // durationInMin must be non-null, because unboxing a null Integer throws
        // NullPointerException.
        return delegate.durationInMin().intValue();
    }

    @Override
    public String getPvrSeriesDefinitionId()
    {
        // The series definition is identified by the owning timer's id.
        return delegate.timerId();
    }

    @Override
    public String getEpisodeTitle()
    {
        // getEpisodeTitle and getTitle both return the schedule's title.
        return delegate.title();
    }

    @Override
    public ShowType getShowType()
    {
        return ShowType.TV_SHOW;
    }

    @Override
    public KeepUntil getKeepUntil()
    {
        return delegate.keepUntil();
    }

    @Override
    public Resolution getResolution()
    {
        return Resolution.UNKNOWN;
    }

    @Override
    public KeepAtMost getKeepAtMost()
    {
        // The timer's keep-at-most value is reconciled with this occurrence's keep-until value by
        // findBestMatch.
        return KeepAtMost.findBestMatch(timer.keepAtMost(), getKeepUntil());
    }

    @Override
    public StartTimeChoice getStartTimeChoice()
    {
        return StartTimeChoice.ANY_TIME;
    }

    @Override
    public int getStartPaddingDurationInMinutes()
    {
        return timer.startPadding();
    }

    @Override
    public String getUpdateUniqueId()
    {
        return DecorateRecordingsConcatenateIdsUtils.composeIds(timer.timerId(), receiverId);
    }

    @Override
    public String getRecordingSeriesId()
    {
        // getRecordingSeriesId and getPvrSeriesId both return the schedule's seriesId.
        return delegate.seriesId();
    }

    @Override
    public int getEndPaddingDurationInMinutes()
    {
        return timer.endPadding();
    }

    @Override
    public List<PvrRecordingWarning> getWarnings()
    {
        return Collections.emptyList();
    }

    @Override
    public KompatInstant getNpvrEarliestAvailabilityStartTime()
    {
        return delegate.npvrEarliestAvailabilityStartTime();
    }

    @Override
    public KompatInstant getNpvrAvailabilityStartTime()
    {
        return delegate.npvrAvailabilityStartTime();
    }

    @Override
    public KompatInstant getNpvrAvailabilityEndTime()
    {
        return delegate.npvrAvailabilityEndTime();
    }

    @Override
    public KompatInstant getNpvrLatestAvailabilityEndTime()
    {
        // The schedule has no separate latest end time, so this returns the same value as
        // getNpvrAvailabilityEndTime.
        return delegate.npvrAvailabilityEndTime();
    }

    @Override
    public String getPvrChannelId()
    {
        // The channel comes from the timer; getChannelIds returns an empty list independently of
        // it.
        return timer.channelId();
    }

    @Override
    public List<String> getChannelIds()
    {
        return Collections.emptyList();
    }

    @Override
    public String getPvrSeriesId()
    {
        return delegate.seriesId();
    }

    @Override
    public String getEpisodeId()
    {
        return delegate.episodeId();
    }

    @Override
    public String getProgramId()
    {
        return delegate.programId();
    }

    @Override
    public String getTitle()
    {
        return delegate.title();
    }

    public PvrType getPvrType()
    {
        // The conflicted event uses this fixed type to pick its fetch-operation factory.
        return PvrType.WINDSOR;
    }

    @Override
    public boolean isInConflict()
    {
        // Unboxes the schedule's Boolean flag, so a null flag throws NullPointerException. The
        // conflicted event checks this flag before fetching.
        return delegate.conflicted();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<PvrConflict>> getConflictEvent()
    {
        // Each call returns a new observable bound to this recording and its account id.
        return new PvrScheduledRecordingDailySchedulesV4DthConflictedEvent(this, tvAccountId);
    }

    @Override
    public SkipReason skipReason()
    {
        return delegate.skipReason();
    }

    @Override
    public FrequencyChoice getFrequencyChoice()
    {
        return timer.frequency();
    }

    @Override
    public RightsRegulated getRights()
    {
        return delegate.rights();
    }

    @Override
    public String toString()
    {
        return "PvrScheduledRecordingDailySchedulesV4DthDelegate{" +
                "delegate=" + delegate +
                ", timer=" + timer +
                ", tvAccountId='" + tvAccountId + '\'' +
                ", receiverId='" + receiverId + '\'' +
                '}';
    }

    //
    // ---- Unimplemented ----
    @Override
    public boolean isCurrentlyRecording()
    {
        return false;
    }

    @Override
    public boolean isLocallyRecording(KompatInstant nowDate)
    {
        // nowDate is ignored.
        return false;
    }

    @Override
    public boolean isInThePast(KompatInstant nowDate)
    {
        return false;
    }

    @Override
    public List<String> getAdvisoryIdentifiers()
    {
        return RatedContent.NO_ADVISORY_IDENTIFIERS;
    }

    @Override
    public String getDescription()
    {
        return "";
    }

    @Override
    public String getDisplayRating()
    {
        return "";
    }

    @Override
    public FirstRunRerunChoice getFirstRunRerunChoice()
    {
        // Callers receive null rather than a choice value and must handle it.
        return null;
    }

    @Override
    public String getNpvrToken()
    {
        return "";
    }

    @Override
    public String getRatingIdentifier()
    {
        return "";
    }

    @Override
    public boolean isCancelled()
    {
        return false;
    }

    @Override
    public String getReceiverId()
    {
        // The same receiver id that is combined into the recording id and the update id.
        return receiverId;
    }
}
