/*
 * Adapts one EPG v3 service schedule to the EpgScheduleItem interface, forwarding most getters to
 * the wrapped schedule and adding the channel ID. Restart and lookback are answered by the
 * playback availability service for the matching trickplay right. The duration is derived from the
 * end time minus the start time. Rating, advisories, display rating and the no-airing flag are
 * defaulted or fixed here. Rights are read once at construction; equality and hashing use them
 * together with the schedule, channel and service.
 */
package ca.evtara.fiberemote.core.epg.datasource.schedule;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3Schedule;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3ShowType;
import ca.evtara.fiberemote.core.parentalcontrol.RatedContent;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.ppv.PpvData;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.ticore.rights.Right;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class EpgScheduleItemV3Wrapper implements EpgScheduleItem
{
    private final EpgV3Schedule v3Schedule;
    private final String channelId;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final RightsRegulated rights;

    public EpgScheduleItemV3Wrapper(EpgV3Schedule v3Schedule, String channelId, PlaybackAvailabilityService playbackAvailabilityService)
    {
        this.v3Schedule = v3Schedule;
        this.channelId = channelId;
        this.playbackAvailabilityService = playbackAvailabilityService;
        // Rights are captured once here, so later changes on the schedule object are not seen by
        // getRights, equals or hashCode.
        this.rights = Validate.notNull(v3Schedule.getRights());
    }

    @Override
    public String getProgrammingId()
    {
        return v3Schedule.getProgrammingId();
    }

    @Override
    public KompatInstant getStartDate()
    {
        return v3Schedule.getStartTime();
    }

    @Override
    public KompatInstant getEndDate()
    {
        return v3Schedule.getEndTime();
    }

    @Override
    public long getDurationInMinutes()
    {
        // Truncated to whole minutes: a schedule from 10:00:00 to 10:29:59 reports 29 minutes, and
        // one shorter than a minute reports 0.
        return TimeUnit.MILLISECONDS.toMinutes(getEndDate().toEpochMilliseconds() - getStartDate().toEpochMilliseconds());
    }

    @Override
    public String getTitle()
    {
        return v3Schedule.getTitle();
    }

    @Override
    public boolean isNew()
    {
        return v3Schedule.isNew();
    }

    @Override
    public String getProgramId()
    {
        return v3Schedule.getProgramId();
    }

    @Override
    public boolean allowsRestart()
    {
        // True if start-over trickplay is available on this device in at least one network state.
        return playbackAvailabilityService.isAvailableOnDeviceForAtLeastOneNetworkState(v3Schedule, Right.TRICKPLAY_START_OVER);
    }

    @Override
    public boolean allowsLookback()
    {
        // Same check as allowsRestart, but for the look-back trickplay right.
        return playbackAvailabilityService.isAvailableOnDeviceForAtLeastOneNetworkState(v3Schedule, Right.TRICKPLAY_LOOK_BACK);
    }

    @Override
    public String getSeriesId()
    {
        return v3Schedule.getSeriesId();
    }

    @Override
    public String getPvrSeriesId()
    {
        return v3Schedule.getPvrSeriesId();
    }

    @Override
    public ShowType getShowType()
    {
        return getFunctionalShowType(v3Schedule.getShowType());
    }

    private ShowType getFunctionalShowType(EpgV3ShowType type)
    {
        return type.getShowType();
    }

    @Override
    public boolean isValid()
    {
        // Start date is tested first, so a null start short-circuits before getDurationInMinutes
        // reads it; items under one minute are invalid because of truncation.
        return getStartDate() != null && getDurationInMinutes() > 0;
    }

    @Override
    public String getRatingIdentifier()
    {
        // A null rating becomes an empty string, which is also what the route receives.
        return SCRATCHStringUtils.defaultString(v3Schedule.getRating(), "");
    }

    @Override
    public String getTargetRoute()
    {
        // Default route, without overriding.
        return getTargetRoute(false);
    }

    @Override
    public String getTargetRoute(boolean overrideRoute)
    {
        // Every route argument comes from this item's own getters, so the route reflects the same
        // values the item exposes.
        return RouteUtil.createScheduleItemCardRoute(getProgramId(), getChannelId(), getStartDate(), getDurationInMinutes(), isNew(), getShowType(), getTitle(), getRatingIdentifier(), getPpvData(), overrideRoute);
    }

    @Override
    public PpvData getPpvData()
    {
        return v3Schedule.getPpvData();
    }

    @Override
    public List<Artwork> getArtworks()
    {
        return v3Schedule.getArtworks();
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Compares exact classes, so an instance of a subclass is never equal to a plain wrapper.
        if (o == null || getClass() != o.getClass()) return false;

        EpgScheduleItemV3Wrapper that = (EpgScheduleItemV3Wrapper) o;

        // Equality uses the same four fields as hashCode, keeping the two consistent.
        if (!v3Schedule.equals(that.v3Schedule)) return false;
        if (!channelId.equals(that.channelId)) return false;
        if (!playbackAvailabilityService.equals(that.playbackAvailabilityService)) return false;
        return rights.equals(that.rights);
    }

    @Override
    public int hashCode()
    {
        // Standard 31-multiplier combination over schedule, channel ID, availability service and
        // rights.
        int result = v3Schedule.hashCode();
        result = 31 * result + channelId.hashCode();
        result = 31 * result + playbackAvailabilityService.hashCode();
        result = 31 * result + rights.hashCode();
        return result;
    }

    @Override
    public String toString()
    {
        // Leaves out the availability service and rights.
        return "EpgScheduleItemV3Wrapper{" + "v3Schedule=" + v3Schedule + ", channelId='" + channelId + '\'' + '}';
    }

    @Override
    public List<String> getAdvisoryIdentifiers()
    {
        return RatedContent.NO_ADVISORY_IDENTIFIERS;
    }

    @Override
    public String getChannelId()
    {
        return channelId;
    }

    @Override
    public String getDisplayRating()
    {
        return "";
    }

    @Override
    public RightsRegulated getRights()
    {
        return rights;
    }

    @Override
    public boolean isNoAiring()
    {
        // Always false for schedules wrapped from the service.
        return false;
    }
}
