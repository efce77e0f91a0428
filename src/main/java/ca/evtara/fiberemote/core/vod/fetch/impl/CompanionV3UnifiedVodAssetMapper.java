/*
 * Maps one JSON asset object into a UnifiedVodAssetInternal. The DTO is read by
 * UnifiedVodAssetDtoMapper and paired with a rating display string taken from the parental control
 * bundle. When pre-order mock data is on, every provider on the asset is rebuilt so it carries
 * only the PRE_ORDER marker.
 */
package ca.evtara.fiberemote.core.vod.fetch.impl;

import ca.evtara.fiberemote.core.json.map.NScreenJsonMapperImpl;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlUtils;
import ca.evtara.fiberemote.core.ui.dynamic.item.UnifiedMarker;
import ca.evtara.fiberemote.core.universal.impl.UnifiedVodAssetInternal;
import ca.evtara.fiberemote.core.universal.model.UnifiedProvider;
import ca.evtara.fiberemote.core.universal.model.UnifiedProviderImpl;
import ca.evtara.fiberemote.core.universal.model.UnifiedVodAssetDto;
import ca.evtara.fiberemote.core.universal.model.UnifiedVodAssetDtoImpl;
import ca.evtara.fiberemote.core.universal.model.UnifiedVodAssetDtoMapper;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

import java.util.ArrayList;
import java.util.List;

public class CompanionV3UnifiedVodAssetMapper extends NScreenJsonMapperImpl<UnifiedVodAssetDto>
{
    private final ParentalControlService parentalControlService;
    private final boolean isPreOrderMockData;

    public CompanionV3UnifiedVodAssetMapper(ParentalControlService parentalControlService, boolean isPreOrderMockData)
    {
        // The parental control service is required, since every mapped asset needs it for its
        // rating display string.
        this.parentalControlService = Validate.notNull(parentalControlService);
        this.isPreOrderMockData = isPreOrderMockData;
    }

    @Override
    protected UnifiedVodAssetDto doMapObject(SCRATCHJsonNode rootNode)
    {
        UnifiedVodAssetDto unifiedVodAssetDto = UnifiedVodAssetDtoMapper.toObject(rootNode);
        // The display string comes from the DTO's rating identifier before any override; the
        // override below changes only the providers.
        String displayStringForRatingIdentifier = ParentalControlUtils.getDisplayStringForRatingIdentifier(
                parentalControlService.getParentalControlBundle(), unifiedVodAssetDto.getRatingIdentifier());
        UnifiedVodAssetDto unifiedVodAssetDtoOverride = overrideValues(unifiedVodAssetDto);
        return new UnifiedVodAssetInternal(unifiedVodAssetDtoOverride, displayStringForRatingIdentifier);
    }

    private UnifiedVodAssetDto overrideValues(UnifiedVodAssetDto unifiedVodAssetDto)
    {
        // Only the provider list is ever replaced; every other field comes from the original DTO
        // through its builder.
        if (!isPreOrderMockData)
        {
            // This is the normal code path and no overrides are required.
            return unifiedVodAssetDto;
        }

        // Set all providers to be pre-orderable.
        List<UnifiedProvider> unifiedProvidersNew = new ArrayList<>(unifiedVodAssetDto.getProviders().size());
        for (UnifiedProvider unifiedProvider : unifiedVodAssetDto.getProviders())
        {
            // Each provider is copied through its builder with its markers set to a list holding
            // only PRE_ORDER. For example, an asset with three providers comes back with three
            // providers, each marked PRE_ORDER and otherwise unchanged.
            unifiedProvidersNew.add(UnifiedProviderImpl.builder(unifiedProvider)
                    .markers(TiCollectionsUtils.listOf(UnifiedMarker.PRE_ORDER))
                    .build());
        }

        // Rebuild the unifiedVodAssetDto with overridden items.
        return UnifiedVodAssetDtoImpl.builder(unifiedVodAssetDto)
                .providers(unifiedProvidersNew)
                .build();
    }
}
