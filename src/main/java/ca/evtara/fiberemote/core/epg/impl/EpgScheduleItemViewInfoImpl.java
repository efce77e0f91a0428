/*
 * Works out two icons for one schedule item on one channel from values fixed at construction:
 * recordings, the current moment, enabled features, the channel's timeshift period and an
 * availability result. availabilityIcon combines the availability status with the channel's
 * subscription. replayabilityIcon checks recording state first, then restart, then lookback.
 * Episode and recorded lookups use a key built from channel id, item start date and program id,
 * while series lookups use channel id and series id. equals and hashCode compare only the two
 * computed icons.
 */
package ca.evtara.fiberemote.core.epg.impl;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshiftAvailabilityPeriod;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.EpgScheduleItemIcon;
import ca.evtara.fiberemote.core.epg.EpgScheduleItemViewInfo;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.Recordings;
import ca.evtara.fiberemote.core.pvr.RecordingsCache;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrSeriesRecording;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.playback.availability.AvailabilityResult;

import com.dralanor.scratch.core.date.SCRATCHMoment;

class EpgScheduleItemViewInfoImpl implements EpgScheduleItemViewInfo
{
    private final EpgScheduleItem epgScheduleItem;
    private final EpgChannel epgChannel;

    private final Recordings recordings;

    /**
     * Icons reflect this fixed moment, not the time a method is called, so a stale instance keeps
     * its earlier answer.
     */
    private final SCRATCHMoment currentMoment;
    private final FeaturesConfiguration featuresConfiguration;
    private final EpgChannelTimeshiftAvailabilityPeriod timeshiftAvailabilityPeriod;

    private final AvailabilityResult availabilityResult;

    EpgScheduleItemViewInfoImpl(EpgScheduleItem scheduleItem,
                                EpgChannel epgChannel,
                                Recordings recordings,
                                SCRATCHMoment currentMoment,
                                FeaturesConfiguration featuresConfiguration,
                                EpgChannelTimeshiftAvailabilityPeriod timeshiftAvailabilityPeriod,
                                AvailabilityResult availabilityResult)
    {
        this.epgScheduleItem = scheduleItem;
        this.epgChannel = epgChannel;
        this.recordings = recordings;
        this.currentMoment = currentMoment;
        this.featuresConfiguration = featuresConfiguration;
        this.timeshiftAvailabilityPeriod = timeshiftAvailabilityPeriod;
        this.availabilityResult = availabilityResult;
    }

    @Override
    public EpgScheduleItemIcon availabilityIcon()
    {
        // Any status other than these three falls through to AVAILABILITY_NONE.
        switch (availabilityResult.getStatus())
        {
            case HOME_ONLY:
                // On the TV platform, a home-only item shows no icon whatever its subscription
                // state.
                if (CorePlatform.getCurrentPlatform() == CorePlatform.TV)
                {
                    return EpgScheduleItemIcon.AVAILABILITY_NONE;
                }

                return isSubscribed() ? EpgScheduleItemIcon.AVAILABILITY_HOME : EpgScheduleItemIcon.AVAILABILITY_HOME_UNSUBSCRIBED;
            case WIFI_ONLY:
                return isSubscribed() ? EpgScheduleItemIcon.AVAILABILITY_WIFI : EpgScheduleItemIcon.AVAILABILITY_WIFI_UNSUBSCRIBED;
            case TV_ONLY:
                return isSubscribed() ? EpgScheduleItemIcon.AVAILABILITY_STB : EpgScheduleItemIcon.AVAILABILITY_STB_UNSUBSCRIBED;
        }
        return EpgScheduleItemIcon.AVAILABILITY_NONE;
    }

    @Override
    public EpgScheduleItemIcon replayabilityIcon()
    {
        EpgScheduleItemIcon programIcon = EpgScheduleItemIcon.REPLAYABILITY_NONE;
        // The branches set precedence: an item that is both recorded and restartable gets a
        // recording icon, never a replay icon.
        if (isRecording() || isRecorded())
        {
            // Conflict beats series. A recorded item with no scheduled or series recording is not
            // in conflict and is not a series, so it gets the episode icon.
            programIcon = (isInConflict() ?
                    EpgScheduleItemIcon.REPLAYABILITY_RECORDING_CONFLICTS :
                    isRecordingSeries() ? EpgScheduleItemIcon.REPLAYABILITY_RECORDING_SERIES : EpgScheduleItemIcon.REPLAYABILITY_RECORDING_EPISODE);
        }
        else if(isRestartable())
        {
            programIcon = (isSubscribed() ? EpgScheduleItemIcon.REPLAYABILITY_REPLAY : EpgScheduleItemIcon.REPLAYABILITY_REPLAY_UNSUBSCRIBED);
        }
        else if (isLookbackAvailable())
        {
            programIcon = (isSubscribed() ? EpgScheduleItemIcon.REPLAYABILITY_LOOKBACK : EpgScheduleItemIcon.REPLAYABILITY_LOOKBACK_UNSUBSCRIBED);
        }
        return programIcon;
    }

