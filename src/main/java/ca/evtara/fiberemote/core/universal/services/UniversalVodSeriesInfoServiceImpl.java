/*
 * Supplies VOD series info for a universal asset id, either as the full list or as one entry
 * chosen by series id and provider id. The list comes from the mock repository when it has one;
 * otherwise it comes from an LRU cache of observables, and failing that from a new
 * background-refresh observable that is then cached. The single-entry variant maps each emitted
 * list state through SeriesIdAndProviderIdMapper, so it updates whenever the list does.
 */
package ca.evtara.fiberemote.core.universal.services;

import ca.evtara.fiberemote.core.cache.InMemoryLRUObservableCache;
import ca.evtara.fiberemote.core.cache.ObservableCache;
import ca.evtara.fiberemote.core.integrationtest.MockRepository;
import ca.evtara.fiberemote.core.universal.UniversalVodSeriesInfoService;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.universal.observables.factory.UniversalObservableWithRefreshInBackgroundFactory;
import ca.evtara.fiberemote.core.vod.model.VodSeriesInfo;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHError;

import java.util.List;

public class UniversalVodSeriesInfoServiceImpl implements UniversalVodSeriesInfoService {

    private final MockRepository.UniversalSeriesMockRepository universalSeriesMockRepository;
    /**
     * Keyed by getCacheKey, with its size set by maxCacheSize.
     */
    private final ObservableCache<String, SCRATCHStateData<List<VodSeriesInfo>>> cache;
    private final UniversalObservableWithRefreshInBackgroundFactory universalObservableWithRefreshInBackgroundFactory;


    public UniversalVodSeriesInfoServiceImpl(MockRepository.UniversalSeriesMockRepository universalSeriesMockRepository,
                                             int maxCacheSize,
                                             UniversalObservableWithRefreshInBackgroundFactory universalObservableWithRefreshInBackgroundFactory) {
        this.universalSeriesMockRepository = universalSeriesMockRepository;
        this.cache = new InMemoryLRUObservableCache<>(maxCacheSize);
        this.universalObservableWithRefreshInBackgroundFactory = universalObservableWithRefreshInBackgroundFactory;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<VodSeriesInfo>>> vodSeriesInfo(UniversalAssetId id) {
        SCRATCHObservable<SCRATCHStateData<List<VodSeriesInfo>>> observable = universalSeriesMockRepository.getMockUniversalVodSeriesInfo(id);
        // A non-null mock observable is returned as it is and never cached.
        if (observable == null) {
            observable = cache.get(getCacheKey(id));
        }
        if (observable == null) {
            observable = getNewVodSeriesInfoObservable(id);
        }

        return observable;
    }

    private String getCacheKey(final UniversalAssetId id) {
        // Plain string concatenation of supplier and supplier id with no separator, so "X" and
        // "42" give "X42"; the season-aware key in the assets service uses length prefixes
        // instead.
        return id.getSupplier() + id.getSupplierId();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<VodSeriesInfo>> vodSeriesInfo(UniversalAssetId universalAssetId,
                                                                            String seriesId,
                                                                            String providerId) {
        // Goes through the same mock, cache and factory lookup, so every series and provider
        // filter for one asset id shares a single list observable.
        SCRATCHObservable<SCRATCHStateData<List<VodSeriesInfo>>> vodSeriesInfoListObservable = vodSeriesInfo(universalAssetId);
        return vodSeriesInfoListObservable.map(new SeriesIdAndProviderIdMapper(seriesId, providerId));
    }

    private SCRATCHObservable<SCRATCHStateData<List<VodSeriesInfo>>> getNewVodSeriesInfoObservable(UniversalAssetId id) {
        SCRATCHObservable<SCRATCHStateData<List<VodSeriesInfo>>> observable =
                universalObservableWithRefreshInBackgroundFactory.createSeriesInfoObservable(id);

        cache.add(getCacheKey(id), observable);

        return observable;
    }

    private static class SeriesIdAndProviderIdMapper
            implements SCRATCHFunction<SCRATCHStateData<List<VodSeriesInfo>>, SCRATCHStateData<VodSeriesInfo>> {

        private final String seriesId;
        private final String providerId;

        private SeriesIdAndProviderIdMapper(String seriesId, String providerId) {
            this.seriesId = seriesId;
            this.providerId = providerId;
        }

        @Override
        public SCRATCHStateData<VodSeriesInfo> apply(SCRATCHStateData<List<VodSeriesInfo>> input) {
            if (input.isPending()) {
                return SCRATCHStateData.createPending();
            }
            if (input.hasErrors()) {
                return SCRATCHStateData.createWithErrors(input.getErrors(), null);
            }

            for (VodSeriesInfo series : input.getNonNullData()) {
                if (compareSeriesId(series) && compareProviderId(series)) {
                    return SCRATCHStateData.createSuccess(series);
                }
            }
            // A new error with code 0 is created for each emission where nothing matched,
            // including an empty list.
            return SCRATCHStateData.createWithError(new SCRATCHError(0, "SeriesId and ProviderId not found"), null);
        }

        private boolean compareSeriesId(VodSeriesInfo series) {
            // A null or empty filter matches every series; otherwise the filter matches only
            // through equals against the series' own value.
            return SCRATCHStringUtils.isNullOrEmpty(seriesId) || seriesId.equals(series.getSeriesId());
        }

        private boolean compareProviderId(VodSeriesInfo series) {
            return SCRATCHStringUtils.isNullOrEmpty(providerId) || providerId.equals(series.getProviderId());
        }
    }
}
