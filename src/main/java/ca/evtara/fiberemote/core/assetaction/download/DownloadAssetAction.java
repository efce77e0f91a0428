/*
 * Adds to the generic asset action a way to read the download's status.
 */
package ca.evtara.fiberemote.core.assetaction.download;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;

/**
 * Base interface for download actions
 */
public interface DownloadAssetAction extends AssetAction
{

    DownloadAsset.DownloadStatus getDownloadStatus();
}
