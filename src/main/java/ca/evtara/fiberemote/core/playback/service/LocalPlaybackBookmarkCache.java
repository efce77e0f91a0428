/*
 * Stores one integer playback bookmark per account and asset pair as a named stream in the
 * StreamStore, using the queues inherited from LocalCache. Each stream name is built from the
 * class name, the account id, the asset id and a fixed extension, so saves, deletes and fetches
 * for the same pair reach the same stream. Every save and delete advances a version counter that
 * is exposed as an observable, so listeners can react to any change. Saves also prune the bookmark
 * streams against a maximum that is read from preferences once, at construction.
 */
package ca.evtara.fiberemote.core.playback.service;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.cache.LocalCache;
import ca.evtara.fiberemote.core.operation.LocalStorageFetchFromCacheOperation;
import ca.evtara.fiberemote.core.operation.LocalStorageUtil;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;
import ca.evtara.fiberemote.core.utils.StreamStore;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

public class LocalPlaybackBookmarkCache extends LocalCache
{
    /**
     * Starts at 0 and changes only through incrementVersion, once per save or delete.
     */
    private final SCRATCHBehaviorSubject<Integer> cacheVersion = SCRATCHObservables.<Integer>behaviorSubject(0);
    /**
     * Read once in the constructor, so this instance never sees later changes to the preference.
     */
    private final int maxItemSize;

    public LocalPlaybackBookmarkCache(SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, StreamStore streamStore,
                                      CrashlyticsAdapter crashlyticsAdapter, ApplicationPreferences preferences, IntegerApplicationPreferenceKey prefKey_lastPlaybackBookmarkMax)
    {
        super(operationQueue, dispatchQueue, streamStore, crashlyticsAdapter);
        maxItemSize = preferences.getInt(prefKey_lastPlaybackBookmarkMax);
    }

    /**
     * Returns a new operation that reads the integer stored in the stream for this pair. Missing
     * ids map to the same placeholder names that saveBookmark uses, so the lookup matches the
     * save.
     */
    public SCRATCHOperation<Integer> newFetchBookmarkFromCacheOperation(final String tvAccountId, final String assetId)
    {
        final String streamName = getStreamNameForTvAccountIdAndAssetId(tvAccountId, assetId);
        return new FetchFromCacheOperation(operationQueue, dispatchQueue, streamStore, streamName, crashlyticsAdapter);
    }

    public void saveBookmark(String tvAccountId, String assetId, int bookmark)
    {
        final String streamName = getStreamNameForTvAccountIdAndAssetId(tvAccountId, assetId);
        // The write is handed to LocalStorageUtil along with the operation queue. The prune and
        // the version bump below follow it in the same call.
        LocalStorageUtil.save(streamStore, streamName, bookmark, crashlyticsAdapter, operationQueue);
        // Runs after every save so the streams with the bookmark extension are pruned against
        // maxItemSize. deleteBookmark skips this step because deleting can only shrink the set.
        streamStore.retainMostRecentStreamsForExtension(BOOKMARK_CACHE_EXTENSION, maxItemSize);
        // Bumped only after the store has been asked to change, so observers that react to the new
        // version see the save already issued.
        incrementVersion();
    }

    public void deleteBookmark(String tvAccountId, String assetId)
    {
        final String streamName = getStreamNameForTvAccountIdAndAssetId(tvAccountId, assetId);
        streamStore.deleteStream(streamName);
        incrementVersion();
    }

    /**
     * Synchronized so that two threads cannot read the same old value and both emit the same new
     * version.
     */
    private synchronized void incrementVersion()
    {
        int oldVersion = cacheVersion.getLastResult();
        // Wraps back to 0 instead of overflowing
        int newVersion = oldVersion != Integer.MAX_VALUE ? oldVersion + 1 : 0;
        cacheVersion.notifyEvent(newVersion);
    }

    /**
     * Example: the account "A1" with a missing asset id gives
     * "ca.evtara.fiberemote.core.playback.service.LocalPlaybackBookmarkCache.A1.no_asset_id.bookmark.cache".
     */
    private static String getStreamNameForTvAccountIdAndAssetId(String tvAccountId, String assetId)
    {
        tvAccountId = StringUtils.defaultString(tvAccountId, "no_tvAccount_id");
        assetId = StringUtils.defaultString(assetId, "no_asset_id");
        return LocalPlaybackBookmarkCache.class.getName() + "." + tvAccountId + "." + assetId + BOOKMARK_CACHE_EXTENSION;
    }

    /**
     * Fixes the base operation's boolean argument to false for every bookmark fetch and otherwise
     * adds no behaviour.
     */
    private static class FetchFromCacheOperation extends LocalStorageFetchFromCacheOperation<Integer>
    {
        private FetchFromCacheOperation(SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue,
                                        StreamStore streamStore, String streamName, CrashlyticsAdapter crashlyticsAdapter)
        {
            super(operationQueue, dispatchQueue, streamStore, streamName, false, crashlyticsAdapter);
        }
    }

    /**
     * Returns the subject typed as a plain observable, so callers of this method cannot push
     * versions through it.
     */
    public SCRATCHObservable<Integer> version()
    {
        return cacheVersion;
    }
    /**
     * Ends every bookmark stream name, and the prune in saveBookmark selects streams by this
     * extension.
     */
    private static final String BOOKMARK_CACHE_EXTENSION = ".bookmark.cache";
}
