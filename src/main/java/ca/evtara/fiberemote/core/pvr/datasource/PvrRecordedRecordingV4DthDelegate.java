/*
 * Wraps a recorded-recording record as a PvrRecordedRecording for one receiver. Most fields are
 * forwarded, and the rest are filled with fixed values such as the NPVR session type, the LIVE
 * analytics type, zero padding and no conflict. The rights start as the record's own rights and
 * can be replaced later through setRights. Whether the recording is still in progress is decided
 * first from the EPG window. Outside that window, it is decided from a matching entry in the
 * shared scheduled-recordings cache, using the injected date provider for the current time.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.parentalcontrol.RatedContent;
import ca.evtara.fiberemote.core.pvr.RecordingsCache;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrConflict;
import ca.evtara.fiberemote.core.pvr.decorators.DecorateRecordingsConcatenateIdsUtils;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.FrequencyChoice;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.ProductTypeForAnalytics;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class PvrRecordedRecordingV4DthDelegate implements PvrRecordedRecording, Serializable
{
    /**
     * The service record. Every getter that does not return a fixed value reads from it.
     */
    private final PvrRecordedRecordingV4Dth delegate;
    private final String receiverId;
    private final DateProvider dateProvider;
    /**
     * Consulted only by isLocallyRecording, keyed by the program, channel and episode ids.
     */
    private final RecordingsCache<PvrScheduledRecording> pvrScheduledRecordingsCache;
    /**
     * Not final. It is seeded from the record in the constructor and overwritten by setRights, and
     * getRights returns whatever was set last.
     */
    private RightsRegulated rightsOverride;

    public PvrRecordedRecordingV4DthDelegate(PvrRecordedRecordingV4Dth delegate,
                                             String receiverId,
                                             DateProvider dateProvider,
                                             RecordingsCache<PvrScheduledRecording> pvrScheduledRecordingsCache)
    {
        this.delegate = delegate;
        this.receiverId = receiverId;
        this.dateProvider = dateProvider;
        this.pvrScheduledRecordingsCache = pvrScheduledRecordingsCache;
        this.rightsOverride = delegate.rights();
    }

    @Override
    public String getRecordingId()
    {
        // The id is built from both the record id and the receiver id through composeIds.
        return DecorateRecordingsConcatenateIdsUtils.composeIds(delegate.recordingId(), receiverId);
    }

    @Override
    public String getPvrSeriesDefinitionId()
    {
        // The series definition id and the series id both come from the record's seriesId.
        return delegate.seriesId();
    }

    @Override
    public String getEpisodeTitle()
    {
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
    public String getDescription()
    {
        return delegate.description();
    }

    @Override
    public boolean isCurrentlyRecording()
    {
        // The current time comes from the injected DateProvider rather than from the system clock.
        return isLocallyRecording(dateProvider.now());
    }

    @Override
    public boolean isLocallyRecording(KompatInstant date)
    {
        // If either EPG bound is missing, the recording is never considered in progress and the
        // cache is not consulted.
        if (delegate.epgStartTime() != null && delegate.epgEndTime() != null)
        {
            // Inclusive at both ends: an EPG slot from 20:00 to 21:00 matches at exactly 20:00 and
            // at exactly 21:00.
            if (SCRATCHDateUtils.isDateBetweenInclusive(date, delegate.epgStartTime(), delegate.epgEndTime()))
            {
                return true;
            }

            // Outside the EPG slot, a scheduled recording with the same program, channel and
            // episode ids may still be running, so it is looked up in the cache.
            PvrScheduledRecording localSchedule = pvrScheduledRecordingsCache.find(new RecordingsCache.ProgramChannelEpisodeKey(delegate.programId(), delegate.channelId(), delegate.episodeId()));
            // No matching schedule gives false. Otherwise the time is checked against the
            // schedule's start and its start plus duration, with no padding added. For example, a
            // 20:05 start with 60 minutes is checked against 21:05.
            return localSchedule != null &&
                    SCRATCHDateUtils.isInThePast(date, localSchedule.getStartDate()) &&
                    !SCRATCHDateUtils.isInThePast(date, SCRATCHDateUtils.addMinutes(localSchedule.getStartDate(), localSchedule.getDurationInMinutes()));
        }

        return false;
    }

    @Override
    public List<PvrRecordingWarning> getWarnings()
    {
        return Collections.emptyList();
    }

    @Override
    public KompatInstant getRecordingEndDate()
    {
        return delegate.endTime();
    }

    @Override
    public KompatInstant getRecordingStartDate()
    {
        return delegate.startTime();
    }

    @Override
    public boolean isValid()
    {
        return true;
    }

    @Override
    public PlayableType getPlayableType()
    {
        return PlayableType.RECORDING;
    }

    @Override
    public String getServiceAccessId()
    {
        return delegate.channelId();
    }

    @Override
    public PlaybackSessionType getPlaybackSessionType()
    {
        return PlaybackSessionType.NPVR;
    }

    @Override
    public String getAssetName()
    {
        return delegate.title();
    }

    @Override
    public Resolution getResolution()
    {
        return Resolution.UNKNOWN;
    }

    @Override
    public String getNpvrToken()
    {
        // When the record's token is blank, the fixed literal string is returned in its place.
        return SCRATCHStringUtils.isNotBlank(delegate.npvrToken()) ? delegate.npvrToken() : "npvrToken";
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
        // Returns the same value as getNpvrAvailabilityEndTime.
        return delegate.npvrAvailabilityEndTime();
    }

    @Override
    public String getPvrChannelId()
    {
        return delegate.channelId();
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

    @Override
    public String getProgrammingId()
    {
        return delegate.programmingId();
    }

    @Override
    public String toString()
    {
        return "PvrRecordedRecordingV4DthDelegate{" +
                "delegate=" + delegate +
                ", receiverId='" + receiverId + '\'' +
                ", dateProvider=" + dateProvider +
                '}';
    }

    @Override
    public RightsRegulated getRights()
    {
        return rightsOverride;
    }

    @Override
    public ProductTypeForAnalytics getProductTypeForAnalytics()
    {
        return ProductTypeForAnalytics.LIVE;
    }

    @Override
    public KompatInstant getStartDate()
    {
        // The start date is the EPG start, while getRecordingStartDate gives the record's own
        // recording start. The two are separate fields and may differ.
        return delegate.epgStartTime();
    }

    @Override
    public int getDurationInMinutes()
    {
        // The record's Integer is unboxed here, so it must be non-null when this is called.
        return delegate.durationInMin();
    }

    @Override
    public int getEndPaddingDurationInMinutes()
    {
        return 0;
    }

    @Override
    public boolean isInConflict()
    {
        return false;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<PvrConflict>> getConflictEvent()
    {
        // Returns null rather than an observable, so callers must check for null before
        // subscribing.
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
    public List<String> getAdvisoryIdentifiers()
    {
        return RatedContent.NO_ADVISORY_IDENTIFIERS;
    }

    @Override
    public List<String> getChannelIds()
    {
        // A one-element list holding the record's channel id.
        return TiCollectionsUtils.listOf(delegate.channelId());
    }

    @Override
    public void setRights(RightsRegulated rights)
    {
        // Replaces the rights seeded in the constructor. Only this wrapper's value changes; the
        // record's own rights are left as they were.
        this.rightsOverride = rights;
    }

    @Override
    public FrequencyChoice getFrequencyChoice()
    {
        return null;
    }

    @Override
    public String getSubProviderId()
    {
        return null;
    }

    @Override
    public String getProviderId()
    {
        return null;
    }

    @Override
    public String getProviderNameForAnalytics()
    {
        return null;
    }

    @Override
    public String getChannelIdForAnalytics()
    {
        return null;
    }

    @Override
    public int getChannelNumber()
    {
        return 0;
    }

    @Override
    public String getAssetId()
    {
        return null;
    }

    @Override
    public String getReceiverId()
    {
        return receiverId;
    }

    @Override
    public int getStartPaddingDurationInMinutes()
    {
        return 0;
    }
}
