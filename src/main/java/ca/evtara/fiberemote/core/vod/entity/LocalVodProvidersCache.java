/*
 * Saves and reads a VodProviderCollection per TV account in the stream store inherited from
 * LocalCache. Both directions build the same stream name from the runtime class name, the account
 * id and a ".cache" suffix. For example, account "A1" maps to
 * "ca.evtara.fiberemote.core.vod.entity.LocalVodProvidersCache.A1.cache", so a fetch finds only
 * data saved under the same account id by the same class. Saving goes through
 * LocalStorageUtil.save, and fetching returns an operation that the caller runs on the given
 * queues.
 */
package ca.evtara.fiberemote.core.vod.entity;

import ca.evtara.fiberemote.core.cache.LocalCache;
import ca.evtara.fiberemote.core.operation.LocalStorageFetchFromCacheOperation;
import ca.evtara.fiberemote.core.operation.LocalStorageUtil;
import ca.evtara.fiberemote.core.utils.StreamStore;
import ca.evtara.fiberemote.core.vod.fetch.FetchVodProvidersOperation;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;

import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

public class LocalVodProvidersCache extends LocalCache
{
    public LocalVodProvidersCache(SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, StreamStore streamStore, CrashlyticsAdapter crashlyticsAdapter)
    {
        super(operationQueue, dispatchQueue, streamStore, crashlyticsAdapter);
    }

    public FetchVodProvidersOperation createNewFetchVodProvidersFromCacheOperation(String tvAccountId)
    {
        String streamName = getStreamNameForTvAccountChannelsCache(tvAccountId);

        return new FetchFromCacheOperation(operationQueue, dispatchQueue, streamStore, streamName, crashlyticsAdapter);
    }

    public void saveToCache(String tvAccountId, VodProviderCollection vodProviderCollection)
    {
        String streamName = getStreamNameForTvAccountChannelsCache(tvAccountId);
        LocalStorageUtil.save(streamStore, streamName, vodProviderCollection, crashlyticsAdapter, operationQueue);
    }

    private String getStreamNameForTvAccountChannelsCache(String tvAccountId)
    {
        // getClass() returns the runtime class, so a subclass would read and write under different
        // stream names.
        return this.getClass().getName() + "." + tvAccountId + ".cache";
    }

    /**
     * Adapts the generic cache read operation to the FetchVodProvidersOperation type that callers
     * expect.
     */
    private static class FetchFromCacheOperation extends LocalStorageFetchFromCacheOperation<VodProviderCollection> implements FetchVodProvidersOperation
    {
        private FetchFromCacheOperation(SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, StreamStore streamStore, String streamName, CrashlyticsAdapter crashlyticsAdapter)
        {
            super(operationQueue, dispatchQueue, streamStore, streamName, true, crashlyticsAdapter);
        }
    }

}
