/*
 * Tells whether a pay-per-view item is rented, rentable now, not yet rentable or past its window,
 * using a cached list of rented event keys for the session's master TV account. The cache is
 * filled by one shared fetch promise, which concurrent callers reuse until it settles. It is
 * refetched when never loaded or refreshed before the caller's cutoff. A successful rentItem
 * appends the key, and appends it again after any in-flight fetch succeeds, because that fetch
 * replaces the list. A new session configuration clears cache, timestamp and promise, and fetch
 * results from an older session are not stored.
 */
package ca.evtara.fiberemote.core.ppv.impl;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.SessionConfigurationAware;
import ca.evtara.fiberemote.core.authentication.impl.NoSessionConfiguration;
import ca.evtara.fiberemote.core.ppv.PpvData;
import ca.evtara.fiberemote.core.ppv.PpvEventKey;
import ca.evtara.fiberemote.core.ppv.PpvItemState;
import ca.evtara.fiberemote.core.ppv.PpvOperationFactory;
import ca.evtara.fiberemote.core.ppv.PpvService;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHOperationToObservableStateData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * In this implementation a cache of the rented PPV items is saved. The cache is updated automatically when the method rentItem is called with the resulting response.
 */
public class PpvServiceImpl implements PpvService, SessionConfigurationAware
{
    /**
     * Compared by identity in isCacheRefreshNeeded, so assigning this exact instance marks the
     * cache as not loaded.
     */
    private static final List<PpvEventKey> EMPTY_BECAUSE_NOT_LOADED_YET_PPV_ITEM_CACHE = Collections.emptyList();

    /**
     * Holds NoSessionConfiguration's shared instance until a real configuration arrives; fetches
     * and purchases read the master TV account from whatever is set here.
     */
    private SessionConfiguration sessionConfiguration = NoSessionConfiguration.sharedInstance();

    /**
     * Read without the lock in ppvItemState, so it is only ever replaced by a whole list, never
     * modified in place; readers see either the old list or the new one.
     */
    private volatile List<PpvEventKey> rentedPpvItemCache = EMPTY_BECAUSE_NOT_LOADED_YET_PPV_ITEM_CACHE;

    /**
     * Null whenever no fetch is in flight; guarded by this object's lock.
     */
    private SCRATCHPromise<List<PpvEventKey>> refreshRentedPpvItemCachePromise = null;

    /**
     * Epoch milliseconds of the last stored fetch result; 0 means no fetch has been stored for the
     * current session.
     */
    private long lastCacheRefreshTimestamp = 0;

    private final SerializableStandIn<PpvService> standIn;
    private final PpvOperationFactory ppvOperationFactory;
    private final SCRATCHDateProvider dateProvider;

    public PpvServiceImpl(SerializableStandIn<PpvService> standIn, PpvOperationFactory ppvOperationFactory, SCRATCHDateProvider dateProvider)
    {
        this.standIn = Validate.notNull(standIn);
        this.ppvOperationFactory = Validate.notNull(ppvOperationFactory);
        this.dateProvider = Validate.notNull(dateProvider);
    }

    @Override
    public synchronized void newSessionConfigurationAvailable(SessionConfiguration sessionConfiguration)
    {
        // Clearing the promise makes the next state request start a fetch for the new account. The
        // old fetch's success handler sees a different configuration and discards its result.
        this.sessionConfiguration = sessionConfiguration;
        //clean cache
        rentedPpvItemCache = EMPTY_BECAUSE_NOT_LOADED_YET_PPV_ITEM_CACHE;
        lastCacheRefreshTimestamp = 0;
        refreshRentedPpvItemCachePromise = null;
    }

