package ca.evtara.fiberemote.core.assetaction.download;

import ca.evtara.fiberemote.core.assetaction.AssetAction;

/**
 * Renew a download expired license.
 */
public interface RenewDownloadAssetAction extends AssetAction
{
}
