/*
 * Builds reactive VOD asset lists for a universal asset id by combining persisted asset data with
 * the parental control bundle. vodAssets switchMaps on a boolean: true yields an empty success
 * list. False tries the mock repository, then the LRU cache, then builds a new pipeline and caches
 * it. That pipeline drops assets with unexpected product types and logs analytics events for them.
 * It moves SVOD ahead, merges in the parental control bundle, and re-sorts by product and purchase
 * type. In adult mode the empty-list signal is also raised while the adult session is locked.
 */
package ca.evtara.fiberemote.core.universal.usecases.impl;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.adult.StoreType;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.cache.InMemoryLRUObservableCache;
import ca.evtara.fiberemote.core.cache.ObservableCache;
import ca.evtara.fiberemote.core.integrationtest.MockRepository;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlBundle;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.universal.mappers.PersistedVodAssetsAndParentalControlBundleStateDataMapper;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetIdImpl;
import ca.evtara.fiberemote.core.universal.observables.factory.UniversalObservableWithRefreshInBackgroundFactory;
import ca.evtara.fiberemote.core.universal.usecases.UniversalVodAssetsUseCase;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParametersImpl;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;
import ca.evtara.fiberemote.ticore.vod.ProductType;
import ca.evtara.fiberemote.ticore.vod.PurchaseType;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.operation.SCRATCHError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Assemble parental control to VOD assets.
 */
public class UniversalVodAssetsUseCaseImpl implements UniversalVodAssetsUseCase {
    /**
     * Stateless, so one instance is shared by every use case and every vodAsset call.
     */
    private static final ConvertToSingleAsset convertToSingleAsset = new ConvertToSingleAsset();

    private final MockRepository.UniversalVodAssetMockRepository mockRepository;

    private final SCRATCHObservable<SCRATCHStateData<ParentalControlBundle>> parentalControlBundleStateData;
    private final AnalyticsService analyticsService;
    /**
     * Maps an asset id to the shared observable built by getNewVodAssetsObservable, so repeated
     * requests for the same id reuse one chain; the LRU size is bounded by cacheSizeLimit.
     */
    private final ObservableCache<UniversalAssetId, SCRATCHStateData<List<VodAsset>>> cache;
    private final SCRATCHObservable<Boolean> shouldReturnEmptyList;
    private final UniversalObservableWithRefreshInBackgroundFactory universalObservableWithRefreshInBackgroundFactory;
    private final boolean isAdult;

