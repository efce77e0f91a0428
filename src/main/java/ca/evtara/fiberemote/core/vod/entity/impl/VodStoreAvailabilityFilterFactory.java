/*
 * Turns the store's availability filter into a platform key and exposes it as the "platforms"
 * token for a TokenResolver. getVodPlatform chooses the platform, createPlatformsString asks the
 * provider for that platform's key, and getTokenProvider wraps the key in a one-entry map.
 */
package ca.evtara.fiberemote.core.vod.entity.impl;

import ca.evtara.fiberemote.core.ui.dynamic.page.filter.AssetAvailabilityOption;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.VodStoreFilterAvailability;
import ca.evtara.fiberemote.core.vod.entity.VodPlatform;
import ca.evtara.fiberemote.core.vod.entity.VodPlatformProvider;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

public class VodStoreAvailabilityFilterFactory
{
    private final VodPlatformProvider vodPlatformProvider;
    private final VodStoreFilterAvailability vodStoreFilterAvailability;

    public VodStoreAvailabilityFilterFactory(VodPlatformProvider vodPlatformProvider, VodStoreFilterAvailability vodStoreFilterAvailability)
    {
        this.vodPlatformProvider = vodPlatformProvider;
        this.vodStoreFilterAvailability = vodStoreFilterAvailability;
    }

    public String createPlatformsString()
    {
        final VodPlatform vodPlatform = getVodPlatform();
        return vodPlatformProvider.getKey(vodPlatform);
    }

    /**
     * PHONE_ONLY maps to DEVICE, and every other filter value maps to ALL.
     */
    public VodPlatform getVodPlatform()
    {
        if (vodStoreFilterAvailability.getValue() == AssetAvailabilityOption.PHONE_ONLY)
        {
            return VodPlatform.DEVICE;
        }
        else
        {
            return VodPlatform.ALL;
        }
    }

    /**
     * The key is read when this method is called, so after a filter change a new provider must be
     * requested to pick up the change.
     */
    public TokenResolver.TokenProvider getTokenProvider()
    {
        return new TokenResolver.TokenProviderMapAdapter(TiCollectionsUtils.mapOf("platforms", createPlatformsString()));
    }
}