    private boolean isSubscribed()
    {
        return epgChannel.isSubscribed();
    }

    private boolean isOnNow()
    {
        // The bounds are asymmetric: an item counts as on now when the moment equals its start,
        // but not when it equals its end.
        return SCRATCHMoment.createInstance(epgScheduleItem.getStartDate().toEpochMilliseconds()).differenceInMs(currentMoment) <= 0
        &&
               SCRATCHMoment.createInstance(epgScheduleItem.getEndDate().toEpochMilliseconds()).differenceInMs(currentMoment) > 0;
    }

    private boolean isRecording()
    {
        // An item with a recorded recording that is still recording counts here even without a
        // scheduled recording.
        return featuresConfiguration.isFeatureEnabled(Feature.RECORDINGS) && (isRecordingEpisode() || isCurrentlyRecording());
    }

    private boolean isRecorded()
    {
        return featuresConfiguration.isFeatureEnabled(Feature.RECORDINGS) && getPvrRecordedRecording() != null;
    }

    private boolean isCurrentlyRecording()
    {
        BaseSinglePvrItem pvrRecording = getPvrRecordedRecording();
        return pvrRecording != null && pvrRecording.isCurrentlyRecording();
    }

    protected PvrRecordedRecording getPvrRecordedRecording()
    {
        // Because the start date is part of the key, the same program at another time does not
        // match.
        return recordings.getRecordedRecording(new RecordingsCache.ScheduleKey(epgChannel.getId(), epgScheduleItem.getStartDate(), epgScheduleItem.getProgramId()));
    }

    private boolean isRecordingEpisode()
    {
        return getPvrScheduledRecording() != null;
    }

    private PvrScheduledRecording getPvrScheduledRecording()
    {
        return recordings.getScheduledRecording(new RecordingsCache.ScheduleKey(epgChannel.getId(), epgScheduleItem.getStartDate(), epgScheduleItem.getProgramId()));
    }

    private boolean isRecordingSeries()
    {
        return getPvrSeriesRecording() != null;
    }

    private PvrSeriesRecording getPvrSeriesRecording()
    {
        // The program id is not part of this lookup, so any item carrying this series id on this
        // channel matches.
        return recordings.getSeriesRecording(epgChannel.getId(), epgScheduleItem.getPvrSeriesId());

    }

    private boolean isInConflict()
    {
        // The scheduled episode is checked first, and the series conflict flag is read only when
        // no scheduled episode exists.
        if (isRecordingEpisode())
        {
            return getPvrScheduledRecording().isInConflict();
        }
        else if (isRecordingSeries())
        {
            return getPvrSeriesRecording().isInConflict();
        }
        return false;
    }

    private boolean isRestartable()
    {
        // Restart needs all three: the TIMESHIFT feature, an item that allows restart, and an item
        // airing at currentMoment.
        return featuresConfiguration.isFeatureEnabled(Feature.TIMESHIFT) && epgScheduleItem.allowsRestart() && isOnNow();
    }

    private boolean isLookbackAvailable()
    {
        return featuresConfiguration.isFeatureEnabled(Feature.TIMESHIFT) && epgScheduleItem.allowsLookback() && timeshiftAvailabilityPeriod.isWithinAvailabilityPeriod(currentMoment.toInstant(), epgScheduleItem);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EpgScheduleItemViewInfoImpl that = (EpgScheduleItemViewInfoImpl) o;
        // Item and channel identity are ignored, so infos for two different programs are equal
        // when both icons match.
        return (availabilityIcon() == that.availabilityIcon() && (replayabilityIcon() == that.replayabilityIcon()));
    }

    @Override
    public int hashCode()
    {
        // This uses the same two icons as equals, which keeps equal instances on equal hash codes.
        int result = availabilityIcon().hashCode();
        result = 31 * result + replayabilityIcon().hashCode();
        return result;
    }

    @Override
    public String toString()
    {
        // The icons are recomputed on each call, running the recording lookups again.
        EpgScheduleItemIcon availabilityIcon = availabilityIcon();
        EpgScheduleItemIcon replayabilityIcon = replayabilityIcon();
        return "EpgScheduleItemViewInfoImpl{" +
                "availabilityIcon=" + availabilityIcon +
                ", replayabilityicon=" + replayabilityIcon +
                '}';
    }
}
