/*
 * Saves and reads EPG channel data for one TV account per stream in the stream store held by the
 * LocalCache base. Saving hands the data, stream name and operation queue to
 * LocalStorageUtil.save. Reading goes through a new FetchFromCacheOperation built from the same
 * queues, store and stream name. Both paths build the name with
 * getStreamNameForTvAccountChannelsCache, so a fetch for an account id targets the stream a save
 * for that same id wrote.
 */
package ca.evtara.fiberemote.core.epg.impl;

import ca.evtara.fiberemote.core.cache.LocalCache;
import ca.evtara.fiberemote.core.epg.EpgChannelsData;
import ca.evtara.fiberemote.core.epg.FetchEpgChannelsOperation;
import ca.evtara.fiberemote.core.operation.LocalStorageFetchFromCacheOperation;
import ca.evtara.fiberemote.core.operation.LocalStorageUtil;
import ca.evtara.fiberemote.core.utils.StreamStore;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;

import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

public class LocalEpgChannelsCache extends LocalCache
{
    public LocalEpgChannelsCache(SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, StreamStore streamStore, CrashlyticsAdapter crashlyticsAdapter)
    {
        super(operationQueue, dispatchQueue, streamStore, crashlyticsAdapter);
    }

    public FetchEpgChannelsOperation createNewFetchFromCacheOperation(String tvAccountId)
    {
        // A new operation is created on each call. No operation object is shared between fetches,
        // even for the same account.
        String streamNameToUse = getStreamNameForTvAccountChannelsCache(tvAccountId);
        return new FetchFromCacheOperation(this.operationQueue, this.dispatchQueue, this.streamStore, streamNameToUse, this.crashlyticsAdapter);
    }

    public void saveEpgChannelsToCache(final String tvAccountId, EpgChannelsData epgChannelsData)
    {
        String streamNameToUse = getStreamNameForTvAccountChannelsCache(tvAccountId);
        LocalStorageUtil.save(this.streamStore, streamNameToUse, epgChannelsData, crashlyticsAdapter, this.operationQueue);
    }

    private String getStreamNameForTvAccountChannelsCache(String tvAccountId)
    {
        // Example: account "123" gives
        // "ca.evtara.fiberemote.core.epg.impl.LocalEpgChannelsCache.123.cache". Because getClass()
        // is used, a subclass gets different names and will not read streams written by this
        // class.
        return this.getClass().getName() + '.' + tvAccountId + ".cache";
    }

    /**
     * Adapts the generic cache fetch to the FetchEpgChannelsOperation type so it can be returned
     * from createNewFetchFromCacheOperation. It adds no behavior beyond its constructor.
     */
    private static class FetchFromCacheOperation extends LocalStorageFetchFromCacheOperation<EpgChannelsData> implements FetchEpgChannelsOperation
    {
        private FetchFromCacheOperation(SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, StreamStore streamStore, String streamName, CrashlyticsAdapter crashlyticsAdapter)
        {
            // The fixed true argument is part of every fetch built here. Its effect is defined by
            // LocalStorageFetchFromCacheOperation.
            super(operationQueue, dispatchQueue, streamStore, streamName, true, crashlyticsAdapter);
        }
    }
}
