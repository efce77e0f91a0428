/*
 * Keeps the rentals list for the current session fresh through the background refresh base class,
 * which calls the fetch, save, load and delete hooks below. A fetch asks the transaction connector
 * for the account's rentals, marks each asset with the store's adult flag, may rewrite offers and
 * media from a preference, and wraps the list in ETag data that carries no ETag. Cached lists live
 * both on disk through RentalsLocalStorage and in a one-account memory cache. The memory cache's
 * account id and data are read and written together under memoryCacheLock, so a reader never pairs
 * one account's id with another account's list.
 */
package ca.evtara.fiberemote.core.transaction.impl;

import ca.evtara.fiberemote.core.ConfigurationValue;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.adult.StoreType;
import ca.evtara.fiberemote.core.etagdata.ETagData;
import ca.evtara.fiberemote.core.etagdata.NoETagData;
import ca.evtara.fiberemote.core.etagdata.mapper.NoETagDataMapper;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.scheduler.RefreshUserDataInBackgroundObservable;
import ca.evtara.fiberemote.core.transaction.RentalsLocalStorage;
import ca.evtara.fiberemote.core.transaction.RentalsSessionInfo;
import ca.evtara.fiberemote.core.transaction.RentalsStorageInfo;
import ca.evtara.fiberemote.core.transaction.TransactionConnector;
import ca.evtara.fiberemote.core.transaction.entity.RentedVodAsset;
import ca.evtara.fiberemote.core.transaction.entity.RentedVodAssetImpl;
import ca.evtara.fiberemote.core.vod.entity.VodMedia;
import ca.evtara.fiberemote.core.vod.entity.VodOffer;
import ca.evtara.fiberemote.core.vod.entity.VodOfferImpl;
import ca.evtara.fiberemote.ticore.profiler.Profiler;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RentalsObservableWithBackgroundRefresh extends RefreshUserDataInBackgroundObservable<RentalsSessionInfo, List<RentedVodAsset>>
{

    /**
     * Starts empty with no ETag; it is passed to the base class as the starting value and restored
     * by invalidateETagData.
     */
    private static final ETagData<List<RentedVodAsset>> DEFAULT_ETAG_DATA = new NoETagData<>(Collections.<RentedVodAsset>emptyList());

    /**
     * Owns only the subscription that deleteCacheData makes; the fetch uses the manager handed to
     * createFetchDataOperation instead.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    private final TransactionConnector transactionConnector;
    private final RentalsLocalStorage rentalsLocalStorage;
    private final StoreType storeType;
    private final ApplicationPreferences applicationPreferences;
    private final MarkIfAdultContentConsumer markIfAdultContentConsumer;
    private final NoETagDataMapper<List<RentedVodAsset>> noETagDataMapper;

    /**
     * Identifies whose list memoryCachedData holds; both are null after deleteCacheData.
     */
    private String memoryCacheAccountId;
    private CacheData<List<RentedVodAsset>> memoryCachedData;
    private final Object memoryCacheLock = new Object();

    public RentalsObservableWithBackgroundRefresh(SCRATCHObservable<SCRATCHStateData<RentalsSessionInfo>> sessionInfo,
                                                  SCRATCHAlarmClock alarmClock,
                                                  SCRATCHErrorHandlingStrategy errorHandlingStrategy,
                                                  TransactionConnector transactionConnector,
                                                  ConfigurationValue<SCRATCHDuration> interval,
                                                  float refreshFactor,
                                                  SCRATCHDispatchQueue dispatchQueue,
                                                  SCRATCHDateProvider dateProvider,
                                                  SCRATCHObservable<Boolean> refreshEnableObservable,
                                                  RentalsLocalStorage rentalsLocalStorage,
                                                  Profiler profiler,
                                                  StoreType storeType,
                                                  ApplicationPreferences applicationPreferences)
    {
        super(sessionInfo, interval, refreshFactor, alarmClock, errorHandlingStrategy, dispatchQueue, dateProvider, refreshEnableObservable, profiler, "Rentals", DEFAULT_ETAG_DATA);
        this.transactionConnector = transactionConnector;
        this.rentalsLocalStorage = rentalsLocalStorage;
        this.storeType = storeType;
        this.applicationPreferences = applicationPreferences;
        // Computed once from the store type, so every fetched asset receives the same adult flag.
        this.markIfAdultContentConsumer = new MarkIfAdultContentConsumer(storeType);
        this.noETagDataMapper = NoETagDataMapper.sharedInstance();
    }

    @Override
    protected SCRATCHPromise<ETagData<List<RentedVodAsset>>> createFetchDataOperation(RentalsSessionInfo sessionData, SCRATCHSubscriptionManager subscriptionManager)
    {
        // With the rentals feature disabled, no connector call is made and an empty list resolves
        // at once.
        if (!sessionData.vodGetRentalsFeatureIsEnabled())
        {
            return SCRATCHPromise.resolved((ETagData<List<RentedVodAsset>>) new NoETagData<>(Collections.<RentedVodAsset>emptyList()));
        }
        else
        {
            // The adult marker mutates the fetched assets in place before mapping. The pre-order
            // preference is read each time a fetch is created, so a changed preference applies
            // from the next fetch on.
            return transactionConnector.getRentals(storeType.getKey(), sessionData.tvAccountId()).onSuccess(markIfAdultContentConsumer)
                    .map(new OverrideOffersMediaMapper(applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.MOCK_TVOD_EST_TO_PRE_ORDER)))
                    .map(noETagDataMapper);
        }
    }

    @Override
    protected void saveDataToCache(RentalsSessionInfo sessionData, List<RentedVodAsset> data)
    {
        // Disk is written first, and the memory cache then reuses the timestamp the storage
        // recorded, so memory and disk agree on savedAt.
        RentalsStorageInfo rentalsStorageInfo = rentalsLocalStorage.save(data, sessionData.tvAccountId());
        synchronized (memoryCacheLock)
        {
            memoryCachedData = new CacheData<>(data, nonNullDateOrOld(rentalsStorageInfo.savedAt()));
            memoryCacheAccountId = sessionData.tvAccountId();
        }
    }

    @Override
    protected void deleteCacheData()
    {
        synchronized (memoryCacheLock)
        {
            // Memory is cleared at once, but the disk copy is removed only once the session yields
            // a success value. The wait is limited to 10 seconds, only the first value is used,
            // and the account comes from that session value.
            memoryCachedData = null;
            memoryCacheAccountId = null;
        }
        sessionInfoObservable.compose(Transformers.stateDataSuccessValueWithTimeout(SCRATCHDuration.ofSeconds(10L), this.getClass().getName())).first()
                .subscribe(subscriptionManager, new DeleteCacheData(rentalsLocalStorage));
    }

    @Override
    protected SCRATCHOperationResult<CacheData<List<RentedVodAsset>>> loadDataFromCache(RentalsSessionInfo sessionData)
    {
        final String accountId = sessionData.tvAccountId();
        CacheData<List<RentedVodAsset>> result;
        synchronized (memoryCacheLock)
        {
            // Memory data is used only when it belongs to the same account; another account's
            // entry falls through to disk.
            result = accountId.equals(memoryCacheAccountId) ? memoryCachedData : null;
        }
        if (result == null)
        {
            // Null here means no stored list or an unreadable one; both end in NO_CACHE_DATA.
            final RentalsStorageInfo loaded = rentalsLocalStorage.load(accountId);
            if (loaded != null)
            {
                result = new CacheData<List<RentedVodAsset>>(loaded.rentals(), nonNullDateOrOld(loaded.savedAt()));
                // A list loaded from disk replaces the memory entry, so later loads for the same
                // account skip the disk.
                synchronized (memoryCacheLock)
                {
                    memoryCachedData = result;
                    memoryCacheAccountId = accountId;
                }
            }
        }
        if (result != null)
        {
            return SCRATCHOperationResultResponse.createSuccessful(result);
        }
        else
        {
            return NO_CACHE_DATA;
        }
    }

    /**
     * A missing save time becomes epoch instant zero, the earliest representable time, so undated
     * data looks as old as possible.
     */
    private KompatInstant nonNullDateOrOld(KompatInstant date)
    {
        return date == null ? KompatInstant.Companion.fromEpochMilliseconds(0L) : date;
    }

    @Override
    public void invalidateETagData()
    {
        // Resets the base class's current ETag data to the shared empty default.
        this.currentETagData = DEFAULT_ETAG_DATA;
    }

    /**
     * When the flag is false, the input list is returned untouched. When it is true, each asset is
     * rebuilt with every offer's subtype set to PRE_ORDER and every NSCREEN medium removed. For
     * example, an asset with two offers and media on NSCREEN and one other platform comes out with
     * two PRE_ORDER offers and one medium.
     */
    private static class OverrideOffersMediaMapper implements SCRATCHFunction<List<RentedVodAsset>, List<RentedVodAsset>>
    {

        private final boolean isPreOrderMockData;

        public OverrideOffersMediaMapper(boolean isPreOrderMockData)
        {
            this.isPreOrderMockData = isPreOrderMockData;
        }

        @Override
        public List<RentedVodAsset> apply(List<RentedVodAsset> input)
        {
            if (!isPreOrderMockData)
            {
                return input;
            }
            List<RentedVodAsset> output = new ArrayList<>(input.size());
            for (RentedVodAsset rentedVodAsset : input)
            {
                List<VodOffer> overrideOffer = new ArrayList<>(rentedVodAsset.getOffers().size());
                for (VodOffer vodOffer : rentedVodAsset.getOffers())
                {
                    overrideOffer.add(VodOfferImpl.builder(vodOffer).offerSubtype(VodOffer.Subtype.PRE_ORDER).build());
                }
                List<VodMedia> overrideMedias = new ArrayList<>(rentedVodAsset.getMedias().size());
                for (VodMedia vodMedia : rentedVodAsset.getMedias())
                {
                    if (vodMedia.getPlatform() != VodMedia.Platform.NSCREEN)
                    {
                        overrideMedias.add(vodMedia);
                    }
                }
                output.add(RentedVodAssetImpl.builder(rentedVodAsset).offers(overrideOffer).medias(overrideMedias).build());
            }
            return output;
        }
    }

    /**
     * Sets isAdult on every asset to whether the store is ADULT, so a standard-store fetch
     * actively marks assets as not adult. The cast requires each element to be a
     * RentedVodAssetImpl.
     */
    private static class MarkIfAdultContentConsumer implements SCRATCHConsumer<List<RentedVodAsset>>
    {
        private final boolean isAdultContent;

        MarkIfAdultContentConsumer(StoreType storeType)
        {
            this.isAdultContent = (storeType == StoreType.ADULT);
        }

        @Override
        public void accept(List<RentedVodAsset> rentedVodAssets)
        {
            for (RentedVodAsset rentedVodAsset : rentedVodAssets)
            {
                ((RentedVodAssetImpl) rentedVodAsset).setIsAdult(isAdultContent);
            }
        }
    }

    /**
     * Clears stored rentals for the account of the session value it receives.
     */
    private static class DeleteCacheData implements SCRATCHConsumer<RentalsSessionInfo>
    {

        private final RentalsLocalStorage rentalsLocalStorage;

        public DeleteCacheData(RentalsLocalStorage rentalsLocalStorage)
        {
            this.rentalsLocalStorage = rentalsLocalStorage;
        }

        @Override
        public void accept(RentalsSessionInfo sessionData)
        {
            rentalsLocalStorage.clear(sessionData.tvAccountId());
        }
    }
}
