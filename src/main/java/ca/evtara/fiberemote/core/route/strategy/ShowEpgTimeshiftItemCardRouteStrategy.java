/*
 * Opens the card for a timeshift by passing its schedule item to a new
 * ShowEpgScheduleItemCardRouteStrategy, so both strategies give the same card route; the delegate
 * has no fields, so one is created per call.
 */
package ca.evtara.fiberemote.core.route.strategy;

import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshift;
import ca.evtara.fiberemote.core.route.Route;

public class ShowEpgTimeshiftItemCardRouteStrategy implements RouteStrategy<EpgChannelTimeshift>
{
    @Override
    public Route getRoute(EpgChannelTimeshift entity)
    {
        ShowEpgScheduleItemCardRouteStrategy showEpgScheduleItemCardRouteStrategy = new ShowEpgScheduleItemCardRouteStrategy();
        return showEpgScheduleItemCardRouteStrategy.getRoute(entity.getEpgScheduleItem());
    }
}
