/*
 * Combines the VOD download and delete-download contracts, adding access to the optional VOD
 * checkout record.
 */
package ca.evtara.fiberemote.core.assetaction.download;

import ca.evtara.fiberemote.core.downloadandgo.metadata.VodAssetCheckOut;

import com.dralanor.scratch.core.event.SCRATCHOptional;

public interface DeleteVodDownloadAssetAction extends VodDownloadAssetAction, DeleteDownloadAssetAction
{
    SCRATCHOptional<VodAssetCheckOut> getVodAssetCheckOut();
}
