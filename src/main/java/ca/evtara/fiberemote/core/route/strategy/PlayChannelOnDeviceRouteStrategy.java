/*
 * Chooses the route for playing a channel on the device. SVOD entry-point channels open their VOD
 * provider page, labelled with the provider name, and every other channel opens device playback by
 * channel id.
 */
package ca.evtara.fiberemote.core.route.strategy;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.ticore.epg.TiEpgChannelUtils;

public class PlayChannelOnDeviceRouteStrategy implements RouteStrategy<EpgChannel>
{
    @Override
    public Route getRoute(EpgChannel channel)
    {
        if (TiEpgChannelUtils.isSvodEntryPointChannel(channel))
        {
            // SVOD entry point channels lead to their VOD provider page
            return new Route(RouteUtil.createVodProviderPageRoute(channel.getProviderId(), channel.getSubProviderId(), channel.getProviderName()));
        }
        else
        {
            return new Route(RouteUtil.createWatchOnDeviceChannelRoute(channel.getId()));
        }
    }
}
