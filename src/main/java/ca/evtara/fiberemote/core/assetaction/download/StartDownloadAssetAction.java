package ca.evtara.fiberemote.core.assetaction.download;

import ca.evtara.fiberemote.core.assetaction.AssetAction;

/**
 * Starts a download
 */
public interface StartDownloadAssetAction extends AssetAction
{
}
