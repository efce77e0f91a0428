/*
 * Builds a device timeshift-playback route from the timeshift's schedule item, passing its
 * channel, program and programming ids; the RouteUtil result is returned as is, not wrapped in a
 * new Route.
 */
package ca.evtara.fiberemote.core.route.strategy;

import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshift;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;

public class PlayEpgTimeshiftItemCardRouteStrategy implements RouteStrategy<EpgChannelTimeshift>
{
    @Override
    public Route getRoute(EpgChannelTimeshift entity)
    {
        return RouteUtil.createWatchOnDeviceTimeshiftRoute(entity.getEpgScheduleItem().getChannelId(), entity.getEpgScheduleItem().getProgramId(), entity.getEpgScheduleItem().getProgrammingId());
    }
}
