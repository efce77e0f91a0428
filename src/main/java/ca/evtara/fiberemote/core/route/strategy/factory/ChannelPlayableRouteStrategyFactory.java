/*
 * Picks how a tapped channel is routed. Channels that are SVOD entry points open their VOD
 * provider page. Every other channel gets a play-on-device or show-card strategy, chosen by the
 * navigation qualifier fixed at construction.
 */
package ca.evtara.fiberemote.core.route.strategy.factory;

import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsPanelQualifiers;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.route.strategy.PlayChannelOnDeviceRouteStrategy;
import ca.evtara.fiberemote.core.route.strategy.RouteStrategy;
import ca.evtara.fiberemote.core.route.strategy.ShowChannelCardRouteStrategy;
import ca.evtara.fiberemote.core.route.strategy.ShowChannelVodProviderPageRouteStrategy;
import ca.evtara.fiberemote.ticore.epg.TiEpgChannelUtils;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

public class ChannelPlayableRouteStrategyFactory implements ChannelRouteStrategyFactory
{
    /**
     * Fixed for the factory's lifetime; each createFor call builds a new strategy from it.
     */
    private final CmsPanelQualifiers.Navigation qualifier;

    public ChannelPlayableRouteStrategyFactory(final CmsPanelQualifiers.Navigation qualifier)
    {
        this.qualifier = qualifier;
    }

    @Override
    public RouteStrategy<EpgChannel> createFor(EpgChannel entity)
    {
        // This check runs before the qualifier is consulted, so an SVOD entry-point channel opens
        // the provider page even when the qualifier is PLAY_ON_DEVICE or an unhandled value.
        if (TiEpgChannelUtils.isSvodEntryPointChannel(entity))
        {
            return new ShowChannelVodProviderPageRouteStrategy();
        }

        RouteStrategy<EpgChannel> strategy;
        switch (qualifier)
        {
            case PLAY_ON_DEVICE:
                strategy = new PlayChannelOnDeviceRouteStrategy();
                break;
            case SHOW_DETAILS:
                strategy = new ShowChannelCardRouteStrategy();
                break;
            default:
                throw new UnexpectedEnumValueException(qualifier);
        }
        return strategy;
    }
}
