/*
 * Estimates a download asset's size for a given player type, so the same asset is estimated
 * separately for each player type passed in.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetEstimatedSize;
import ca.evtara.fiberemote.ticore.playback.model.PlayerType;

import java.io.Serializable;

public interface DownloadAssetEstimatedSizeCalculator extends Serializable
{
    public DownloadAssetEstimatedSize estimatedSize(DownloadAsset downloadAsset, PlayerType playerType);
}