    /**
     * Returns the in-flight fetch if there is one; otherwise starts a fetch for the current master
     * TV account. On success the cache and its timestamp are replaced, and on success or failure the
     * shared promise is cleared so the next call fetches again.
     */
    private synchronized SCRATCHPromise<List<PpvEventKey>> refreshRentedPpvItemCache()
    {
        if (this.refreshRentedPpvItemCachePromise != null)
        {
            return this.refreshRentedPpvItemCachePromise;
        }
        final PpvServiceImpl impl = this;
        // Captured so the success handler can tell whether the session changed while the fetch was
        // running.
        final SessionConfiguration fetchSessionConfiguration = sessionConfiguration;
        this.refreshRentedPpvItemCachePromise = ppvOperationFactory
                .createFetchPpvPurchaseListOperation(sessionConfiguration.getMasterTvAccount().getTvAccountId())
                .convert(SCRATCHPromiseHelpers.operationToPromise())
                .onSuccessReturn(new SCRATCHFunction<List<PpvEventKey>, SCRATCHPromise<List<PpvEventKey>>>()
                {
                    @Override
                    public SCRATCHPromise<List<PpvEventKey>> apply(List<PpvEventKey> ppvEventKeys)
                    {
                        synchronized (impl)
                        {
                            // Identity check: the result is stored only for the configuration the
                            // fetch was started with. Otherwise the promise field is left alone,
                            // since it was already reset and may now hold a newer fetch.
                            if (impl.sessionConfiguration == fetchSessionConfiguration)
                            {
                                impl.setRentedPpvItemCache(ppvEventKeys);
                                impl.refreshRentedPpvItemCachePromise = null;
                            }
                        }
                        return SCRATCHPromise.resolved(ppvEventKeys);
                    }
                });
        final SCRATCHPromise<List<PpvEventKey>> fetchPromise = this.refreshRentedPpvItemCachePromise;
        // The success branch only maps to TRUE, which is discarded; this chain exists for the
        // error branch, which frees the slot so a failed fetch is not reused forever.
        fetchPromise.thenReturn(
                ppvEventKeys -> SCRATCHPromise.resolved(Boolean.TRUE),
                error -> {
                    synchronized (impl)
                    {
                        // Clears only if the stored promise is still this fetch, so a failure from
                        // an older session does not drop a newer fetch started after the reset.
                        if (impl.refreshRentedPpvItemCachePromise == fetchPromise)
                        {
                            impl.refreshRentedPpvItemCachePromise = null;
                        }
                    }
                    return SCRATCHPromise.resolved(Boolean.FALSE);
                });
        return fetchPromise;
    }