    public UniversalVodAssetsUseCaseImpl(MockRepository.UniversalVodAssetMockRepository mockRepository,
                                         ParentalControlService parentalControlService,
                                         AnalyticsService analyticsService,
                                         int cacheSizeLimit,
                                         SCRATCHObservable<Boolean> shouldReturnEmptyList,
                                         UniversalObservableWithRefreshInBackgroundFactory universalObservableWithRefreshInBackgroundFactory,
                                         boolean isAdult) {
        this.mockRepository = mockRepository;
        // Converted to state data so it can be paired with the persisted-asset state data further
        // down.
        this.parentalControlBundleStateData = parentalControlService.getParentalControlBundleObservable().compose(SCRATCHTransformers.asStateData());
        this.analyticsService = analyticsService;
        this.cache = new InMemoryLRUObservableCache<>(cacheSizeLimit);
        if (isAdult) {
            // Either source being true forces an empty result; for example, caller flag false with
            // a locked adult session gives true, and vodAssets emits an empty list.
            this.shouldReturnEmptyList = new SCRATCHObservableCombinePair<>(shouldReturnEmptyList, parentalControlService.isAdultSessionLockedObservable()).map(Mappers.anyIsTrue());
        } else {
            this.shouldReturnEmptyList = shouldReturnEmptyList;
        }
        this.universalObservableWithRefreshInBackgroundFactory = universalObservableWithRefreshInBackgroundFactory;
        this.isAdult = isAdult;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> vodAssets(UniversalAssetId universalAssetId) {
        // Each new flag value replaces the previous inner stream: going from true to false starts
        // the fetch, and going back to true drops it in favour of the empty list.
        return shouldReturnEmptyList.switchMap(new FetchOrReturnEmptyAssetsMapper(this, universalAssetId));
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<VodAsset>> vodAsset(String assetId) {
        // Only the supplier id comes from the caller; the supplier is fixed.
        UniversalAssetId id = UniversalAssetIdImpl.builder()
                .supplier("TCS")
                .supplierId(assetId)
                .build();
        // A constant false skips the empty-list gate, so this path is not affected by
        // shouldReturnEmptyList or the adult session lock.
        return SCRATCHObservables.justFalse()
                .switchMap(new FetchOrReturnEmptyAssetsMapper(this, id))
                .map(convertToSingleAsset);
    }

    private SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> getNewVodAssetsObservable(UniversalAssetId universalAssetId) {
        StoreType storeType = isAdult ? StoreType.ADULT : StoreType.STANDARD;
        // distinctUntilChanged sits before the sanitizer, so repeated equal emissions do not
        // re-run it and do not log the same analytics events again.
        SCRATCHObservable<SCRATCHStateData<List<PersistedVodAsset>>> persistedVodAssetsObservable =
                this.universalObservableWithRefreshInBackgroundFactory.createSingleAssetPersistedVodAssetsObservable(universalAssetId, storeType)
                        .distinctUntilChanged()
                        .map(SCRATCHMappers.mapSuccessWith(new PersistedVodAssetSanitizer(analyticsService)))
                        .map(SCRATCHMappers.mapSuccessWith(new PersistedVodAssetsOrderedByProductTypeMapper()));

        // The pair emits whenever either source emits, so a parental control change re-maps and
        // re-sorts the current assets; share lets all callers of the cached observable use one
        // upstream subscription.
        SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> vodAssetsObservable =
                new SCRATCHObservableCombinePair<>(persistedVodAssetsObservable, parentalControlBundleStateData)
                        .map(new PersistedVodAssetsAndParentalControlBundleStateDataMapper())
                        .distinctUntilChanged()
                        .map(new SortEstAssetsLast())
                        .share();

        // Stored before it is returned so the next lookup of the same id hits the cache instead of
        // building another chain.
        cache.add(universalAssetId, vodAssetsObservable);
        return vodAssetsObservable;
    }

    @Override
    public boolean isAdult() {
        return isAdult;
    }

    /**
     * Holds the use case through SCRATCHFunctionWithWeakParent and receives it as an argument in
     * apply; defaultValue also supplies the empty result for the true case.
     */
    private static class FetchOrReturnEmptyAssetsMapper extends SCRATCHFunctionWithWeakParent<Boolean, SCRATCHObservable<SCRATCHStateData<List<VodAsset>>>, UniversalVodAssetsUseCaseImpl> {
        private final UniversalAssetId universalAssetId;

        public FetchOrReturnEmptyAssetsMapper(UniversalVodAssetsUseCaseImpl parent, UniversalAssetId universalAssetId) {
            super(parent);
            this.universalAssetId = universalAssetId;
        }

        @Override
        protected SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> apply(Boolean shouldReturnEmptyList, UniversalVodAssetsUseCaseImpl parent) {
            if (shouldReturnEmptyList) {
                return defaultValue();
            }

            // The mock repository is consulted first; a non-null mock observable bypasses both the
            // cache and the real pipeline.
            SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> mockVodAssetObservable = parent.mockRepository.getMockUniversalVodAsset(universalAssetId);
            if (mockVodAssetObservable != null) {
                return mockVodAssetObservable;

            } else {
                SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> vodAssetFromCache = parent.cache.get(universalAssetId);
                if (vodAssetFromCache != null) {
                    return vodAssetFromCache;
                }
            }

            // Reached only on a cache miss; this both builds and caches the new chain.
            return parent.getNewVodAssetsObservable(universalAssetId);
        }

        @Override
        protected SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> defaultValue() {
            return SCRATCHObservables.just(SCRATCHStateData.<List<VodAsset>>createSuccess(Collections.<VodAsset>emptyList()));
        }
    }

    /**
     * Sorts assets first by productType, THEN by purchaseType based on this:
     * <ol>
     *     <li>SVOD
     *     <li>TVOD + PurchaseType TVOD
     *     <li>TVOD + PurchaseType EST
     *     <li>TVOD + PurchaseType UNKNOWN
     * </ol>
     */
    private static class SortEstAssetsLast implements SCRATCHFunction<SCRATCHStateData<List<VodAsset>>, SCRATCHStateData<List<VodAsset>>> {
        @Override
        public SCRATCHStateData<List<VodAsset>> apply(SCRATCHStateData<List<VodAsset>> input) {
            // Error and pending states pass through unsorted; the data is copied because it is
            // sorted in place, and Collections.sort is stable, so assets with equal weight keep
            // their relative order.
            if (input.isSuccess()) {
                List<VodAsset> sortedList = new ArrayList<>(input.getNonNullData());
                Collections.sort(sortedList, new VodAssetComparator());
                return SCRATCHStateData.createSuccess(Collections.<VodAsset>unmodifiableList(sortedList));
            }
            return input;
        }

        private static class VodAssetComparator implements Comparator<VodAsset> {
            @Override
            public int compare(VodAsset asset1, VodAsset asset2) {
                // Weights range from 1 to 9999, so the subtraction cannot overflow; for example,
                // SVOD (1) against TVOD with EST (3) gives -2, placing SVOD first.
                return getWeight(asset1) - getWeight(asset2);
            }

            /**
             * Any product or purchase type not listed throws a RuntimeException inside the map
             * step; an UNKNOWN product type weighs 9999 and sorts after every TVOD asset.
             */
            private static int getWeight(VodAsset asset) {
                switch (asset.getProductType()) {
                    case SVOD:
                        return 1;
                    case TVOD:
                        switch (asset.getPurchaseType()) {
                            case TVOD:
                                return 2;
                            case EST:
                                return 3;
                            case UNKNOWN:
                                return 4;
                            default:
                                throw new RuntimeException("Unexpected PurchaseType: " + asset.getPurchaseType());
                        }
                    case UNKNOWN:
                        return 9999;
                    default:
                        throw new RuntimeException("Unexpected ProductType: " + asset.getProductType());
                }
            }
        }
    }

    /**
     * SVOD first; the others are sorted according to the original order.
     */
    private static class PersistedVodAssetsOrderedByProductTypeMapper implements SCRATCHFunction<List<PersistedVodAsset>, List<PersistedVodAsset>> {
        @Override
        public List<PersistedVodAsset> apply(List<PersistedVodAsset> input) {
            // The copy is sorted in place and returned unmodifiable; because the sort is stable,
            // non-SVOD assets keep their incoming order.
            List<PersistedVodAsset> sortedList = new ArrayList<>(input);
            Collections.sort(sortedList, new PersistedVodAssetProductTypeComparator());
            return Collections.unmodifiableList(sortedList);
        }

        private static class PersistedVodAssetProductTypeComparator implements Comparator<PersistedVodAsset> {
            @Override
            public int compare(PersistedVodAsset asset1, PersistedVodAsset asset2) {
                // Only SVOD and TVOD survive the sanitizer that runs before this mapper; for
                // example, comparing (TVOD, SVOD) returns 1, which moves the SVOD asset ahead.
                if (asset1.getProductType() == asset2.getProductType()) {
                    return 0;
                }
                return asset1.getProductType() == ProductType.SVOD ? -1 : 1;
            }
        }
    }

    private static class ConvertToSingleAsset implements SCRATCHFunction<SCRATCHStateData<List<VodAsset>>, SCRATCHStateData<VodAsset>> {
        @Override
        public SCRATCHStateData<VodAsset> apply(SCRATCHStateData<List<VodAsset>> input) {
            // Pending and error states are copied into the single-asset type, so only a success
            // reaches the first-asset step.
            if (!input.isSuccess()) {
                return SCRATCHStateDataUtils.clonePendingOrErrorState(input);
            }
            // Keeps only the first asset in the sorted order; an empty list becomes an error with
            // code 1 and null data instead of a null success.
            VodAsset asset = SCRATCHCollectionUtils.firstOrNull(input.getNonNullData());
            if (asset == null) {
                return SCRATCHStateData.createWithError(new SCRATCHError(1, "No VOD asset found"), null);
            }
            return SCRATCHStateData.createSuccess(asset);
        }
    }

    private static class PersistedVodAssetSanitizer implements SCRATCHFunction<List<PersistedVodAsset>, List<PersistedVodAsset>> {
        private final AnalyticsService analyticsService;

        public PersistedVodAssetSanitizer(AnalyticsService analyticsService) {
            this.analyticsService = analyticsService;
        }

        @Override
        public List<PersistedVodAsset> apply(List<PersistedVodAsset> input) {
            // Assets are kept in input order. An asset whose product type is neither SVOD nor TVOD
            // is dropped after an INVALID_PRODUCT_TYPE event. A TVOD asset with an UNKNOWN
            // purchase type is kept but logged with INVALID_PURCHASE_TYPE.
            List<PersistedVodAsset> sanitized = new ArrayList<>(input.size());
            for (PersistedVodAsset persistedVodAsset : input) {
                // The event parameters are built for each asset, though they are only used when
                // one of the two events is logged.
                AnalyticsEventParametersImpl eventParameters = new AnalyticsEventParametersImpl();
                eventParameters.addParameter(FonseAnalyticsEventParamName.ASSET_ID, persistedVodAsset.getAssetId());
                eventParameters.addParameter(FonseAnalyticsEventParamName.ASSET_NAME, persistedVodAsset.getAssetName());

                if (persistedVodAsset.getProductType() == ProductType.SVOD) {
                    sanitized.add(persistedVodAsset);
                } else if (persistedVodAsset.getProductType() == ProductType.TVOD) {
                    if (persistedVodAsset.getPurchaseType() == PurchaseType.UNKNOWN) {
                        analyticsService.logEvent(FonseAnalyticsEventName.INVALID_PURCHASE_TYPE, eventParameters);
                    }
                    sanitized.add(persistedVodAsset);
                } else {
                    analyticsService.logEvent(FonseAnalyticsEventName.INVALID_PRODUCT_TYPE, eventParameters);
                }
            }
            return Collections.unmodifiableList(sanitized);
        }
    }
}
