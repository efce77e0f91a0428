/*
 * Supplies two VOD asset use cases, one regular and one adult. Each is built on its first request
 * and then returned on every later call. The constructor only stores the shared dependencies, and
 * both lazy references read those fields when they are first initialised. The same repository,
 * services, cache size, empty-list switch and background-refresh factory therefore feed both
 * instances, which differ only in their final boolean argument.
 */
package ca.evtara.fiberemote.core.universal.usecases.impl;

import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.integrationtest.MockRepository;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.universal.observables.factory.UniversalObservableWithRefreshInBackgroundFactory;
import ca.evtara.fiberemote.core.universal.usecases.UniversalAssetUseCaseFactory;
import ca.evtara.fiberemote.core.universal.usecases.UniversalVodAssetsUseCase;
import ca.evtara.fiberemote.ticore.util.LazyInitReference;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public class UniversalAssetUseCaseFactoryImpl implements UniversalAssetUseCaseFactory {

    private final MockRepository.UniversalVodAssetMockRepository mockRepository;
    private final ParentalControlService parentalControlService;
    private final AnalyticsService analyticsService;
    private final int universalVodAssetsCacheSize;
    private final SCRATCHObservable<Boolean> shouldFakeEmptyList;
    private final UniversalObservableWithRefreshInBackgroundFactory universalObservableWithRefreshInBackgroundFactory;

    public UniversalAssetUseCaseFactoryImpl(MockRepository.UniversalVodAssetMockRepository mockRepository, ParentalControlService parentalControlService, AnalyticsService analyticsService, int universalVodAssetsCacheSize, SCRATCHObservable<Boolean> shouldFakeEmptyList, UniversalObservableWithRefreshInBackgroundFactory universalObservableWithRefreshInBackgroundFactory) {
        this.mockRepository = mockRepository;
        this.parentalControlService = parentalControlService;
        this.analyticsService = analyticsService;
        this.universalVodAssetsCacheSize = universalVodAssetsCacheSize;
        this.shouldFakeEmptyList = shouldFakeEmptyList;
        this.universalObservableWithRefreshInBackgroundFactory = universalObservableWithRefreshInBackgroundFactory;
    }

    /**
     * The initializer runs on the first get(), after construction has finished. So the
     * constructor-assigned fields it reads are already set, even though this field's initializer
     * runs before the constructor body. The last argument, false, marks the regular instance.
     */
    private final LazyInitReference<UniversalVodAssetsUseCase> universalVodAssetsUseCase = new LazyInitReference<>(new LazyInitReference.Initializer<UniversalVodAssetsUseCase>() {
        @Override
        public UniversalVodAssetsUseCase initialize() {
            return new UniversalVodAssetsUseCaseImpl(mockRepository, parentalControlService, analyticsService, universalVodAssetsCacheSize, shouldFakeEmptyList, universalObservableWithRefreshInBackgroundFactory, false);
        }
    });

    /**
     * Same as the regular reference but passes true as the last argument, so adult content gets
     * its own separate instance.
     */
    private final LazyInitReference<UniversalVodAssetsUseCase> universalAdultVodAssetsUseCase = new LazyInitReference<>(new LazyInitReference.Initializer<UniversalVodAssetsUseCase>() {
        @Override
        public UniversalVodAssetsUseCase initialize() {
            return new UniversalVodAssetsUseCaseImpl(mockRepository, parentalControlService, analyticsService, universalVodAssetsCacheSize, shouldFakeEmptyList, universalObservableWithRefreshInBackgroundFactory, true);
        }
    });

    /**
     * Despite the create prefix, this returns the same lazily built instance on every call.
     */
    @Override
    public UniversalVodAssetsUseCase createUniversalVodAssetsUseCase() {
        return universalVodAssetsUseCase.get();
    }

    @Override
    public UniversalVodAssetsUseCase createUniversalAdultVodAssetsUseCase() {
        return universalAdultVodAssetsUseCase.get();
    }
}
