/*
 * Read side of a stored VOD download entry, adding its persisted asset.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage;

import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;

public interface VodAssetDTO extends DownloadAssetDTO {

    PersistedVodAsset persistedVodAsset();

}
