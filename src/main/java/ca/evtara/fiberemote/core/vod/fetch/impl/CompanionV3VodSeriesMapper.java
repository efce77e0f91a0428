/*
 * Maps a VOD series JSON node to a VodSeriesImpl field by field and, unless asset mapping is
 * turned off, maps its "assets" array as well. A nested asset mapper handles the assets: it runs
 * the base asset overrides (adult flag) and then copies the series name, id and product type onto
 * each asset. Because that mapper reads those values from the series being built, the series
 * fields must be filled in before the assets are mapped.
 */
package ca.evtara.fiberemote.core.vod.fetch.impl;

import ca.evtara.fiberemote.core.artwork.ArtworkMapper;
import ca.evtara.fiberemote.core.json.map.NScreenJsonMapperImpl;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetIdMapper;
import ca.evtara.fiberemote.core.vod.entity.ExternalAppIdMapper;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAssetImpl;
import ca.evtara.fiberemote.core.vod.entity.VodSeries;
import ca.evtara.fiberemote.core.vod.entity.impl.VodSeriesImpl;
import ca.evtara.fiberemote.ticore.rights.RightsDeserializer;
import ca.evtara.fiberemote.ticore.vod.ProductType;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public class CompanionV3VodSeriesMapper extends NScreenJsonMapperImpl<VodSeries> {
    /**
     * Shared by every instance; it is handed the whole series node, not a sub-node.
     */
    private static final RightsDeserializer RIGHTS_DESERIALIZER = new RightsDeserializer();
    private final ParentalControlService parentalControlService;
    private final NavigationService navigationService;
    private final boolean isAdult;
    /**
     * Not final because the no-asset factory clears it after construction.
     */
    private boolean mapVodAssets = true;

    public static CompanionV3VodSeriesMapper newMapperWithoutAssetMapping() {
        // Null services and a false adult flag are passed here. In this class those services are
        // read only when the asset mapper is built, which the cleared flag prevents.
        CompanionV3VodSeriesMapper mapper = new CompanionV3VodSeriesMapper(null, null, false);
        mapper.mapVodAssets = false;
        return mapper;
    }

    public CompanionV3VodSeriesMapper(ParentalControlService parentalControlService, NavigationService navigationService, boolean isAdult) {
        this.parentalControlService = parentalControlService;
        this.navigationService = navigationService;
        this.isAdult = isAdult;
    }

    @Override
    public VodSeries doMapObject(SCRATCHJsonNode jsonNode) {
        VodSeriesImpl vodSeries = new VodSeriesImpl();
        vodSeries.seriesId = jsonNode.getString("seriesId");
        vodSeries.providerId = jsonNode.getString("providerId");
        vodSeries.subProviderId = jsonNode.getString("subProviderId");
        vodSeries.name = jsonNode.getString("seriesName");
        vodSeries.description = jsonNode.getString("description");
        vodSeries.genres = getStringList(jsonNode, "genres");
        // The series "new" flag is read from the JSON key "new".
        vodSeries.isNewField = jsonNode.getBoolean("new");
        vodSeries.externalAppIds = SCRATCHCollectionUtils.nullSafe(ExternalAppIdMapper.toList(jsonNode.getArray("externalAppIds")));
        // Falls back to ProductType.UNKNOWN through the mapper's default argument; every asset
        // later inherits this value.
        vodSeries.productType = SCRATCHKeyTypeMapper.fromKey(jsonNode.getString("productType"), ProductType.values(), ProductType.UNKNOWN);
        vodSeries.artworks = ArtworkMapper.toList(jsonNode.getArray("artworks"));
        vodSeries.rights = RIGHTS_DESERIALIZER.deserialize(jsonNode);
        vodSeries.seriesRootId = UniversalAssetIdMapper.toObject(jsonNode.getNode("seriesRootId"));
        vodSeries.language = jsonNode.getString("language");

        if (mapVodAssets) {
            // A fresh asset mapper per series node, since it captures this series' name, id and
            // product type; these must already be set above.
            vodSeries.assets = new CompanionV3SeriesVodAssetMapper(parentalControlService, navigationService, vodSeries.getName(), vodSeries.getSeriesId(), vodSeries.productType, isAdult).mapObjectList(jsonNode, "assets");
        }

        return vodSeries;
    }

    private static class CompanionV3SeriesVodAssetMapper extends CompanionV3VodAssetMapper {
        private final String seriesName;
        private final String seriesId;
        private final ProductType seriesProductType;

        private CompanionV3SeriesVodAssetMapper(ParentalControlService parentalControlService, NavigationService navigationService, String seriesName, String seriesId, ProductType seriesProductType, boolean isAdult) {
            super(parentalControlService, isAdult);
            this.seriesName = seriesName;
            this.seriesId = seriesId;
            this.seriesProductType = seriesProductType;
        }

        @Override
        protected PersistedVodAsset overrideValues(PersistedVodAsset vodAsset) {
            // Base overrides run first, so the adult flag is applied; pre-order rewriting never
            // applies because the two-argument super constructor was used.
            vodAsset = super.overrideValues(vodAsset);
            PersistedVodAssetImpl.Builder builder = PersistedVodAssetImpl.builder(vodAsset);
            // Overwrites any series name, id or product type parsed from the asset's own JSON with
            // the enclosing series' values.
            builder.seriesName(seriesName);
            builder.seriesId(seriesId);
            builder.productType(seriesProductType);

            return builder.build();
        }
    }
}
