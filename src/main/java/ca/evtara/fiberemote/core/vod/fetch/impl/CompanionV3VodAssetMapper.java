/*
 * Maps one VOD asset JSON node to a VodAsset in three steps: the generic persisted-asset mapper
 * parses the node, overrideValues rewrites selected fields, and the rating identifier of the
 * rewritten asset is turned into a display string through the parental control bundle. Subclasses
 * change the result only by overriding overrideValues, which runs before the rating lookup.
 */
package ca.evtara.fiberemote.core.vod.fetch.impl;

import ca.evtara.fiberemote.core.json.map.NScreenJsonMapperImpl;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlUtils;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAssetImpl;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAssetMapper;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAssetImpl;
import ca.evtara.fiberemote.core.vod.entity.VodOffer;
import ca.evtara.fiberemote.core.vod.entity.VodOfferImpl;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

import java.util.ArrayList;
import java.util.List;

public class CompanionV3VodAssetMapper extends NScreenJsonMapperImpl<VodAsset> {
    private final ParentalControlService parentalControlService;
    /**
     * Stamped on every asset this mapper produces, replacing whatever adult flag the JSON carried.
     */
    private final boolean isAdult;
    /**
     * When set, every offer of every mapped asset is rebuilt with the PRE_ORDER subtype.
     */
    private final boolean isPreOrderMockData;

    public CompanionV3VodAssetMapper(ParentalControlService parentalControlService, boolean isAdult, boolean isPreOrderMockData) {
        this.parentalControlService = Validate.notNull(parentalControlService);
        this.isAdult = isAdult;
        this.isPreOrderMockData = isPreOrderMockData;
    }

    /**
     * Pre-order rewriting is off for this constructor, which the series asset mapper uses.
     */
    public CompanionV3VodAssetMapper(ParentalControlService parentalControlService, boolean isAdult) {
        this(parentalControlService, isAdult, false);
    }

    @Override
    protected VodAsset doMapObject(SCRATCHJsonNode node) {
        PersistedVodAsset persistedVodAsset = PersistedVodAssetMapper.toObject(node);

        // Override a few values
        persistedVodAsset = overrideValues(persistedVodAsset);

        // Reads the rating from the asset as rewritten by overrideValues, not from the raw parse.
        String ratingDisplayString = ParentalControlUtils.getDisplayStringForRatingIdentifier(parentalControlService.getParentalControlBundle(), persistedVodAsset.getRatingIdentifier());
        return new VodAssetImpl(persistedVodAsset, ratingDisplayString);
    }

    protected PersistedVodAsset overrideValues(PersistedVodAsset persistedVodAsset) {
        // Starts from a copy of the parsed asset, so fields not set on the builder keep their
        // parsed values.
        PersistedVodAssetImpl.Builder persistedVodAssetBuilder = PersistedVodAssetImpl.builder(persistedVodAsset).isAdult(isAdult);

        if (isPreOrderMockData) {
            // Offers keep their count and order and change only in subtype; three offers give
            // three pre-order offers, and an empty offer list stays empty.
            List<VodOffer> mockOffers = new ArrayList<>(persistedVodAsset.getOffers().size());

            for (VodOffer vodOffer : persistedVodAsset.getOffers()) {
                mockOffers.add(VodOfferImpl.builder(vodOffer)
                        .offerSubtype(VodOffer.Subtype.PRE_ORDER)
                        .build());
            }

            persistedVodAssetBuilder.offers(mockOffers);
        }

        return persistedVodAssetBuilder.build();
    }
}
