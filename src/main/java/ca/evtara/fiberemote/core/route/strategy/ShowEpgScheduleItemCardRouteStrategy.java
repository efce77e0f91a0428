/*
 * Builds a schedule item card route by copying the item's program id, channel id, start date,
 * duration, new flag, show type, title, rating and pay-per-view data into RouteUtil, with the last
 * argument fixed to false.
 */
package ca.evtara.fiberemote.core.route.strategy;

import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;

public class ShowEpgScheduleItemCardRouteStrategy implements RouteStrategy<EpgScheduleItem>
{
    @Override
    public Route getRoute(EpgScheduleItem scheduleItem)
    {
        return new Route(RouteUtil.createScheduleItemCardRoute(scheduleItem.getProgramId(),
                scheduleItem.getChannelId(),
                scheduleItem.getStartDate(),
                scheduleItem.getDurationInMinutes(),
                scheduleItem.isNew(),
                scheduleItem.getShowType(),
                scheduleItem.getTitle(),
                scheduleItem.getRatingIdentifier(),
                scheduleItem.getPpvData(),
                false));
    }
}
