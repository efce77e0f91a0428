package ca.evtara.fiberemote.core.epg.datasource.schedule;

import ca.evtara.fiberemote.core.epg.entity.CompanionWsScheduleItem;
import ca.evtara.fiberemote.ticore.rights.RightsUtils;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

/**
 * Filler item for time with no listing: flagged as no airing and given no access rights.
 */
public class ScheduleItemNoAiring extends CompanionWsScheduleItem {

    /**
     * Creates a no airing schedule item
     *
     * @param channelId         channel id.
     * @param startDate         schedule item start date.
     * @param durationInMinutes schedule item duration.
     */
    public ScheduleItemNoAiring(String channelId, KompatInstant startDate, long durationInMinutes) {
        this.channelId = channelId;
        this.startDate = startDate;
        this.durationInMinutes = durationInMinutes;
        this.isNoAiringField = true;
        this.rights = RightsUtils.NO_ACCESS;
    }

    @Override
    public String getTargetRoute() {
        // No route, so there is nothing to open from this item.
        return null;
    }

    @Override
    public String getTargetRoute(boolean hasRestore) {
        return null;
    }
}
