/*
 * Keeps the account's favorites list up to date. The RefreshUserDataInBackgroundObservable base
 * drives repeated fetches for each session, and this subclass supplies the fetch, the cache write
 * and the cache read. A fetch calls the connector, marks each asset as adult or not according to
 * the store type, and can rewrite every offer as pre-order before wrapping the list with no ETag.
 * The cache has two levels: an in-memory last value and a disk store. Disk is written only when
 * the list differs from the in-memory one, and disk is read only while memory is empty.
 */
package ca.evtara.fiberemote.core.watchlist.impl;

import ca.evtara.fiberemote.core.ConfigurationValue;
import ca.evtara.fiberemote.core.adult.StoreType;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.etagdata.ETagData;
import ca.evtara.fiberemote.core.etagdata.NoETagData;
import ca.evtara.fiberemote.core.etagdata.mapper.NoETagDataMapper;
import ca.evtara.fiberemote.core.scheduler.RefreshUserDataInBackgroundObservable;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAssetImpl;
import ca.evtara.fiberemote.core.vod.entity.VodOffer;
import ca.evtara.fiberemote.core.vod.entity.VodOfferImpl;
import ca.evtara.fiberemote.core.watchlist.VodFavoritesLocalStorage;
import ca.evtara.fiberemote.core.watchlist.operation.VodFavoritesConnector;
import ca.evtara.fiberemote.ticore.profiler.Profiler;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VodFavoritesObservableWithBackgroundRefresh
        extends RefreshUserDataInBackgroundObservable<VodFavoritesSessionInfo, List<PersistedVodAsset>>
{

    /**
     * Holds an empty list with no ETag; it is the base class's starting ETag data and the value
     * that invalidateETagData restores.
     */
    private static final ETagData<List<PersistedVodAsset>> DEFAULT_ETAG_DATA = new NoETagData<List<PersistedVodAsset>>(Collections.<PersistedVodAsset>emptyList());
    /**
     * Empty until the first save or the first successful disk load. It holds one value for every
     * session, so once it is set it is returned for whichever session loadDataFromCache is given.
     */
    private SCRATCHOptional<VodFavoritesStorageInfo> cachedData = SCRATCHOptional.empty();

    private final VodFavoritesConnector vodFavoritesConnector;
    private final VodFavoritesLocalStorage vodFavoritesLocalStorage;
    private final StoreType storeType;
    private final boolean isPreOrderMockData;
    private final MarkIfAdultContentConsumer markIfAdultContentConsumer;
    private final NoETagDataMapper<List<PersistedVodAsset>> noETagDataMapper;

    VodFavoritesObservableWithBackgroundRefresh(
            SCRATCHObservable<SCRATCHStateData<VodFavoritesSessionInfo>> vodFavoritesSessionObservable,
            SCRATCHAlarmClock alarmClock,
            SCRATCHErrorHandlingStrategy errorHandlingStrategy,
            VodFavoritesConnector vodFavoritesConnector,
            ConfigurationValue<SCRATCHDuration> initialInterval,
            float baseIntervalBackoff,
            SCRATCHDispatchQueue dispatchQueue,
            DateProvider dateProvider,
            SCRATCHObservable<Boolean> inForegroundObservable,
            VodFavoritesLocalStorage vodFavoritesLocalStorage,
            Profiler profiler,
            StoreType storeType,
            boolean isPreOrderMockData)
    {
        // DEFAULT_ETAG_DATA is passed as the starting ETag state before any fetch has completed.
        super(vodFavoritesSessionObservable, initialInterval, baseIntervalBackoff, alarmClock, errorHandlingStrategy, dispatchQueue, dateProvider, inForegroundObservable, profiler, "VodFavorites", DEFAULT_ETAG_DATA);

        this.vodFavoritesConnector = vodFavoritesConnector;
        this.vodFavoritesLocalStorage = vodFavoritesLocalStorage;
        this.storeType = storeType;
        this.isPreOrderMockData = isPreOrderMockData;
        // The adult flag is worked out once from the store type and reused for every fetch.
        this.markIfAdultContentConsumer = new MarkIfAdultContentConsumer(storeType);
        this.noETagDataMapper = NoETagDataMapper.sharedInstance();
    }

    @Override
    protected SCRATCHPromise<ETagData<List<PersistedVodAsset>>> createFetchDataOperation(VodFavoritesSessionInfo vodFavoritesSessionInfo,
                                                             SCRATCHSubscriptionManager subscriptionManager)
    {
        // The adult consumer runs on the fetched objects before the pre-order mapper copies them,
        // and the final map wraps the list as no-ETag data.
        return vodFavoritesConnector.getVodFavorites(
                storeType.getKey(),
                vodFavoritesSessionInfo.tvAccountId(),
                vodFavoritesSessionInfo.isPreOrderFeatureEnabled()
        )
                .onSuccess(markIfAdultContentConsumer)
                .map(new OverrideOffersSubtypeMapper(isPreOrderMockData))
                .map(noETagDataMapper);
    }

    @Override
    protected void saveDataToCache(VodFavoritesSessionInfo session, List<PersistedVodAsset> data) {
        // previousData is null when memory is empty, and data.equals(null) is false, so the first
        // save after start always writes to disk.
        List<PersistedVodAsset> previousData = cachedData.isPresent() ? cachedData.get().vodFavorites() : null;
        // The in-memory copy is replaced on every refresh with a new save time, while the disk
        // copy keeps the time of its last write.
        cachedData = SCRATCHOptional.ofNullable(VodFavoritesStorageInfoImpl.builder()
                .vodFavorites(data)
                .savedAt(dateProvider.now())
                .build());

        // List equality compares element by element, so a refresh that returns the same assets
        // skips the disk write.
        if (!data.equals(previousData)) {
            vodFavoritesLocalStorage.save(data, session.tvAccountId());
        }
    }

    @Override
    protected SCRATCHOperationResult<CacheData<List<PersistedVodAsset>>> loadDataFromCache(VodFavoritesSessionInfo session) {
        String tvAccountId = session.tvAccountId();
        // This local variable shadows the field, and the field is updated explicitly below.
        VodFavoritesStorageInfo cachedData = this.cachedData.isPresent() ? this.cachedData.get() : null;

        if (cachedData == null) {
            // A null load leaves the optional empty, so the next call tries the disk again.
            cachedData = vodFavoritesLocalStorage.load(tvAccountId);
            this.cachedData = SCRATCHOptional.ofNullable(cachedData);
        }

        if (cachedData != null) {
          // Returns the list together with the time it was saved.
          return SCRATCHOperationResultResponse.createSuccessful(new CacheData<>(cachedData.vodFavorites(), cachedData.savedAt()));
        }

      return NO_CACHE_DATA;
    }

    @Override
    public void invalidateETagData() {
      // Resets the base class's ETag state to the empty no-ETag value.
      this.currentETagData = DEFAULT_ETAG_DATA;
    }

    /**
     * Turns every offer of every asset into a pre-order offer when mock pre-order data is enabled.
     * When it is disabled, the input list is returned as the same instance.
     */
    private static class OverrideOffersSubtypeMapper implements SCRATCHFunction<List<PersistedVodAsset>, List<PersistedVodAsset>> {

        private final boolean isPreOrderMockData;

        public OverrideOffersSubtypeMapper(boolean isPreOrderMockData) {
            this.isPreOrderMockData = isPreOrderMockData;
        }

        @Override
        public List<PersistedVodAsset> apply(List<PersistedVodAsset> value) {
            if (!isPreOrderMockData) {
                return value;
            }

            // Example: two assets with three offers and no offers yield two new assets, one with
            // three PRE_ORDER offers and one with an empty offer list.
            List<PersistedVodAsset> result = new ArrayList<PersistedVodAsset>(value.size());
            for (PersistedVodAsset persistedVodAsset : value) {
                List<VodOffer> vodOffers = new ArrayList<VodOffer>(persistedVodAsset.getOffers().size());
                for (VodOffer vodOffer : persistedVodAsset.getOffers()) {
                    vodOffers.add(VodOfferImpl.builder(vodOffer)
                            .offerSubtype(VodOffer.Subtype.PRE_ORDER)
                            .build());
                }
                PersistedVodAsset persistedVodAssetWithOverriddenOfferSubtype = PersistedVodAssetImpl.builder(persistedVodAsset)
                        .offers(vodOffers)
                        .build();
                result.add(persistedVodAssetWithOverriddenOfferSubtype);
            }

            return result;
        }
    }

    /**
     * Sets isAdult on each fetched asset in place: true only for StoreType.ADULT and false for
     * every other store type. The cast requires each element to be a PersistedVodAssetImpl, or a
     * ClassCastException is thrown.
     */
    private static class MarkIfAdultContentConsumer implements SCRATCHConsumer<List<PersistedVodAsset>> {
        private final boolean isAdultContent;
        MarkIfAdultContentConsumer(StoreType storeType) {
            this.isAdultContent = storeType == StoreType.ADULT;
        }

        @Override
        public void accept(List<PersistedVodAsset> persistedVodAssets) {
            for (PersistedVodAsset persistedVodAsset : persistedVodAssets) {
                ((PersistedVodAssetImpl) persistedVodAsset).setIsAdult(isAdultContent);
            }
        }
    }
}
