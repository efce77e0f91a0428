/*
 * Turns one VOD series into a search index item for a single VOD provider, and returns null for
 * series that belong to a different provider or sub-provider. The title comes from the series name
 * and the description is formatted using the provider. The unique id and the target route are one
 * string. It joins the series root section, the provider page route and a universal card route
 * built from the series' asset id.
 */
package ca.evtara.fiberemote.core.indexing;

import ca.evtara.fiberemote.core.route.RouteRootSection;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetIdImpl;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.entity.VodSeries;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapper;

class MapperConverterVodSeriesToIndexItem extends MapperConverterVodItemToIndexItem<VodSeries> {

    /**
     * Supplies the provider id and name for the routes and the description formatting. It also
     * supplies the ids passed to the superclass, which the provider match checks against.
     */
    private final VodProvider vodProvider;

    MapperConverterVodSeriesToIndexItem(VodProvider vodProvider, SCRATCHJsonMapper<VodSeries> mapper) {
        super(vodProvider.getId(), vodProvider.getSubProviderId(), SCRATCHConfiguration.createNewJsonParser(), mapper);
        this.vodProvider = vodProvider;
    }

    @Override
    protected IndexItem<VodSeries> doConvertObject(VodSeries source) {

        // A mismatch produces no item at all rather than a partial one.
        if (!vodProviderMatches(source.getProviderId(), source.getSubProviderId())) {
            return null;
        }

        IndexItemImpl<VodSeries> indexItem = new IndexItemImpl<VodSeries>();
        indexItem.titleField = source.getName();
        indexItem.itemDescriptionField = formatDescription(vodProvider, source.getDescription());
        String language = source.getLanguage();
        UniversalAssetId id = extractSeriesRootId(source);
        String seriesRoute = RouteUtil.createUniversalCardRouteForSeries(id.getSupplier(), id.getSupplierId(), source.getName(), language, vodProvider.getId(), true, false);
        // The same route string is both the key and the navigation target. Two series that yield
        // the same supplier, supplier id, name, language and provider therefore collide.
        indexItem.uniqueIdField = indexItem.targetRouteField = RouteUtil.concatenateRoutes(
                RouteRootSection.SERIES.getRoutePart(),
                RouteUtil.createVodProviderPageRoute(vodProvider.getId(), vodProvider.getSubProviderId(), vodProvider.getName()),
                seriesRoute
        );
        indexItem.source = source;
        return indexItem;
    }

    /**
     * Prefers the series' own root id. When that is null, it builds an id from a fixed supplier
     * value and the series id, so the card route always has a supplier and supplier id.
     */
    private UniversalAssetId extractSeriesRootId(VodSeries source) {
        UniversalAssetId seriesRootId = source.getSeriesRootId();
        if (seriesRootId != null) {
            return seriesRootId;
        } else {
            return UniversalAssetIdImpl.builder()
                    .supplier("TCS")
                    .supplierId(source.getSeriesId())
                    .build();
        }
    }
}
