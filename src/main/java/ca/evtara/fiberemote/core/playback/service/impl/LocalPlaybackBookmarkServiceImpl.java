/*
 * Loads, saves, deletes and observes playback bookmarks per account and asset, stored in a
 * LocalPlaybackBookmarkCache. Load, save and delete pass straight through to that cache. Observing
 * re-fetches the bookmark each time the cache's version observable emits. The fetch observable is
 * reused from a small LRU cache keyed by account, asset and version, so subscribers that see the
 * same version share one fetch.
 */
package ca.evtara.fiberemote.core.playback.service.impl;

import ca.evtara.fiberemote.core.cache.InMemoryLRUObservableCache;
import ca.evtara.fiberemote.core.cache.ObservableCache;
import ca.evtara.fiberemote.core.playback.service.LocalPlaybackBookmarkCache;
import ca.evtara.fiberemote.ticore.playback.bookmark.LocalPlaybackBookmarkService;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

public class LocalPlaybackBookmarkServiceImpl implements LocalPlaybackBookmarkService
{
    /**
     * Sized 8; when a key is absent, AsLastOptionalBookmark builds and stores a new fetch
     * observable for it.
     */
    private final ObservableCache<String, SCRATCHOptional<Integer>> observableCache = new InMemoryLRUObservableCache<String, SCRATCHOptional<Integer>>(8);
    private final LocalPlaybackBookmarkCache cache;

    public LocalPlaybackBookmarkServiceImpl(LocalPlaybackBookmarkCache cache)
    {
        this.cache = cache;
    }

    @Override
    public SCRATCHOperation<Integer> loadBookmark(String tvAccountId, String assetId)
    {
        return cache.newFetchBookmarkFromCacheOperation(tvAccountId, assetId);
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<Integer>> observeBookmark(final String tvAccountId, final String assetId)
    {
        // Each version value switches to a new fetch observable and drops the previous one.
        // distinctUntilChanged then suppresses repeats, such as the empty value each new fetch
        // starts with when the last emitted value was already empty.
        return cache.version().switchMap(new AsLastOptionalBookmark(observableCache, cache, tvAccountId, assetId)).distinctUntilChanged();
    }

    @Override
    public void saveBookmark(String tvAccountId, String assetId, int seconds)
    {
        cache.saveBookmark(tvAccountId, assetId, seconds);
    }

    @Override
    public void deleteBookmark(String tvAccountId, String assetId)
    {
        cache.deleteBookmark(tvAccountId, assetId);
    }

    /**
     * Turns one value from cache.version(), received as bookmark, into an observable of the
     * optional bookmark for a fixed account and asset.
     */
    private static class AsLastOptionalBookmark implements SCRATCHFunction<Integer, SCRATCHObservable<SCRATCHOptional<Integer>>>
    {
        private final ObservableCache<String, SCRATCHOptional<Integer>> observableCache;
        private final LocalPlaybackBookmarkCache bookmarkCache;
        private final String tvAccountId;
        private final String assetId;

        public AsLastOptionalBookmark(ObservableCache<String, SCRATCHOptional<Integer>> observableCache, LocalPlaybackBookmarkCache bookmarkCache, String tvAccountId, String assetId)
        {
            this.observableCache = observableCache;
            this.bookmarkCache = bookmarkCache;
            this.tvAccountId = tvAccountId;
            this.assetId = assetId;
        }

        @Override
        public SCRATCHObservable<SCRATCHOptional<Integer>> apply(Integer bookmark)
        {
            String key = getCacheKey(tvAccountId, assetId, bookmark);
            SCRATCHObservable<SCRATCHOptional<Integer>> observable = observableCache.get(key);
            if (observable != null)
            {
                return observable;
            }
            else
            {
                // Fetch once, map a success through AsOptionalBookmark and any error to empty, and
                // emit empty first so subscribers get a value before the fetch completes. share
                // lets all subscribers of this key use one fetch.
                SCRATCHObservable<SCRATCHOptional<Integer>> bookmarkObservable =
                        bookmarkCache.newFetchBookmarkFromCacheOperation(tvAccountId, assetId)
                                .convert(SCRATCHPromiseHelpers.<Integer>operationToPromise())
                                .onSuccessReturn(new AsOptionalBookmark())
                                .onErrorReturn(new AsEmptyOptional())
                                .startWith(SCRATCHOptional.<Integer>empty())
                                .share();
                observableCache.add(key, bookmarkObservable);
                return bookmarkObservable;
            }
        }

        /**
         * The value is unboxed to int here, so it must be non-null; account "a1", asset "x" and
         * version 3 give the key "a1-x@3".
         */
        private String getCacheKey(String tvAccountId, String assetId, int bookmark)
        {
            return String.format("%s-%s@%d", tvAccountId, assetId, bookmark);
        }
    }

    /**
     * Turns any fetch error into a resolved empty optional, so a failed fetch reads the same as no
     * bookmark.
     */
    private static class AsEmptyOptional implements SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<SCRATCHOptional<Integer>>>
    {
        @Override
        public SCRATCHPromise<SCRATCHOptional<Integer>> apply(SCRATCHOperationError throwable)
        {
            return SCRATCHPromise.resolved(SCRATCHOptional.<Integer>empty());
        }
    }

    private static class AsOptionalBookmark implements SCRATCHFunction<Integer, SCRATCHPromise<SCRATCHOptional<Integer>>>
    {
        @Override
        public SCRATCHPromise<SCRATCHOptional<Integer>> apply(Integer bookmark)
        {
            // A saved value of 0 reads the same as a missing bookmark.
            if (bookmark == null || bookmark.intValue() == 0)
            {
                return SCRATCHPromise.resolved(SCRATCHOptional.<Integer>empty());
            }
            else
            {
                return SCRATCHPromise.resolved(SCRATCHOptional.ofNullable(bookmark));
            }
        }
    }

}
