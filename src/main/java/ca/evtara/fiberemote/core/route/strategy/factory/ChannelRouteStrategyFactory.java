/*
 * Contract for building the route strategy that handles a given EPG channel.
 */
package ca.evtara.fiberemote.core.route.strategy.factory;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.route.strategy.RouteStrategy;

public interface ChannelRouteStrategyFactory
{
    RouteStrategy<EpgChannel> createFor(EpgChannel channel);
}
