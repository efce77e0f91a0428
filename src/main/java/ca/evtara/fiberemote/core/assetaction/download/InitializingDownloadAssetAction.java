package ca.evtara.fiberemote.core.assetaction.download;

import ca.evtara.fiberemote.core.assetaction.AssetAction;

/**
 * Start the initialisation process before actually starting a download
 */
public interface InitializingDownloadAssetAction extends AssetAction
{
}
