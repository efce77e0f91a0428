/*
 * Builds a VOD provider page route from the channel's provider and sub-provider ids, labelled with
 * the channel's own name rather than its provider name.
 */
package ca.evtara.fiberemote.core.route.strategy;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;

public class ShowChannelVodProviderPageRouteStrategy implements RouteStrategy<EpgChannel>
{
    @Override
    public Route getRoute(EpgChannel channel)
    {
        return new Route(RouteUtil.createVodProviderPageRoute(channel.getProviderId(), channel.getSubProviderId(), channel.getName()));
    }
}
