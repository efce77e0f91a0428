/*
 * Provides VOD asset lists for a universal series, either for one season or across all seasons. A
 * single-season lookup goes to the mock repository, then to an LRU cache keyed by a string built
 * from the asset id and season, then to the background-refresh factory. The series-and-season
 * variant filters that list by series id. allVodAssets gets the series info from the info service,
 * asks for each listed season's filtered assets and merges the per-season states into one. The
 * merged state is pending while any season is pending, and fails with errors or with
 * CANNOT_FIND_VOD_ERROR.
 */
package ca.evtara.fiberemote.core.universal.services;

import ca.evtara.fiberemote.core.cache.InMemoryLRUObservableCache;
import ca.evtara.fiberemote.core.cache.ObservableCache;
import ca.evtara.fiberemote.core.integrationtest.MockRepository;
import ca.evtara.fiberemote.core.universal.UniversalVodSeriesAssetsService;
import ca.evtara.fiberemote.core.universal.UniversalVodSeriesInfoService;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.universal.observables.factory.UniversalObservableWithRefreshInBackgroundFactory;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.model.VodSeriesInfo;
import ca.evtara.fiberemote.ticore.movetoscratch.SCRATCHStronglyTypedCombinedLatestObservableWorkaround;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UniversalVodSeriesAssetsServiceImpl implements UniversalVodSeriesAssetsService {

    private final MockRepository.UniversalVodSeriesAssetsMockRepository mockRepository;
    /**
     * Keys come from getCacheKey, so the same id and season always reach the same cached
     * observable; the size is set by maxCacheSize.
     */
    private final ObservableCache<String, SCRATCHStateData<List<VodAsset>>> cache;
    private final UniversalObservableWithRefreshInBackgroundFactory universalObservableWithRefreshInBackgroundFactory;
    private final UniversalVodSeriesInfoService universalVodSeriesInfoService;

    public UniversalVodSeriesAssetsServiceImpl(MockRepository.UniversalVodSeriesAssetsMockRepository vodSeriesAssetsMockRepository,
                                               int maxCacheSize,
                                               UniversalObservableWithRefreshInBackgroundFactory universalObservableWithRefreshInBackgroundFactory,
                                               UniversalVodSeriesInfoService universalVodSeriesInfoService) {
        this.mockRepository = vodSeriesAssetsMockRepository;
        this.cache = new InMemoryLRUObservableCache<>(maxCacheSize);
        this.universalObservableWithRefreshInBackgroundFactory = universalObservableWithRefreshInBackgroundFactory;
        this.universalVodSeriesInfoService = universalVodSeriesInfoService;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> vodAssets(UniversalAssetId id, String seasonId) {
        // A non-null mock observable wins and bypasses the cache entirely.
        SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> observable = mockRepository.vodAssetsForUniversalSeries(id, seasonId);
        if (observable == null) {
            observable = cache.get(getCacheKey(id, seasonId));
        }
        if (observable == null) {
            observable = getNewVodAssetsObservable(id, seasonId);
        }

        return observable;
    }

    private String getCacheKey(UniversalAssetId id, String seasonId) {
        // The supplier and supplier id are each prefixed with their length, so distinct values
        // never join to the same key.
        String supplier = String.valueOf(id.getSupplier());
        String supplierId = String.valueOf(id.getSupplierId());
        // For supplier "AB", supplier id "12" and season "3" the key is "2:AB2:123"; a null
        // supplier or supplier id becomes the text "null" through String.valueOf.
        return supplier.length() + ":" + supplier + supplierId.length() + ":" + supplierId + seasonId;
    }

    private SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> getNewVodAssetsObservable(UniversalAssetId id, String seasonId) {
        SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> observable =
                universalObservableWithRefreshInBackgroundFactory.createSeriesVodAssetsObservable(id, seasonId);

        // Cached under the same key that vodAssets looks up, so the next call for this id and
        // season reuses this observable.
        cache.add(getCacheKey(id, seasonId), observable);

        return observable;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> vodAssets(UniversalAssetId universalAssetId,
                                                                         String seriesId,
                                                                         String seasonNumber) {
        // The season number is used as the season id of the cached per-season list, and the filter
        // for the series id is applied through SCRATCHMappers.mapSuccessWith.
        return vodAssets(universalAssetId, seasonNumber).map(SCRATCHMappers.mapSuccessWith(new FilterForSeriesId(seriesId)));
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> allVodAssets(final UniversalAssetId seriesRootId,
                                                                            final String seriesId,
                                                                            final String providerId) {

        // switchMap moves to a new combined per-season observable each time the series info emits.
        SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> allVodAssetsObservable =
                universalVodSeriesInfoService
                .vodSeriesInfo(seriesRootId, seriesId, providerId)
                .switchMap(new VodSeriesInfoAsVodAssets(seriesRootId, seriesId, this));
        return allVodAssetsObservable;
    }

    /**
     * Turns one series-info state into an observable of the merged asset lists of its seasons; the
     * service is held as the weak parent and handed to apply as outerInstance.
     */
    private static class VodSeriesInfoAsVodAssets extends SCRATCHFunctionWithWeakParent<SCRATCHStateData<VodSeriesInfo>,
            SCRATCHObservable<SCRATCHStateData<List<VodAsset>>>,
            UniversalVodSeriesAssetsServiceImpl> {

        private final UniversalAssetId seriesRootId;
        private final String seriesId;

        VodSeriesInfoAsVodAssets(UniversalAssetId seriesRootId, String seriesId, UniversalVodSeriesAssetsServiceImpl universalVodSeriesAssetsService) {
            super(universalVodSeriesAssetsService);
            this.seriesRootId = seriesRootId;
            this.seriesId = seriesId;
        }

        @Override
        protected SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> apply(SCRATCHStateData<VodSeriesInfo> input,
                                                                             UniversalVodSeriesAssetsServiceImpl outerInstance) {
            // A pending or failed series info is re-emitted as the same kind of state through a
            // one-value observable, and no season is fetched.
            if (!input.isSuccess()) {
                return SCRATCHObservables.just(SCRATCHStateDataUtils.clonePendingOrErrorState(input));
            }

            List<String> seasonNumbers = input.getNonNullData().getSeasonNumbers();
            List<SCRATCHObservable<SCRATCHStateData<List<VodAsset>>>> observables
                    = new ArrayList<>(seasonNumbers.size());
            // One filtered observable per season number, in the order the series info lists them,
            // so the merged assets follow that season order.
            for (String seasonNumber : seasonNumbers) {
                observables.add(outerInstance.vodAssets(seriesRootId, seriesId, seasonNumber));
            }
            return new SCRATCHStronglyTypedCombinedLatestObservableWorkaround<>(observables).map(new FlattenVodAssets());
        }

        @Override
        protected SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> defaultValue() {
            // A success with an empty list, not CANNOT_FIND_VOD_ERROR.
            return SCRATCHObservables.just(SCRATCHStateData.createSuccess(Collections.<VodAsset>emptyList()));
        }

        private static class FlattenVodAssets
                implements SCRATCHFunction<List<SCRATCHStateData<List<VodAsset>>>, SCRATCHStateData<List<VodAsset>>> {

            @Override
            public SCRATCHStateData<List<VodAsset>> apply(List<SCRATCHStateData<List<VodAsset>>> input) {
                List<VodAsset> result = new ArrayList<>();
                List<SCRATCHOperationError> errors = new ArrayList<>();

                for (SCRATCHStateData<List<VodAsset>> assetList : input) {
                    if (assetList.isPending()) {
                        // pending as soon as any Observable is pending
                        return SCRATCHStateData.createPending();
                    } else if (assetList.hasErrors()) {
                        errors.addAll(assetList.getErrors());
                    } else {
                        result.addAll(assetList.getNonNullData());
                    }
                }

                // Any error discards the assets from the seasons that succeeded; with no errors
                // but no assets in total, for example two seasons that each hold an empty list,
                // the result is CANNOT_FIND_VOD_ERROR.
                if (!errors.isEmpty()) {
                    return SCRATCHStateData.createWithErrors(errors, null);
                } else if (result.isEmpty()) {
                    return SCRATCHStateData.createWithError(CANNOT_FIND_VOD_ERROR, null);
                }
                // Wrapped as unmodifiable, so consumers cannot change the merged list.
                return SCRATCHStateData.createSuccess(Collections.unmodifiableList(result));
            }
        }
    }

    /**
     * Keeps only the assets whose series id equals the given one; a null series id returns the
     * input list itself, unfiltered.
     */
    private static class FilterForSeriesId implements SCRATCHFunction<List<VodAsset>, List<VodAsset>> {

        private final String seriesId;

        FilterForSeriesId(String seriesId) {
            this.seriesId = seriesId;
        }

        @Override
        public List<VodAsset> apply(List<VodAsset> input) {
            if (seriesId == null) {
                return input;
            }

            List<VodAsset> result = new ArrayList<>();

            for (VodAsset channelAsset : input) {
                // Every asset must be a PersistedVodAsset or the cast throws ClassCastException;
                // an asset with a null series id never matches.
                if (seriesId.equals(((PersistedVodAsset) channelAsset).getSeriesId())) {
                    result.add(channelAsset);
                }
            }
            return result;
        }
    }

    /**
     * Error code 1, returned by the merge when every season succeeded but none of them held an
     * asset.
     */
    public static final SCRATCHError CANNOT_FIND_VOD_ERROR =
            new SCRATCHError(1, "Did not find any Vod Asset for the Series");
}
