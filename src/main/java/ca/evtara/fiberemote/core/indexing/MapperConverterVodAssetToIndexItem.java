/*
 * Converts VOD assets decoded by a JSON mapper into index items for one provider. It returns null
 * for an asset whose provider or sub-provider ids do not match, or whose rating the parental
 * control service marks as adult. Each kept item is titled with the episode title and described
 * with the provider name and the asset description. Its route nests the asset card route under the
 * provider page route, under the SERIES or MOVIES root chosen by show type.
 */
package ca.evtara.fiberemote.core.indexing;

import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.route.RouteRootSection;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapper;

class MapperConverterVodAssetToIndexItem extends MapperConverterVodItemToIndexItem<VodAsset> {
    private final ParentalControlService parentalControlService;
    private final VodProvider vodProvider;

    MapperConverterVodAssetToIndexItem(ParentalControlService parentalControlService, VodProvider vodProvider, SCRATCHJsonMapper<VodAsset> mapper) {
        // The base class gets the provider and sub-provider ids to match against, and a new JSON
        // parser from SCRATCHConfiguration.
        super(vodProvider.getId(), vodProvider.getSubProviderId(), SCRATCHConfiguration.createNewJsonParser(), mapper);
        this.parentalControlService = parentalControlService;
        this.vodProvider = vodProvider;
    }

    @Override
    protected IndexItem<VodAsset> doConvertObject(VodAsset vodAsset) {
        if (!vodProviderMatches(vodAsset.getProviderId(), vodAsset.getSubProviderId())) {
            return null;
        }
        if (parentalControlService.isAdultContentForRatingIdentifier(vodAsset.getRatingIdentifier())) {
            return null;
        }
        IndexItemImpl<VodAsset> indexItem = new IndexItemImpl<>();
        indexItem.titleField = vodAsset.getEpisodeTitle();
        indexItem.itemDescriptionField = formatDescription(vodProvider, vodAsset.getDescription());
        final String detailsRoute = RouteUtil.createVodAssetCardRoute(vodAsset.getAssetId(), vodAsset.getEpisodeTitle(), vodAsset.getSeriesName(), vodAsset.getShowType(), vodAsset.getProductType(), true);
        // Three route parts joined in order: the root section for the show type, the provider
        // page, then the asset card. The joined route also becomes the unique id.
        indexItem.targetRouteField = RouteUtil.concatenateRoutes(getRootSection(vodAsset.getShowType()).getRoutePart(), RouteUtil.createVodProviderPageRoute(vodProvider.getId(), vodProvider.getSubProviderId(), vodProvider.getName()), detailsRoute);
        indexItem.uniqueIdField = indexItem.targetRouteField;
        indexItem.source = vodAsset;
        return indexItem;
    }

    /**
     * TV_SHOW maps to SERIES and MOVIE to MOVIES. Any other value throws
     * UnexpectedEnumValueException, and a null show type makes the switch throw
     * NullPointerException.
     */
    private RouteRootSection getRootSection(ShowType showType) {
        switch (showType) {
            case TV_SHOW:
                return RouteRootSection.SERIES;
            case MOVIE:
                return RouteRootSection.MOVIES;
        }
        throw new UnexpectedEnumValueException(showType);
    }
}
