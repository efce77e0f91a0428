/*
 * Maps a navigation qualifier to a new route strategy for an EPG schedule item: PLAY_ON_DEVICE
 * plays it on the device, SHOW_DETAILS shows its card, and any other value throws
 * UnexpectedEnumValueException.
 */
package ca.evtara.fiberemote.core.route.strategy.factory;

import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsPanelQualifiers;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.route.strategy.PlayEpgScheduleItemOnDeviceRouteStrategy;
import ca.evtara.fiberemote.core.route.strategy.RouteStrategy;
import ca.evtara.fiberemote.core.route.strategy.ShowEpgScheduleItemCardRouteStrategy;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

public class EpgScheduleItemRouteStrategyFactory
{
    public static RouteStrategy<EpgScheduleItem> valueOf(CmsPanelQualifiers.Navigation navigation)
    {
        // A null qualifier fails here with a NullPointerException from the enum switch.
        switch (navigation)
        {
            case PLAY_ON_DEVICE:
                return new PlayEpgScheduleItemOnDeviceRouteStrategy();
            case SHOW_DETAILS:
                return new ShowEpgScheduleItemCardRouteStrategy();
            default:
                throw new UnexpectedEnumValueException(navigation);
        }
    }
}
