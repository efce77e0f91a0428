/*
 * Builds a schedule item card route for a single PVR item, filling the same arguments as the EPG
 * schedule item card strategy from the item's own data.
 */
package ca.evtara.fiberemote.core.route.strategy;

import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;

public class ShowPvrItemCardRouteStrategy implements RouteStrategy<BaseSinglePvrItem>
{
    @Override
    public Route getRoute(BaseSinglePvrItem scheduledRecording)
    {
        // Only the first channel id is used, or null if there is none; the new flag is fixed to
        // false and the pay-per-view data is null, neither being read from the item.
        return new Route(RouteUtil.createScheduleItemCardRoute(scheduledRecording.getProgramId(),
                SCRATCHCollectionUtils.firstOrNull(scheduledRecording.getChannelIds()),
                scheduledRecording.getStartDate(),
                scheduledRecording.getDurationInMinutes(),
                false,
                scheduledRecording.getShowType(),
                scheduledRecording.getTitle(),
                scheduledRecording.getRatingIdentifier(),
                null,
                false));
    }
}
