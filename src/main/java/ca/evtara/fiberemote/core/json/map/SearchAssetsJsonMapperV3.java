/*
 * Maps one JSON search hit to an AssetSearchResultItem, covering VOD fields such as provider,
 * product type, price in cents, rating text and external app ids. Rating text comes from the
 * parental control service given at construction. Rights and markers are read by static
 * deserializers shared across instances. Program and root ids are built as universal asset ids
 * from nested supplier and supplierId objects, with a sentinel value when either part is absent.
 */
package ca.evtara.fiberemote.core.json.map;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.artwork.ArtworkMapper;
import ca.evtara.fiberemote.core.json.type.CompanionV3ShowType;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlUtils;
import ca.evtara.fiberemote.core.search.entity.AssetSearchResultItemImpl;
import ca.evtara.fiberemote.core.search.resultitem.AssetSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.UnifiedMarker;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetIdImpl;
import ca.evtara.fiberemote.core.util.PriceParser;
import ca.evtara.fiberemote.core.vod.entity.ExternalAppIdMapper;
import ca.evtara.fiberemote.ticore.rights.RightsDeserializer;
import ca.evtara.fiberemote.ticore.vod.ProductType;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public class SearchAssetsJsonMapperV3 extends NScreenJsonMapperImpl<AssetSearchResultItem>
{
    private final ParentalControlService parentalControlService;
    private static final RightsDeserializer RIGHTS_DESERIALIZER = new RightsDeserializer();
    private static final UnifiedMarker.ListDeserializer MARKERS_DESERIALIZER = new UnifiedMarker.ListDeserializer();

    public SearchAssetsJsonMapperV3(ParentalControlService parentalControlService)
    {
        this.parentalControlService = parentalControlService;
    }

    @Override
    protected AssetSearchResultItem doMapObject(SCRATCHJsonNode jsonNode)
    {
        AssetSearchResultItemImpl assetSearchResultItem = new AssetSearchResultItemImpl();
        // Duration stays in seconds here, while ScheduleItemJsonMapper converts it to minutes.
        assetSearchResultItem.durationInSeconds = jsonNode.getInt("duration");
        assetSearchResultItem.hd = jsonNode.getBoolean("hd");
        assetSearchResultItem.setArtworkList(ArtworkMapper.toList(jsonNode.getArray("artworks")));
        assetSearchResultItem.assetId = jsonNode.getString("assetId");
        assetSearchResultItem.seriesId = jsonNode.getString("seriesId");
        assetSearchResultItem.providerId = jsonNode.getString("providerId");
        assetSearchResultItem.subProviderId = jsonNode.getString("subProviderId");
        assetSearchResultItem.title = jsonNode.getString("title");
        assetSearchResultItem.isNewField = jsonNode.getBoolean("new");

        String ratingIdentifier = jsonNode.getString("rating");
        // Holds only the rating's display text; unlike ProgramDetailJsonMapper, no advisories are
        // appended.
        assetSearchResultItem.displayRating = ParentalControlUtils.getDisplayStringForRatingIdentifier(parentalControlService.getParentalControlBundle(), ratingIdentifier);
        assetSearchResultItem.setRatingIdentifier(ratingIdentifier);
        assetSearchResultItem.language = jsonNode.getString("language");
        assetSearchResultItem.seriesName = jsonNode.getString("seriesName");
        // A key that matches no ProductType yields ProductType.UNKNOWN instead of failing.
        assetSearchResultItem.productType = SCRATCHKeyTypeMapper.fromKey(jsonNode.getString("productType"), ProductType.values(), ProductType.UNKNOWN);
        // The price string is converted to an amount in cents by PriceParser.
        assetSearchResultItem.priceInCents = PriceParser.priceStrToCents(jsonNode.getString("price"));
        assetSearchResultItem.episodeNumber = jsonNode.getInt("episodeNumber");
        assetSearchResultItem.seasonNumber = jsonNode.getInt("seasonNumber");
        assetSearchResultItem.showType = CompanionV3ShowType.mapValue(jsonNode.getString("showType"));
        assetSearchResultItem.rights = RIGHTS_DESERIALIZER.deserialize(jsonNode);
        // nullSafe is applied to the mapped list so that a null from ExternalAppIdMapper is not
        // stored unchecked.
        assetSearchResultItem.externalAppIds = SCRATCHCollectionUtils.nullSafe(ExternalAppIdMapper.toList(jsonNode.getArray("externalAppIds")));
        assetSearchResultItem.programId = getUniversalIdFromJson(jsonNode,"programId");
        assetSearchResultItem.rootId = getUniversalIdFromJson(jsonNode,"programRootId");
        assetSearchResultItem.markers = MARKERS_DESERIALIZER.deserialize(jsonNode, "markers");
        return assetSearchResultItem;
    }

    /**
     * Reads the object under key and builds a universal id only when both supplier and supplierId
     * are non-empty; a missing node or either empty part gives NO_UNIVERSAL_ID. For example,
     * {"supplier":"x","supplierId":""} yields NO_UNIVERSAL_ID.
     */
    private UniversalAssetId getUniversalIdFromJson(final SCRATCHJsonNode item, final String key)
    {
        final SCRATCHJsonNode node = item.getNode(key);

        if(node != null)
        {
            final String supplier = node.getString("supplier");
            final String id = node.getString("supplierId");

            if(StringUtils.isNotEmpty(supplier) && StringUtils.isNotEmpty(id))
            {
                return UniversalAssetIdImpl.builder()
                        .supplier(supplier)
                        .supplierId(id)
                        .build();
            }
        }
        return UniversalAssetId.NO_UNIVERSAL_ID;
    }
}
