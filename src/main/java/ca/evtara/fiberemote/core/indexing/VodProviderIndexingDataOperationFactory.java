/*
 * Declares the factory that builds, for one VOD provider, operations fetching index items for its
 * movies and for its series.
 */
package ca.evtara.fiberemote.core.indexing;

import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.entity.VodSeries;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.util.List;

public interface VodProviderIndexingDataOperationFactory
{
    SCRATCHOperation<List<IndexItem<VodAsset>>> createFetchMoviesIndexItemsOperation(VodProvider vodProvider);

    SCRATCHOperation<List<IndexItem<VodSeries>>> createFetchSeriesIndexItemsOperation(VodProvider vodProvider);
}
