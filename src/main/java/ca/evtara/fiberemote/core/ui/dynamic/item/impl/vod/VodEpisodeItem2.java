/*
 * Read-only view pairing a VOD asset with a provider count.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod;

import ca.evtara.fiberemote.core.vod.entity.VodAsset;

public interface VodEpisodeItem2
{
    VodAsset getVodAsset();
    int getProvidersCount();
}
