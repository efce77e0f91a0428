/*
 * Builds a universal asset card route from a unified VOD asset. The card is identified by the root
 * id's supplier and supplier id, and the program id's supplier pair is passed as the program
 * reference. No provider id is given, and the stacking flag comes from construction.
 */
package ca.evtara.fiberemote.core.route.strategy;

import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.universal.model.UnifiedVodAssetDto;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.event.SCRATCHOptional;

public class ShowUnifiedVodAssetOnDeviceRouteStrategy implements RouteStrategy<UnifiedVodAssetDto>
{
    private final SCRATCHOptional<Language> defaultLanguage;
    private final boolean canStack;

    public ShowUnifiedVodAssetOnDeviceRouteStrategy(SCRATCHOptional<Language> defaultLanguage, boolean canStack)
    {
        this.defaultLanguage = defaultLanguage;
        this.canStack = canStack;
    }
    
    @Override
    public Route getRoute(UnifiedVodAssetDto model)
    {
        UniversalAssetId rootId = model.getProgramRootId();
        UniversalAssetId assetId = model.getProgramId();
        return new Route(RouteUtil.createUniversalCardRouteForAsset(rootId.getSupplier(),
                rootId.getSupplierId(),
                model.getTitle(),
                model.getSeriesName(),
                getLanguage(model),
                null,
                assetId.getSupplier(),
                assetId.getSupplierId(),
                canStack,
                false));
    }
    
    /**
     * A present default language overrides the asset's own language, even when the asset has one;
     * only an empty optional lets the model's language through. The default is passed as its ISO
     * 639-1 code.
     */
    private String getLanguage(UnifiedVodAssetDto model)
    {
        if (defaultLanguage.isPresent())
        {
            return defaultLanguage.get().getCodeIso639_1();
        }
        return model.getLanguage();
    }
}
