package ca.evtara.fiberemote.core.indexing.fake;

import ca.evtara.fiberemote.core.indexing.IndexItem;
import ca.evtara.fiberemote.core.indexing.VodProviderIndexingDataOperationFactory;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.entity.VodSeries;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.util.List;

/**
 * Any caller that runs the returned operation must handle a null value when this implementation is
 * in use.
 */
public class FakeVodProviderIndexingDataOperationFactory implements VodProviderIndexingDataOperationFactory
{
    @Override
    public SCRATCHOperation<List<IndexItem<VodAsset>>> createFetchMoviesIndexItemsOperation(VodProvider vodProvider)
    {
        return null;
    }

    @Override
    public SCRATCHOperation<List<IndexItem<VodSeries>>> createFetchSeriesIndexItemsOperation(VodProvider vodProvider)
    {
        return null;
    }
}
