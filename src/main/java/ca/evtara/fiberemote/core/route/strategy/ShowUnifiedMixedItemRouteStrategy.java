/*
 * Builds a universal card route for a mixed item, choosing the series card or the asset card by
 * content type. The provider id, language code and stacking flag are fixed at construction and
 * reused for every item. getTitle and getEpisode split the item's title into a card title and an
 * episode name, depending on whether the item carries episode data.
 */
package ca.evtara.fiberemote.core.route.strategy;

import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.universal.model.UnifiedMixedItem;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

public class ShowUnifiedMixedItemRouteStrategy implements RouteStrategy<UnifiedMixedItem>
{
    private final String providerId;
    private final String languageCode;
    private final boolean canStack;
    
    public ShowUnifiedMixedItemRouteStrategy(String providerId, String languageCode, boolean canStack)
    {
        this.providerId = providerId;
        this.languageCode = languageCode;
        this.canStack = canStack;
    }

    @Override
    public Route getRoute(UnifiedMixedItem item)
    {
        UniversalAssetId contentRootId = item.contentRootId();
        // SERIES goes to the series card, while MOVIE and EPISODE share the asset card; any other
        // content type throws UnexpectedEnumValueException instead of returning null.
        switch (item.contentType())
        {
            case SERIES:
                return new Route(RouteUtil.createUniversalCardRouteForSeries(contentRootId.getSupplier(),
                        contentRootId.getSupplierId(),
                        getTitle(item),
                        languageCode,
                        providerId,
                        canStack,
                        false));

            case MOVIE:
            case EPISODE:
                return new Route(RouteUtil.createUniversalCardRouteForAsset(contentRootId.getSupplier(),
                        contentRootId.getSupplierId(),
                        getEpisode(item),
                        getTitle(item),
                        languageCode,
                        providerId,
                        null,
                        null,
                        canStack,
                        false));
            default:
                throw new UnexpectedEnumValueException(item.contentType());
        }
    }
    
    /**
     * The decision rests on the presence of episode data, not on the content type: with episode
     * data the item's own title is the episode name, and without it the episode name is null.
     */
    private String getEpisode(UnifiedMixedItem item)
    {
        return item.episode() == null ? null : item.title();
    }
    
    /**
     * Example: an item titled "Pilot" whose episode data has series title "Show" gives the card
     * title "Show" and the episode "Pilot"; an item titled "Film" with no episode data gives the
     * title "Film" and the episode null.
     */
    private String getTitle(UnifiedMixedItem item)
    {
        UnifiedMixedItem.Episode episode = item.episode();
        return episode == null ? item.title() : episode.seriesTitle();
    }
}
