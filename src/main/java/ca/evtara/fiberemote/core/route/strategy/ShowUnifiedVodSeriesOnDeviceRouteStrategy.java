/*
 * Builds a universal series card route from a unified VOD series. The card is identified by the
 * series root id's supplier and supplier id and titled with the series name. It carries no
 * provider id, and the stacking flag comes from construction.
 */
package ca.evtara.fiberemote.core.route.strategy;

import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.universal.model.UnifiedVodSeriesDto;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.event.SCRATCHOptional;

public class ShowUnifiedVodSeriesOnDeviceRouteStrategy implements RouteStrategy<UnifiedVodSeriesDto>
{
    private final SCRATCHOptional<Language> defaultLanguage;
    private final boolean canStack;

    public ShowUnifiedVodSeriesOnDeviceRouteStrategy(SCRATCHOptional<Language> defaultLanguage, boolean canStack)
    {
        this.defaultLanguage = defaultLanguage;
        this.canStack = canStack;
    }
    
    @Override
    public Route getRoute(UnifiedVodSeriesDto model)
    {
        UniversalAssetId seriesRootId = model.getSeriesRootId();
        return new Route(RouteUtil.createUniversalCardRouteForSeries(seriesRootId.getSupplier(),
                seriesRootId.getSupplierId(),
                model.getSeriesName(),
                getLanguage(model),
                null,
                canStack,
                false));
    }
    
    /**
     * Same precedence as the unified asset strategy: a present default language wins over the
     * series' own language, whose value is used only when the optional is empty.
     */
    private String getLanguage(UnifiedVodSeriesDto model)
    {
        if (defaultLanguage.isPresent())
        {
            return defaultLanguage.get().getCodeIso639_1();
        }
        return model.getLanguage();
    }
}