    /**
     * Copy-on-write: builds a new list and swaps it in, so lists already returned by a fetch or
     * being read without the lock are never mutated.
     */
    private synchronized void addRentedItemToCache(PpvEventKey ppvItem)
    {
        List<PpvEventKey> newCache = new ArrayList<>(rentedPpvItemCache);
        newCache.add(ppvItem);
        rentedPpvItemCache = newCache;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<SCRATCHNoContent>> rentItem(final PpvEventKey ppvEventKey)
    {
        final PpvServiceImpl ppvService = this;
        // The purchase uses the master TV account of the session current at call time; the mapping
        // only adds side effects and passes the state data through unchanged.
        return SCRATCHOperationToObservableStateData
                .from(ppvOperationFactory.createPurchasePpvItemOperation(sessionConfiguration.getMasterTvAccount().getTvAccountId(), ppvEventKey))
                .map(new SCRATCHFunction<SCRATCHStateData<SCRATCHNoContent>, SCRATCHStateData<SCRATCHNoContent>>()
                {
                    @Override
                    public SCRATCHStateData<SCRATCHNoContent> apply(SCRATCHStateData<SCRATCHNoContent> scratchNoContentSCRATCHStateData)
                    {
                        if (scratchNoContentSCRATCHStateData.isSuccess())
                        {
                            // Added to the current list at once, so state requests made right
                            // after a successful rental report RENTED without a fetch.
                            addRentedItemToCache(ppvEventKey);
                            synchronized (ppvService)
                            {
                                // A refresh in progress would overwrite the cache, so add the item again once it completes
                                if (refreshRentedPpvItemCachePromise != null)
                                {
                                    refreshRentedPpvItemCachePromise.onSuccess(ppvEventKeys -> addRentedItemToCache(ppvEventKey));
                                }
                            }
                        }
                        return scratchNoContentSCRATCHStateData;
                    }
                });
    }

    @Override
    public SCRATCHObservable<PpvItemState> ppvItemState(PpvData data)
    {
        // With Long.MAX_VALUE every refresh timestamp is smaller, so this overload always fetches
        // unless the item is already in the cache as rented.
        return ppvItemState(data, Long.MAX_VALUE);
    }

    @Override
    public SCRATCHObservable<PpvItemState> ppvItemState(PpvData data, long fetchDataIfCacheOlderThan)
    {

        // Checks run in order: invalid data, rented in the cache, then a cached answer if fresh
        // enough, and only then a fetch.
        if (isInvalidPpvItem(data))
        {
            return SCRATCHObservables.just(PpvItemState.NOT_A_PPV_ITEM);
        }
        // Rented is final for the session, so a cached hit is returned without checking the
        // purchase window or the cache age.
        if (isRented(rentedPpvItemCache, data))
        {
            return SCRATCHObservables.just(PpvItemState.RENTED);
        }

        if(!isCacheRefreshNeeded(fetchDataIfCacheOlderThan))
        {
            // Computed from the cache and the current time alone; the observable emits one value.
            return SCRATCHObservables.just(computePpvItemState(rentedPpvItemCache, data));
        }

        // The behavior subject emits FETCHING_INFO first, then the computed state once the shared
        // fetch settles, then completes.
        final SCRATCHBehaviorSubject<PpvItemState> subject = SCRATCHObservables.behaviorSubject();

        subject.notifyEvent(PpvItemState.FETCHING_INFO);

        final PpvServiceImpl impl = this;
        this.refreshRentedPpvItemCache()
                .thenReturn(
                        new SCRATCHFunction<List<PpvEventKey>, SCRATCHPromise<PpvItemState>>()
                        {
                            @Override
                            public SCRATCHPromise<PpvItemState> apply(List<PpvEventKey> ppvItemCache)
                            {
                                return SCRATCHPromise.resolved(impl.computePpvItemState(ppvItemCache, data));
                            }
                        },
                        new SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<PpvItemState>>()
                        {
                            @Override
                            public SCRATCHPromise<PpvItemState> apply(SCRATCHOperationError scratchOperationError)
                            {
                                // A failed fetch is reported as RENTAL_NOT_AVAILABLE rather than
                                // as an error, so subscribers always get a final state.
                                return SCRATCHPromise.resolved(PpvItemState.RENTAL_NOT_AVAILABLE);
                            }
                        }
                )
                .onSuccess(ppvItemState -> {
                    subject.notifyEvent(ppvItemState);
                    subject.dispatchOnCompleted();
                });

        return subject;
    }

    @Override
    public void prepareForSessionConfigurationChange()
    {
        // Nothing to do.
    }

    /**
     * Java serialization calls this and writes the standIn field in place of this service, so the
     * cache and promise are not serialized.
     */
    protected Object writeReplace()
    {
        return standIn;
    }

    /**
     * Called from the fetch success handler while holding the lock; the timestamp is what
     * isCacheRefreshNeeded compares against.
     */
    private void setRentedPpvItemCache(List<PpvEventKey> rentedPpvItemCache)
    {
        this.rentedPpvItemCache = rentedPpvItemCache;
        this.lastCacheRefreshTimestamp = dateProvider.now().toEpochMilliseconds();
    }

    /**
     * Rented wins over the purchase window. For an unrented item whose window has not started it
     * returns RENTAL_NOT_AVAILABLE_YET, and once the window has ended it returns
     * RENTAL_NOT_AVAILABLE.
     */
    private PpvItemState computePpvItemState(List<PpvEventKey> tvAccountList, PpvData data)
    {
        if (isRented(tvAccountList, data))
        {
            return PpvItemState.RENTED;
        }
        if (isBeforeStartOfRentingPeriod(data))
        {
            return PpvItemState.RENTAL_NOT_AVAILABLE_YET;
        }
        if (isAfterEndOfRentingPeriod(data))
        {
            return PpvItemState.RENTAL_NOT_AVAILABLE;
        }
        return PpvItemState.RENTAL_AVAILABLE;
    }

    private boolean isRented(List<PpvEventKey> rentedPpvItemList, PpvData data)
    {
        return SCRATCHCollectionUtils.nullSafe(rentedPpvItemList).contains(data.eventKey());
    }

    /**
     * Strictly after: at exactly the window end time the item is still rentable.
     */
    private boolean isAfterEndOfRentingPeriod(PpvData data)
    {
        return dateProvider.now().compareTo(data.purchaseWindowEndTime()) > 0;
    }

    private boolean isBeforeStartOfRentingPeriod(PpvData data)
    {
        // Strictly before: at exactly the window start time the item is already rentable.
        return dateProvider.now().compareTo(data.purchaseWindowStartTime()) < 0;
    }

    private boolean isInvalidPpvItem(PpvData data)
    {
        // Null data, a null key, or a null or empty event id all count as not a PPV item.
        return data == null || data.eventKey() == null || SCRATCHStringUtils.isNullOrEmpty(data.eventKey().eventId());
    }

    private boolean isCacheRefreshNeeded(long maxTime)
    {
        // For example, a cache stored at 1000 with a cutoff of 1500 is refreshed, and with a
        // cutoff of 900 it is not, unless the cache is still the not-loaded sentinel.
        return this.lastCacheRefreshTimestamp < maxTime || this.rentedPpvItemCache == EMPTY_BECAUSE_NOT_LOADED_YET_PPV_ITEM_CACHE;
    }
}
