/*
 * Builds the route strategy for a unified VOD series. Only SHOW_DETAILS is supported; any other
 * navigation qualifier, including PLAY_ON_DEVICE, throws UnexpectedEnumValueException.
 */
package ca.evtara.fiberemote.core.route.strategy.factory;

import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsPanelQualifiers;
import ca.evtara.fiberemote.core.route.strategy.RouteStrategy;
import ca.evtara.fiberemote.core.route.strategy.ShowUnifiedVodSeriesOnDeviceRouteStrategy;
import ca.evtara.fiberemote.core.universal.model.UnifiedVodSeriesDto;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.event.SCRATCHOptional;

public class UnifiedVodSeriesRouteStrategyFactory
{
    public static RouteStrategy<UnifiedVodSeriesDto> valueOf(CmsPanelQualifiers.Navigation navigation, Language contentLanguage)
    {
        switch (navigation)
        {
            case SHOW_DETAILS:
                // A null content language is wrapped with ofNullable rather than rejected, and the
                // trailing false is the same fixed flag for every series.
                return new ShowUnifiedVodSeriesOnDeviceRouteStrategy(SCRATCHOptional.ofNullable(contentLanguage), false);

            default:
                throw new UnexpectedEnumValueException(navigation);
        }
    }
}
