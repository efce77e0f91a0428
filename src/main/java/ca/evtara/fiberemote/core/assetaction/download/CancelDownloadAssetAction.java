package ca.evtara.fiberemote.core.assetaction.download;

import ca.evtara.fiberemote.core.assetaction.AssetAction;

/**
 * Cancel an ongoing download.
 */
public interface CancelDownloadAssetAction extends AssetAction
{
}
