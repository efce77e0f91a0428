/*
 * Supplies an observable of live series info for a universal asset id. It looks first in the mock
 * repository, then in an LRU cache of observables, and only then creates a new observable through
 * the background-refresh factory and stores it in the cache. Repeated calls with an equal id
 * therefore get the same cached observable for as long as it stays in the cache.
 */
package ca.evtara.fiberemote.core.universal.services;

import ca.evtara.fiberemote.core.cache.InMemoryLRUObservableCache;
import ca.evtara.fiberemote.core.cache.ObservableCache;
import ca.evtara.fiberemote.core.epg.model.LiveSeriesInfo;
import ca.evtara.fiberemote.core.integrationtest.MockRepository;
import ca.evtara.fiberemote.core.universal.UniversalLiveSeriesInfoService;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.universal.observables.factory.UniversalObservableWithRefreshInBackgroundFactory;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public class UniversalLiveSeriesInfoServiceImpl implements UniversalLiveSeriesInfoService {

    private final MockRepository.UniversalSeriesMockRepository universalSeriesMockRepository;
    private final UniversalObservableWithRefreshInBackgroundFactory universalObservableWithRefreshInBackgroundFactory;
    /**
     * Keyed directly by the asset id, with its size set by maxCacheSize.
     */
    private final ObservableCache<UniversalAssetId, SCRATCHStateData<List<LiveSeriesInfo>>> cache;

    public UniversalLiveSeriesInfoServiceImpl(MockRepository.UniversalSeriesMockRepository universalSeriesMockRepository,
                                              UniversalObservableWithRefreshInBackgroundFactory universalObservableWithRefreshInBackgroundFactory,
                                              int maxCacheSize) {
        this.universalSeriesMockRepository = universalSeriesMockRepository;
        this.universalObservableWithRefreshInBackgroundFactory = universalObservableWithRefreshInBackgroundFactory;
        this.cache = new InMemoryLRUObservableCache<>(maxCacheSize);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<LiveSeriesInfo>>> liveSeriesInfo(UniversalAssetId id) {
        SCRATCHObservable<SCRATCHStateData<List<LiveSeriesInfo>>> observable = universalSeriesMockRepository.getMockUniversalLiveSeriesInfo(id);
        // A non-null mock observable takes priority and is never stored in the cache.
        if (observable == null) {
            observable = cache.get(id);
        }
        if (observable == null) {
            observable = getNewLiveSeriesInfoObservable(id);
        }

        return observable;
    }

    private SCRATCHObservable<SCRATCHStateData<List<LiveSeriesInfo>>> getNewLiveSeriesInfoObservable(UniversalAssetId id) {
        SCRATCHObservable<SCRATCHStateData<List<LiveSeriesInfo>>> observable = universalObservableWithRefreshInBackgroundFactory.createLiveSeriesInfoObservable(id);

        // Storing the new observable lets the next call for the same id reuse it instead of
        // building a second one.
        cache.add(id, observable);

        return observable;
    }
}
