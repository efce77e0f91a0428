/*
 * Builds a device-playback route from the schedule item's channel id alone, so every item on the
 * same channel yields the same route.
 */
package ca.evtara.fiberemote.core.route.strategy;

import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;

public class PlayEpgScheduleItemOnDeviceRouteStrategy implements RouteStrategy<EpgScheduleItem>
{
    @Override
    public Route getRoute(EpgScheduleItem scheduleItem)
    {
        return new Route(RouteUtil.createWatchOnDeviceChannelRoute(scheduleItem.getChannelId()));
    }
}
