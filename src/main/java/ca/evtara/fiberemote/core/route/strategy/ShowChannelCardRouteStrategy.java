/*
 * Builds a channel card route from the channel id, always passing false as the second argument of
 * createChannelCardRoute.
 */
package ca.evtara.fiberemote.core.route.strategy;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;

public class ShowChannelCardRouteStrategy implements RouteStrategy<EpgChannel>
{
    @Override
    public Route getRoute(EpgChannel channel)
    {
        return new Route(RouteUtil.createChannelCardRoute(channel.getId(), false));
    }
}
